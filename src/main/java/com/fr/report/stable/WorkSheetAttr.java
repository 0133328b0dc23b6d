package com.fr.report.stable;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * How a calculated sheet is split into columns of pages ("分栏"): the direction the units
 * (rows or columns) are laid out in, the range of units repeated, how many go in each column of
 * the page, the range across kept on every page, the units copied in front of each column and
 * whether a short last column is filled with blank cells.
 */
public class WorkSheetAttr implements XMLable {

    /**
     * The sheet is not split.
     */
    public static final byte NONE_DIRECTION = 2;

    private byte direction = NONE_DIRECTION;
    private int startIndex = -1;
    private int endIndex = -1;
    private int oppoStartIndex = -1;
    private int oppoEndIndex = -1;
    private int count = -1;
    private int maxCount = -1;
    private String indexsToCopy = "";
    private boolean showBlank;

    public byte getDirection() {
        return direction;
    }

    /**
     * @return the first unit of the range split, -1 for the first of the sheet
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * @return the last unit of the range split, -1 for the last of the sheet
     */
    public int getEndIndex() {
        return endIndex;
    }

    /**
     * @return the first unit across the direction that belongs to the split, -1 for none
     */
    public int getOppoStartIndex() {
        return oppoStartIndex;
    }

    public int getOppoEndIndex() {
        return oppoEndIndex;
    }

    /**
     * @return the number of columns of the page the range is split over, -1 when not given
     */
    public int getCount() {
        return count;
    }

    /**
     * @return the number of units in each column of the page, -1 when not given; wins over count
     */
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * @return the units copied in front of each column, as a comma separated list of indexes
     */
    public String getIndexsToCopy() {
        return indexsToCopy;
    }

    public void setIndexsToCopy(String indexsToCopy) {
        this.indexsToCopy = indexsToCopy == null ? "" : indexsToCopy;
    }

    public boolean isShowBlank() {
        return showBlank;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            direction = (byte) reader.getAttrAsInt("direction", NONE_DIRECTION);
            startIndex = reader.getAttrAsInt("start", -1);
            endIndex = reader.getAttrAsInt("end", -1);
            oppoStartIndex = reader.getAttrAsInt("oppoStart", -1);
            oppoEndIndex = reader.getAttrAsInt("oppoEnd", -1);
            count = reader.getAttrAsInt("count", -1);
            maxCount = reader.getAttrAsInt("maxCount", -1);
            setIndexsToCopy(reader.getAttrAsString("indexsToCopy", ""));
            showBlank = reader.getAttrAsBoolean("showBlank", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("WorkSheetAttr").attr("direction", direction).attr("start", startIndex).attr("end", endIndex)
                .attr("oppoStart", oppoStartIndex).attr("oppoEnd", oppoEndIndex).attr("count", count)
                .attr("maxCount", maxCount).attr("indexsToCopy", indexsToCopy).attr("showBlank", showBlank).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
