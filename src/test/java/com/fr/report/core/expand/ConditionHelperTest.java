package com.fr.report.core.expand;

import com.fr.base.Parameter;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.JoinCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.core.Compare;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class ConditionHelperTest {

    @Test
    void collectsTheParametersOfJoinedConditions() {
        Parameter area = new Parameter("area");
        ListCondition condition = new ListCondition();
        condition.addJoinCondition(JoinCondition.AND, new CommonCondition("AREA", new Compare(Compare.EQUALS, area)));
        condition.addJoinCondition(JoinCondition.OR, new CommonCondition("SALES", new Compare(Compare.GREATER, 100)));

        List<Parameter> parameters = new ArrayList<Parameter>();
        ConditionHelper.collectParameters(condition, parameters);

        assertEquals(1, parameters.size());
        assertSame(area, parameters.get(0));
    }
}
