package com.fr.plugin.chart.base;

import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.chart.base.TextAttr;
import com.fr.plugin.chart.scatter.attr.ScatterAttrTooltipContent;

/**
 * TODO-DOC
 */
public class AttrLabelDetail implements XMLable {

    private ScatterAttrTooltipContent content;

    private int position;
    private boolean showGuidLine;

    protected AttrTooltipContent createAttrTooltipContent() {
        return null;
    }

    protected void readAttrTooltipContent(XMLableReader r) {
    }

    public AttrTooltipContent getContent() {
        // H3-PLACEHOLDER
        return null;
    }

    public void setPosition(int i) {
        this.position = i;
    }

    public void setShowGuidLine(boolean b) {
        this.showGuidLine = b;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // H3-XML
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // H3-XML
    }

    public TextAttr getTextAttr() {
        // H3-PLACEHOLDER
        return null;
    }

    public boolean isCustom() {
        // H3-PLACEHOLDER
        return false;
    }

    public void setContent(ScatterAttrTooltipContent scatterAttrTooltipContent) {
        this.content = scatterAttrTooltipContent;
    }
}
