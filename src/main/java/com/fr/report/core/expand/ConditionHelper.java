package com.fr.report.core.expand;

import com.fr.base.Parameter;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.ListCondition;
import com.fr.general.data.Condition;

import java.util.List;

/**
 * Finds the parameters a condition compares with, so that they can be given the values the
 * report is calculated with.
 */
public class ConditionHelper {

    private ConditionHelper() {
    }

    /**
     * Adds every parameter the condition (and the conditions it joins) compares with to list.
     *
     * @param condition the condition, may be null
     * @param list      the list the parameters are added to; nothing is added to null
     */
    public static void collectParameters(Condition condition, List<Parameter> list) {
        if (condition == null || list == null) {
            return;
        }
        if (condition instanceof CommonCondition) {
            CommonCondition common = (CommonCondition) condition;
            if (common.getCompare() != null && common.getCompare().getValue() instanceof Parameter) {
                list.add((Parameter) common.getCompare().getValue());
            }
        } else if (condition instanceof ListCondition) {
            ListCondition listCondition = (ListCondition) condition;
            for (int i = 0, len = listCondition.getJoinConditionCount(); i < len; i++) {
                collectParameters(listCondition.getJoinCondition(i).getCondition(), list);
            }
        }
    }
}
