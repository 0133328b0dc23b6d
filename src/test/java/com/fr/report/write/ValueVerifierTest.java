/*
 * Builds a ValueVerifier from XML of formula and message pairs and checks that verify, run against
 * a Calculator, returns the messages of only the items that fail. An item fails when its formula
 * is false, as with age 12 against 18, or when its formula cannot be evaluated at all.
 */
package com.fr.report.write;

import com.fr.base.ParameterMapNameSpace;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ValueVerifierTest {

    /**
     * Items come as formula, message, formula, message; each is wrapped in CDATA, so formulas
     * holding < or >= need no escaping.
     */
    private static ValueVerifier read(String... items) throws Exception {
        StringBuilder xml = new StringBuilder("<ValueVerifier>");
        for (int i = 0; i < items.length; i += 2) {
            xml.append("<VerifyItem class=\"com.fr.data.VerifyItem\"><Formula><O t=\"Formula\"><![CDATA[")
                    .append(items[i]).append("]]></O></Formula><Message><![CDATA[").append(items[i + 1])
                    .append("]]></Message></VerifyItem>");
        }
        ValueVerifier verifier = new ValueVerifier();
        XMLableReader.createXMLableReader(xml.append("</ValueVerifier>").toString()).readXMLObject(verifier);
        return verifier;
    }

    @Test
    void reportsOnlyTheFailingItemsMessage() throws Exception {
        ValueVerifier verifier = read("=$age >= 18", "Too young", "=$age < 150", "Too old");

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("age", 12);
        Calculator c = Calculator.createCalculator();
        // The parameter map is pushed as a name space so $age resolves to 12; 12 >= 18 is false
        // and 12 < 150 is true, hence the single message.
        c.pushNameSpace(ParameterMapNameSpace.create(parameters));

        List<String> failures = verifier.verify(c);

        assertEquals(List.of("Too young"), failures);
    }

    @Test
    void itemWhoseFormulaCannotBeEvaluatedFails() throws Exception {
        assertEquals(List.of("Broken check"), read("=1 +", "Broken check").verify(Calculator.createCalculator()));
    }
}
