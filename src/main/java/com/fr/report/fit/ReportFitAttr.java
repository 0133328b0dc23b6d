package com.fr.report.fit;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * How a report fits the browser window: not at all, to the window's width, or to the whole window;
 * and whether its fonts scale along.
 */
public class ReportFitAttr implements XMLable {

    public static final String XML_TAG = "ReportFitAttr";

    /**
     * The report keeps its size.
     */
    public static final int FIT_NONE = 0;

    private int fitStateInPC = FIT_NONE;
    private boolean fitFont;

    public ReportFitAttr() {
    }

    public int getFitStateInPC() {
        return fitStateInPC;
    }

    public boolean isFitFont() {
        return fitFont;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            fitStateInPC = reader.getAttrAsInt("fitStateInPC", FIT_NONE);
            fitFont = reader.getAttrAsBoolean("fitFont", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("fitStateInPC", fitStateInPC).attr("fitFont", fitFont).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
