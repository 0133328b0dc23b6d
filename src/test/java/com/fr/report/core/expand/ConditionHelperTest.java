/*
 * Checks that ConditionHelper.collectParameters walks the joined conditions of a ListCondition and
 * adds each Parameter it finds to the list it is given. The condition is read from XML: one part
 * compares AREA with a parameter named area, the other compares SALES with the integer 100.
 */
package com.fr.report.core.expand;

import com.fr.base.Parameter;
import com.fr.data.condition.JoinCondition;
import com.fr.data.condition.ListCondition;
import com.fr.general.xml.GeneralXMLTools;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ConditionHelperTest {

    @Test
    void collectsTheParametersOfJoinedConditions() {
        // The first JoinCondition compares against a Parameter object, and the second against a
        // plain integer that is not a parameter.
        ListCondition condition = (ListCondition) GeneralXMLTools.readStringAsXMLable(
                "<Condition class='com.fr.data.condition.ListCondition'>"
                        + "<JoinCondition join='" + JoinCondition.AND + "' class='com.fr.data.condition.CommonCondition'>"
                        + "<CNAME>AREA</CNAME><Compare op='0'><O t='XMLable' class='com.fr.base.Parameter'>"
                        + "<Attributes name='area'/></O></Compare></JoinCondition>"
                        + "<JoinCondition join='" + JoinCondition.OR + "' class='com.fr.data.condition.CommonCondition'>"
                        + "<CNAME>SALES</CNAME><Compare op='2'><O t='I'>100</O></Compare></JoinCondition>"
                        + "</Condition>");

        List<Parameter> parameters = new ArrayList<Parameter>();
        // Results are added to the caller's list instead of being returned.
        ConditionHelper.collectParameters(condition, parameters);

        // Only the parameter is collected; the constant 100 of the second condition adds nothing.
        assertEquals(1, parameters.size());
        assertEquals("area", parameters.get(0).getName());
    }
}
