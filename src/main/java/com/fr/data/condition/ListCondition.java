/*
 * Folds a list of JoinCondition entries strictly left to right with no precedence. The first
 * entry's result starts the fold and each later entry joins it by its own join, so A or B and C
 * means (A or B) and C. dealFormula, writeXML and clone walk the same list. writeXML stores each
 * entry as a JoinCondition element with its join and the condition's class, and readXML adds one
 * entry for each such element.
 */
package com.fr.data.condition;

import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined by AND and OR, worked left to right; an empty list is false.
 */
public class ListCondition extends AbstractCondition {

    /**
     * Not final because readXML and clone replace the list.
     */
    private List<JoinCondition> joinConditions = new ArrayList<JoinCondition>();

    public ListCondition() {
    }

    public int getJoinConditionCount() {
        return joinConditions.size();
    }

    public JoinCondition getJoinCondition(int index) {
        return joinConditions.get(index);
    }

    public void addJoinCondition(int join, AbstractCondition condition) {
        joinConditions.add(new JoinCondition(join, condition));
    }

    @Override
    public boolean eval(Object value, CalculatorProvider calculator) {
        boolean result = false;
        // With entries A true, OR B false, AND C false, the result goes true, true, false. The
        // first entry's join is ignored.
        for (int i = 0; i < joinConditions.size(); i++) {
            JoinCondition jc = joinConditions.get(i);
            // A null condition counts as false; it does not stop the fold.
            boolean one = jc.getCondition() != null && jc.getCondition().eval(value, calculator);
            result = i == 0 ? one : (jc.getJoin() == JoinCondition.OR ? result || one : result && one);
        }
        return result;
    }

    @Override
    public void dealFormula(FormulaProcessor processor) {
        for (JoinCondition jc : joinConditions) {
            if (jc.getCondition() != null) {
                jc.getCondition().dealFormula(processor);
            }
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The attribute callback resets the list, so reading into a used object does not append to
        // its old entries.
        if (reader.isAttr()) {
            joinConditions = new ArrayList<JoinCondition>();
        } else if ("JoinCondition".equals(reader.getTagName())) {
            // A missing join attribute defaults to AND, and an element whose content is not an
            // AbstractCondition is dropped.
            int join = reader.getAttrAsInt("join", JoinCondition.AND);
            XMLable x = GeneralXMLTools.readXMLable(reader);
            if (x instanceof AbstractCondition) {
                addJoinCondition(join, (AbstractCondition) x);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        for (JoinCondition jc : joinConditions) {
            // Entries with a null condition are not written, so they disappear after a save and
            // reload, and later entries move up.
            if (jc.getCondition() == null) {
                continue;
            }
            writer.startTAG("JoinCondition").attr("join", jc.getJoin()).classAttr(jc.getCondition().getClass());
            jc.getCondition().writeXML(writer);
            writer.end();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ListCondition clone = (ListCondition) super.clone();
        clone.joinConditions = new ArrayList<JoinCondition>();
        for (JoinCondition jc : joinConditions) {
            // Each entry is rebuilt around a cloned condition, so changes to the clone's
            // conditions do not reach this list.
            clone.joinConditions.add(new JoinCondition(jc.getJoin(),
                    jc.getCondition() == null ? null : (AbstractCondition) jc.getCondition().clone()));
        }
        return clone;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < joinConditions.size(); i++) {
            // The first entry shows only its condition, and later ones use JoinCondition.toString,
            // giving for example "A or B and C".
            sb.append(i == 0 ? String.valueOf(joinConditions.get(i).getCondition()) : " " + joinConditions.get(i));
        }
        return sb.toString();
    }
}
