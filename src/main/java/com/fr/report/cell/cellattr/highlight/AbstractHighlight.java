package com.fr.report.cell.cellattr.highlight;

import com.fr.general.data.Condition;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A highlight that changes the cell when its condition holds for the cell's value.
 */
public abstract class AbstractHighlight implements Highlight {

    private static final String CONDITION_TAG = "Condition";

    private Condition condition;

    /**
     * @return the condition the cell's value is checked against, null for always
     */
    public Condition getCondition() {
        return condition;
    }

    @Override
    public void execute(CellElement cell, Calculator calculator) {
        if (condition == null || condition.eval(cell.getValue(), calculator)) {
            action(cell, calculator);
        }
    }

    /**
     * Reads the condition ("Condition", naming its class); subclasses read their change besides.
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && CONDITION_TAG.equals(reader.getTagName())) {
            condition = (Condition) GeneralXMLTools.readXMLable(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        GeneralXMLTools.writeXMLable(writer, condition, CONDITION_TAG);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractHighlight cloned = (AbstractHighlight) super.clone();
        if (condition != null) {
            cloned.condition = (Condition) condition.clone();
        }
        return cloned;
    }

    /**
     * Changes the cell, the condition having held.
     */
    protected abstract void action(CellElement cell, Calculator calculator);
}
