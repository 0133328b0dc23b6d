package com.fr.js;

import com.fr.base.BaseFormula;
import com.fr.base.Parameter;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.write.DBManipulation;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * dbcommit: the commit script the page sends back as "xmlconf" is read into the same database
 * operations and callback.
 */
class Commit2DBJavaScriptTest {

    @Test
    void readsBackTheOperationsAndCallbackItWrote() {
        Commit2DBJavaScript js = new Commit2DBJavaScript();
        for (String name : new String[]{"orders", "audit"}) {
            DBManipulation manipulation = new DBManipulation();
            manipulation.setDBName(name);
            js.getDBManipulation().add(manipulation);
        }
        js.setCallBack(new Commit2DBJavaScript());

        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        GeneralXMLTools.writeXMLable(writer, js, "JavaScript");
        writer.flush();

        Commit2DBJavaScript read = (Commit2DBJavaScript) GeneralXMLTools.readStringAsXMLable(out.toString());
        assertEquals(2, read.getDBManipulation().size());
        assertEquals("orders", read.getDBManipulation().get(0).getDBName());
        assertEquals("audit", read.getDBManipulation().get(1).getDBName());
        assertNotNull(read.getCallBack());
    }

    @Test
    void aCloneWorksOutItsFormulaParametersOnItsOwn() throws Exception {
        Commit2DBJavaScript js = new Commit2DBJavaScript();
        js.setParameters(new ParameterProvider[]{new Parameter("id", BaseFormula.createFormulaBuilder().build("=A1"))});
        Commit2DBJavaScript copy = (Commit2DBJavaScript) js.clone();

        ((BaseFormula) copy.getParameters()[0].getValue()).setResult("second row");
        assertNull(((BaseFormula) js.getParameters()[0].getValue()).getResult());
    }
}
