/*
 * Holds an ordered list of VerifyItem entries, created when the first one is added. It reads the
 * items from XML, either from VerifyItem tags or from VV elements with O formula and Message
 * children, writes them back as VerifyItem tags, passes column-row shifts to each item, and
 * deep-clones them. execute is empty, so running this verifier checks nothing by itself.
 */
package com.fr.report.write;

import com.fr.data.VerifyItem;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.FormulaProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ValueVerifier extends AbstractVerifier {

    /**
     * Null until the first add; the count and lookup methods treat null as an empty list.
     */
    private List<VerifyItem> verifyItems;

    public void addVerifyItem(VerifyItem verifyItem) {
        if (this.verifyItems == null) {
            this.verifyItems = new ArrayList<>();
        }

        this.verifyItems.add(verifyItem);
    }

    public VerifyItem getVerifyItem(int index) {
        if (this.verifyItems == null)
            return null;
        // An index out of range gives null instead of throwing; with two items, both 2 and -1
        // return null.
        if (index < 0 || index > (verifyItems.size() - 1))
            return null;

        return this.verifyItems.get(index);
    }

    public int getVerifyItemsCount() {
        return this.verifyItems == null ? 0 : this.verifyItems.size();
    }

    public void clearVerifyItems() {
        // Empties the list but keeps the list object.
        if (this.verifyItems != null)
            this.verifyItems.clear();
    }

    public Object __mod_column_row(MOD_COLUMN_ROW mcr) {
        // The count is read once before the loop starts.
        int i = 0, l = getVerifyItemsCount();
        for (; i < l; i++) {
            (getVerifyItem(i)).__mod_column_row(mcr);
        }

        return mcr;
    }

    @Override
    public void execute(Calculator c) throws Exception {
    }

    /**
     * 读取xml.
     * 只读取属于自己的东西。
     *
     * @param reader 读取流.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // An attribute node clears the items, so reading the XML again does not append to the
        // earlier ones.
        if (reader.isAttr()) {
            this.clearVerifyItems();
        } else if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("VerifyItem")) {
                this.addVerifyItem((VerifyItem) GeneralXMLTools.readXMLable(reader));
            } else {
                // Any other child tag goes to the VV reader, which ignores everything except VV.
                readOldVersion(reader, tagName);
            }
        }
    }

    private void readOldVersion(XMLableReader reader, String tagName) {
        if ("VV".equals(tagName)) {
            // A new item is made for each VV element and added even if no O or Message child was
            // found; the formula is set only when O holds a FormulaProvider.
            final VerifyItem item = new VerifyItem();
            reader.readXMLObject(new XMLReadable() {
                @Override
                public void readXML(XMLableReader reader1) {
                    String tagName = reader1.getTagName();
                    if ("O".equals(tagName)) {
                        Object verifyFormula = GeneralXMLTools.readObject(reader1);
                        if (verifyFormula instanceof FormulaProvider) {
                            item.setFormula((FormulaProvider) verifyFormula);
                        }
                    } else if ("Message".equals(tagName)) {
                        String msg = reader1.getElementValue();
                        item.setMessage(msg);
                    }
                }
            });
            addVerifyItem(item);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Each item is written under the VerifyItem tag, which is the tag that readXML looks for.
        if (this.verifyItems != null) {
            Iterator iter = this.verifyItems.iterator();
            while (iter.hasNext())
                GeneralXMLTools.writeXMLable(writer, (VerifyItem) iter.next(), "VerifyItem");
        }
    }

    /**
     * Object 转为string.
     *
     * @return 字符串.
     */
    public String toString() {

        // Returns this fixed text no matter which items are held.
        return "Waiting complete!";
    }

    /**
     * 克隆，深度克隆.
     */
    public Object clone() throws CloneNotSupportedException {
        ValueVerifier valueVerifier = (ValueVerifier) super.clone();
        // A new list replaces the reference left by super.clone, so the copy always has a list,
        // empty when the original had none.
        valueVerifier.verifyItems = new ArrayList<>();
        for (int i = 0, size = this.getVerifyItemsCount(); i < size; i++) {
            valueVerifier.addVerifyItem((VerifyItem) this.getVerifyItem(i).clone());
        }
        return valueVerifier;
    }
}
