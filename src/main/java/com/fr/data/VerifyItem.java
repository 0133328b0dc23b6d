/*
 * Holds one formula and message pair and stores it as XML. writeXML emits a Formula element
 * wrapping the formula object and a Message text element, each only when set, and readXML reads
 * them back from child elements. __mod_column_row passes row and column shifts on to the formula
 * when it supports them. clone gives the copy the result of cloning the formula, while the message
 * string is shared.
 */
package com.fr.data;

import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.ColumnRowModifier;
import com.fr.stable.FormulaProvider;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * One check of submitted data: a formula that must come out true, and the message shown when it
 * does not.
 */
public class VerifyItem implements XMLable {

    /**
     * Tag names used by both readXML and writeXML; changing one breaks reading of items saved with
     * the old name.
     */
    private static final String FORMULA_TAG = "Formula";
    private static final String MESSAGE_TAG = "Message";

    private FormulaProvider formula;
    private String message;

    public VerifyItem() {
    }

    public FormulaProvider getFormula() {
        return formula;
    }

    public void setFormula(FormulaProvider formula) {
        this.formula = formula;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Lets the formula's cell references follow the change of rows or columns.
     */
    public Object __mod_column_row(MOD_COLUMN_ROW mcr) {
        // Formulas that are not ColumnRowModifier are left unchanged; the same mcr is returned in
        // either case.
        if (formula instanceof ColumnRowModifier) {
            ((ColumnRowModifier) formula).modColumnRow(mcr);
        }
        return mcr;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only child elements carry data; callbacks for the item's own element are ignored.
        if (!reader.isChildNode()) {
            return;
        }
        if (FORMULA_TAG.equals(reader.getTagName())) {
            // The formula is read from an "O" child of the Formula element. An object that is not
            // a FormulaProvider is dropped and leaves formula as it was.
            reader.readXMLObject(new com.fr.stable.xml.XMLReadable() {
                public void readXML(XMLableReader r) {
                    if (r.isChildNode() && "O".equals(r.getTagName())) {
                        Object value = GeneralXMLTools.readObject(r);
                        if (value instanceof FormulaProvider) {
                            formula = (FormulaProvider) value;
                        }
                    }
                }
            });
        } else if (MESSAGE_TAG.equals(reader.getTagName())) {
            this.message = reader.getElementValue();
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Null fields are skipped, so an item with neither part reads back with both still null.
        if (formula != null) {
            writer.startTAG(FORMULA_TAG);
            GeneralXMLTools.writeObject(writer, formula);
            writer.end();
        }
        if (message != null) {
            writer.startTAG(MESSAGE_TAG).textNode(message).end();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        VerifyItem cloned = (VerifyItem) super.clone();
        // Replaces the formula reference that super.clone copied with the result of
        // StableUtils.cloneObject.
        cloned.formula = (FormulaProvider) StableUtils.cloneObject(formula);
        return cloned;
    }
}
