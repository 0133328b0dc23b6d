/*
 * Holds four on/off switches for a tree widget and reads and writes them as attributes of one
 * TreeAttr tag. Every switch starts false except ajax, which defaults to true both in its field
 * and when its attribute is missing on read. The one-argument constructor sets only ajax. equals
 * and hashCode both use all four switches.
 */
package com.fr.data.impl;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * How a tree widget behaves: multiple selection, selecting leaves only, returning the full path,
 * loading layers by ajax.
 */
public class TreeAttr implements XMLable {

    public static final String XML_TAG = "TreeAttr";

    private boolean multipleSelection = false;
    private boolean selectLeafOnly = false;
    private boolean returnFullPath = false;
    private boolean ajax = true;

    public TreeAttr() {
    }

    public TreeAttr(boolean ajax) {
        this.ajax = ajax;
    }

    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public boolean isSelectLeafOnly() {
        return selectLeafOnly;
    }

    public void setSelectLeafOnly(boolean selectLeafOnly) {
        this.selectLeafOnly = selectLeafOnly;
    }

    public boolean isReturnFullPath() {
        return returnFullPath;
    }

    public void setReturnFullPath(boolean returnFullPath) {
        this.returnFullPath = returnFullPath;
    }

    public boolean isAjax() {
        return ajax;
    }

    public void setAjax(boolean ajax) {
        this.ajax = ajax;
    }

    /**
     * Reads the attributes of the TreeAttr tag the reader stands on.
     */
    @Override
    public void readXML(XMLableReader reader) {
        // This attribute key must stay equal to the one writeXML uses, or multiple selection
        // always reads back false.
        multipleSelection = reader.getAttrAsBoolean("mutiSelection", false);
        selectLeafOnly = reader.getAttrAsBoolean("selectLeafOnly", false);
        returnFullPath = reader.getAttrAsBoolean("returnFullPath", false);
        // A missing ajax attribute reads as true, the same as the field's default.
        ajax = reader.getAttrAsBoolean("ajax", true);
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Every switch is always written, so reading the tag back restores the exact values.
        writer.startTAG(XML_TAG)
                .attr("mutiSelection", multipleSelection)
                .attr("selectLeafOnly", selectLeafOnly)
                .attr("returnFullPath", returnFullPath)
                .attr("ajax", ajax)
                .end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // All fields are primitives, so the shallow copy is a full, independent copy.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TreeAttr && ((TreeAttr) obj).multipleSelection == multipleSelection
                && ((TreeAttr) obj).selectLeafOnly == selectLeafOnly && ((TreeAttr) obj).returnFullPath == returnFullPath
                && ((TreeAttr) obj).ajax == ajax;
    }

    @Override
    public int hashCode() {
        // Each switch sets its own bit. Example: multiple selection and ajax on gives 1 + 8 = 9,
        // so all 16 combinations get different codes.
        return (multipleSelection ? 1 : 0) + (selectLeafOnly ? 2 : 0) + (returnFullPath ? 4 : 0) + (ajax ? 8 : 0);
    }
}
