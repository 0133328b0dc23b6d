package com.fr.report.cell.cellattr.core.group;

import com.fr.cache.list.IntList;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups rows by conditions on their values: each row joins the first condition group its value
 * passes. Groups no row joins are left out; rows that pass no condition are dropped.
 */
public class CustomGrouper extends RecordGrouper {

    private ConditionGroup[] conditionGroups;

    public CustomGrouper(ConditionGroup[] conditionGroups) {
        this.conditionGroups = conditionGroups;
    }

    public ConditionGroup[] getConditionGroups() {
        return conditionGroups;
    }

    @Override
    public Group[] group(DataModel model, int columnIndex, int[] rows, Calculator calculator) throws TableDataException {
        int count = conditionGroups == null ? 0 : conditionGroups.length;
        IntList[] members = new IntList[count];
        for (int row : rows) {
            Object value = model.getValueAt(row, columnIndex);
            for (int g = 0; g < count; g++) {
                if (conditionGroups[g].getCondition() != null && conditionGroups[g].getCondition().eval(value, calculator)) {
                    if (members[g] == null) {
                        members[g] = new IntList();
                    }
                    members[g].add(row);
                    break;
                }
            }
        }
        List<Group> groups = new ArrayList<Group>();
        for (int g = 0; g < count; g++) {
            if (members[g] != null) {
                groups.add(new Group(conditionGroups[g].getName(), members[g].toArray()));
            }
        }
        return groups.toArray(new Group[0]);
    }
}
