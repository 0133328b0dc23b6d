package com.fr.report.write;

import com.fr.data.VerifyItem;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.UtilEvalError;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks submitted values before they are written. A verifier holds verify items; each item's
 * formula must come out true, otherwise the item's message is reported.
 */
public abstract class AbstractVerifier implements XMLable {

    private static final String ATTR_TAG = "VerifierAttr";

    private String name;

    public abstract int getVerifyItemsCount();

    public abstract VerifyItem getVerifyItem(int index);

    /**
     * Work a verifier does on the calculator before its items are checked.
     */
    public abstract void execute(Calculator c) throws Exception;

    /**
     * Lets the verifier's cell references follow a change of rows or columns.
     */
    public abstract Object __mod_column_row(MOD_COLUMN_ROW mcr);

    /**
     * Runs {@link #execute(Calculator)}, then evaluates the formula of every item in the
     * calculator. An item fails when its formula gives anything but true, or can not be evaluated.
     *
     * @param c the calculator holding the submitted values
     * @return the messages of the failing items in item order, empty when every item passes
     */
    public List<String> verify(Calculator c) throws Exception {
        execute(c);
        List<String> failures = new ArrayList<String>();
        for (int i = 0, len = getVerifyItemsCount(); i < len; i++) {
            VerifyItem item = getVerifyItem(i);
            if (item.getFormula() == null) {
                continue;
            }
            Object result;
            try {
                result = c.evalValue(item.getFormula());
            } catch (UtilEvalError e) {
                result = null;
            }
            if (!Boolean.TRUE.equals(result)) {
                failures.add(item.getMessage());
            }
        }
        return failures;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && ATTR_TAG.equals(reader.getTagName())) {
            this.name = reader.getAttrAsString("name", null);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (name != null) {
            writer.startTAG(ATTR_TAG).attr("name", name).end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
