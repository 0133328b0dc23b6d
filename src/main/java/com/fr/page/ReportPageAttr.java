/*
 * Holds a sheet's frozen cell and its repeated header and footer row ranges, and stores them as
 * attributes of one ReportPageAttr element. The frozen cell is written only when it is set, and it
 * is read back from its text form through ColumnRow. Range attributes missing from the XML become
 * -1. Besides the freeze setter, the fields change only in readXML.
 */
package com.fr.page;

import com.fr.stable.ColumnRow;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The page attributes of a sheet: the cell frozen on screen, and the rows repeated at the top and
 * the bottom of each printed page (-1 for none).
 */
public class ReportPageAttr implements ReportPageAttrProvider, XMLable {

    public static final String XML_TAG = "ReportPageAttr";

    /**
     * Null means nothing is frozen; in that case the attribute is left out of the XML.
     */
    private ColumnRow freezeColumnRow;
    private int repeatHeaderRowFrom = -1;
    private int repeatHeaderRowTo = -1;
    private int repeatFooterRowFrom = -1;
    private int repeatFooterRowTo = -1;

    @Override
    public ColumnRow getFreezeColumnRow() {
        return freezeColumnRow;
    }

    @Override
    public void setFreezeColumnRow(ColumnRow freezeColumnRow) {
        this.freezeColumnRow = freezeColumnRow;
    }

    @Override
    public int getRepeatHeaderRowFrom() {
        return repeatHeaderRowFrom;
    }

    @Override
    public int getRepeatHeaderRowTo() {
        return repeatHeaderRowTo;
    }

    @Override
    public int getRepeatFooterRowFrom() {
        return repeatFooterRowFrom;
    }

    @Override
    public int getRepeatFooterRowTo() {
        return repeatFooterRowTo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Reads only when the reader is at attributes; at any other point the fields stay
        // unchanged.
        if (reader.isAttr()) {
            String freeze = reader.getAttrAsString("freeze", null);
            // The text written by toString is parsed back by ColumnRow.valueOf.
            freezeColumnRow = freeze == null ? null : ColumnRow.valueOf(freeze);
            // A missing range attribute resets to -1 rather than keeping the current value.
            repeatHeaderRowFrom = reader.getAttrAsInt("headerFrom", -1);
            repeatHeaderRowTo = reader.getAttrAsInt("headerTo", -1);
            repeatFooterRowFrom = reader.getAttrAsInt("footerFrom", -1);
            repeatFooterRowTo = reader.getAttrAsInt("footerTo", -1);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Unlike PaperSetting.writeXML, this opens and closes its own element.
        writer.startTAG(XML_TAG);
        if (freezeColumnRow != null) {
            writer.attr("freeze", freezeColumnRow.toString());
        }
        writer.attr("headerFrom", repeatHeaderRowFrom).attr("headerTo", repeatHeaderRowTo)
                .attr("footerFrom", repeatFooterRowFrom).attr("footerTo", repeatFooterRowTo).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow: the ColumnRow is shared between the original and the copy.
        return super.clone();
    }
}
