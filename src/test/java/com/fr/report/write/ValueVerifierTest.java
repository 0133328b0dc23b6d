package com.fr.report.write;

import com.fr.base.BaseFormula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.data.VerifyItem;
import com.fr.script.Calculator;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ValueVerifierTest {

    @Test
    void reportsOnlyTheFailingItemsMessage() throws Exception {
        ValueVerifier verifier = new ValueVerifier();
        verifier.addVerifyItem(new VerifyItem(BaseFormula.createFormulaBuilder().build("=$age >= 18"), "Too young"));
        verifier.addVerifyItem(new VerifyItem(BaseFormula.createFormulaBuilder().build("=$age < 150"), "Too old"));

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("age", 12);
        Calculator c = Calculator.createCalculator();
        c.pushNameSpace(ParameterMapNameSpace.create(parameters));

        List<String> failures = verifier.verify(c);

        assertEquals(List.of("Too young"), failures);
    }

    @Test
    void itemWhoseFormulaCannotBeEvaluatedFails() throws Exception {
        ValueVerifier verifier = new ValueVerifier();
        verifier.addVerifyItem(new VerifyItem(BaseFormula.createFormulaBuilder().build("=1 +"), "Broken check"));

        assertEquals(List.of("Broken check"), verifier.verify(Calculator.createCalculator()));
    }
}
