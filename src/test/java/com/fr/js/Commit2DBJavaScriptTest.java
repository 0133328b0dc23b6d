package com.fr.js;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.write.DBManipulation;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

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
}
