/*
 * Turns the rows of one column into named groups by testing each value against the condition
 * groups in turn. readXML builds the groups from the template, one per ConditionGroup element, and
 * writeXML writes them back in the same order. That order decides both which group a row joins and
 * the order of the result.
 */
package com.fr.report.cell.cellattr.core.group;

import com.fr.cache.list.IntList;
import com.fr.general.data.DataModel;
import com.fr.general.data.Condition;
import com.fr.general.data.TableDataException;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Groups rows by conditions on their values: each row joins the first condition group its value
 * passes. Groups no row joins are left out; rows that pass no condition are dropped.
 */
public class CustomGrouper extends RecordGrouper {

    private ConditionGroup[] conditionGroups;

    /**
     * Starts with no groups so readXML can append to them; group then returns an empty array.
     */
    private CustomGrouper() {
        this(new ConditionGroup[0]);
    }

    public CustomGrouper(ConditionGroup[] conditionGroups) {
        this.conditionGroups = conditionGroups;
    }

    public ConditionGroup[] getConditionGroups() {
        return conditionGroups;
    }

    /**
     * Reads each group ("ConditionGroup" with its name), its condition ("Condition", naming its
     * class) inside it.
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "ConditionGroup".equals(reader.getTagName())) {
            final String name = reader.getAttrAsString("name", null);
            // A one-element array lets the anonymous reader hand back the condition; it stays null
            // when the element has no Condition child.
            final Condition[] condition = new Condition[1];
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader r) {
                    if (r.isChildNode() && "Condition".equals(r.getTagName())) {
                        condition[0] = (Condition) GeneralXMLTools.readXMLable(r);
                    }
                }
            });
            // Copies and extends the array, so groups keep the order they have in the XML.
            List<ConditionGroup> list = new ArrayList<ConditionGroup>(Arrays.asList(conditionGroups));
            list.add(new ConditionGroup(name, condition[0]));
            conditionGroups = list.toArray(new ConditionGroup[0]);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        for (ConditionGroup group : conditionGroups) {
            writer.startTAG("ConditionGroup").attr("name", group.getName());
            GeneralXMLTools.writeXMLable(writer, group.getCondition(), "Condition");
            writer.end();
        }
    }

    @Override
    public Group[] group(DataModel model, int columnIndex, int[] rows, Calculator calculator) throws TableDataException {
        // A null array counts as no groups, giving an empty result.
        int count = conditionGroups == null ? 0 : conditionGroups.length;
        IntList[] members = new IntList[count];
        for (int row : rows) {
            Object value = model.getValueAt(row, columnIndex);
            for (int g = 0; g < count; g++) {
                // A group without a condition never takes a row.
                if (conditionGroups[g].getCondition() != null && conditionGroups[g].getCondition().eval(value, calculator)) {
                    if (members[g] == null) {
                        members[g] = new IntList();
                    }
                    members[g].add(row);
                    // Stops at the first match, so a row joins one group only.
                    break;
                }
            }
        }
        List<Group> groups = new ArrayList<Group>();
        // The result follows the order of the condition groups, not of the rows. With A (value >
        // 10) before B (value > 5) and values 3, 7, 12, the 7 goes to B, the 12 to A and the 3 is
        // dropped, giving A then B.
        for (int g = 0; g < count; g++) {
            if (members[g] != null) {
                groups.add(new Group(conditionGroups[g].getName(), members[g].toArray()));
            }
        }
        return groups.toArray(new Group[0]);
    }
}
