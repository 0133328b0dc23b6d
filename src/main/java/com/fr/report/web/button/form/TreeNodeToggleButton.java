package com.fr.report.web.button.form;

import com.fr.cache.list.IntList;
import com.fr.form.ui.Widget;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The button that folds and unfolds a node of a tree shown in an analysed report. It knows the
 * tree levels (cell positions, counted from 0) the node depends on.
 */
public class TreeNodeToggleButton extends Widget {

    private static final String XTYPE = "treenode";
    private static final String RELATIVE_TAG = "RelativeIndex";

    private IntList relativeIndexList = new IntList();
    /**
     * The rows of the node's children, found when the report is calculated.
     */
    private IntList sonList;

    @Override
    public String getXType() {
        return XTYPE;
    }

    @Override
    public boolean isEditor() {
        return false;
    }

    /**
     * @return the levels the node depends on
     */
    public IntList getRelativeIndexList() {
        return relativeIndexList;
    }

    public void setRelativeIndexList(IntList relativeIndexList) {
        this.relativeIndexList = relativeIndexList == null ? new IntList() : relativeIndexList;
    }

    /**
     * @return the rows of the node's children, or null before the report is calculated
     */
    public IntList getSonList() {
        return sonList;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && RELATIVE_TAG.equals(reader.getTagName())) {
            relativeIndexList = new IntList();
            String text = reader.getElementValue();
            if (text != null) {
                for (String part : text.split(",")) {
                    if (!part.trim().isEmpty()) {
                        relativeIndexList.add(Integer.parseInt(part.trim()));
                    }
                }
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < relativeIndexList.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(relativeIndexList.get(i));
        }
        writer.startTAG(RELATIVE_TAG).textNode(sb.toString()).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        TreeNodeToggleButton cloned = (TreeNodeToggleButton) super.clone();
        IntList copy = new IntList();
        for (int i = 0; i < relativeIndexList.size(); i++) {
            copy.add(relativeIndexList.get(i));
        }
        cloned.relativeIndexList = copy;
        return cloned;
    }
}
