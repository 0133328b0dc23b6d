package com.fr.report.cell.cellattr;

import com.fr.general.ComparatorUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * How a template cell expands: its direction, its left and up parent cells, the order and sort
 * formula of its results, whether it may stretch over the rows or columns its children add, and
 * how many copies of each result it makes.
 */
public class CellExpandAttr implements XMLable {

    public static final String XML_TAG = "Expand";

    /**
     * Does not expand.
     */
    public static final byte NONE = 2;

    /**
     * Stretches over the rows added below it.
     */
    public static final byte EXTENDABLE_VERTICAL = 1;
    /**
     * Stretches over the columns added to its right.
     */
    public static final byte EXTENDABLE_HORIZONTAL = 2;
    /**
     * Stretches both ways.
     */
    public static final byte EXTENDABLE_BOTH = 3;

    private byte direction = NONE;
    private ColumnRow leftParentColumnRow;
    private ColumnRow upParentColumnRow;
    private boolean leftParentDefault = true;
    private boolean upParentDefault = true;
    private int order;
    private String sortFormula;
    private byte extendable = EXTENDABLE_BOTH;
    private int multipleNumber = -1;

    public static boolean verticalExtendable(byte extendable) {
        return (extendable & EXTENDABLE_VERTICAL) != 0;
    }

    public static boolean horizontalExtendable(byte extendable) {
        return (extendable & EXTENDABLE_HORIZONTAL) != 0;
    }

    public byte getDirection() {
        return direction;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    /**
     * @return the left parent cell, or null for none
     */
    public ColumnRow getLeftParentColumnRow() {
        return leftParentColumnRow;
    }

    public void setLeftParentColumnRow(ColumnRow leftParentColumnRow) {
        this.leftParentColumnRow = leftParentColumnRow;
    }

    public ColumnRow getUpParentColumnRow() {
        return upParentColumnRow;
    }

    public void setUpParentColumnRow(ColumnRow upParentColumnRow) {
        this.upParentColumnRow = upParentColumnRow;
    }

    /**
     * @return true when the left parent is the one worked out from the layout, not one set by hand
     */
    public boolean isLeftParentDefault() {
        return leftParentDefault;
    }

    public boolean isUpParentDefault() {
        return upParentDefault;
    }

    /**
     * @return the sort order of the results after expanding; 0 keeps them as they come
     */
    public int getOrder() {
        return order;
    }

    public String getSortFormula() {
        return sortFormula;
    }

    public byte getExtendable() {
        return extendable;
    }

    /**
     * @return how many copies each result makes, -1 for no repeat
     */
    public int getMultipleNumber() {
        return multipleNumber;
    }

    /**
     * Reads the attributes of the "Expand" tag; the parents are written as cell names, like "A1".
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            direction = (byte) reader.getAttrAsInt("dir", NONE);
            leftParentColumnRow = columnRow(reader.getAttrAsString("leftParent", null));
            upParentColumnRow = columnRow(reader.getAttrAsString("upParent", null));
            leftParentDefault = reader.getAttrAsBoolean("leftDefault", true);
            upParentDefault = reader.getAttrAsBoolean("upDefault", true);
            order = reader.getAttrAsInt("order", 0);
            sortFormula = reader.getAttrAsString("sortFormula", null);
            extendable = (byte) reader.getAttrAsInt("extendable", EXTENDABLE_BOTH);
            multipleNumber = reader.getAttrAsInt("multipleNumber", -1);
        }
    }

    private static ColumnRow columnRow(String name) {
        return name == null ? null : ColumnRow.valueOf(name);
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("dir", direction)
                .attr("leftParent", leftParentColumnRow == null ? null : leftParentColumnRow.toString())
                .attr("upParent", upParentColumnRow == null ? null : upParentColumnRow.toString())
                .attr("leftDefault", leftParentDefault).attr("upDefault", upParentDefault).attr("order", order)
                .attr("sortFormula", sortFormula).attr("extendable", extendable).attr("multipleNumber", multipleNumber)
                .end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CellExpandAttr)) {
            return false;
        }
        CellExpandAttr other = (CellExpandAttr) o;
        return direction == other.direction
                && ComparatorUtils.equals(leftParentColumnRow, other.leftParentColumnRow)
                && ComparatorUtils.equals(upParentColumnRow, other.upParentColumnRow)
                && leftParentDefault == other.leftParentDefault && upParentDefault == other.upParentDefault
                && order == other.order && ComparatorUtils.equals(sortFormula, other.sortFormula)
                && extendable == other.extendable && multipleNumber == other.multipleNumber;
    }

    @Override
    public int hashCode() {
        return direction * 31 + order;
    }
}
