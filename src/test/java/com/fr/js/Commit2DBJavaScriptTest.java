/*
 * Tests for Commit2DBJavaScript along three paths: writing it to XML with GeneralXMLTools and
 * reading it back, building the page script with createJS against a session in SessionPoolManager,
 * and cloning it. The session test depends on the id from SessionPoolManager.addSessionIDInfor
 * being what a proxy Repository reports as its session id, so that createJS finds that session. It
 * also closes the session afterwards so the pool does not keep it. The clone test checks that a
 * formula parameter is not shared between the original and its copy.
 */
package com.fr.js;

import com.fr.base.BaseFormula;
import com.fr.base.Parameter;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONObject;
import com.fr.report.core.actor.PageActor;
import com.fr.stable.ParameterProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.write.DBManipulation;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * dbcommit: the commit script the page sends back as "xmlconf" is read into the same database
 * operations and callback; within a session the page sends only the ids of the copies the session keeps.
 */
class Commit2DBJavaScriptTest {

    @Test
    void readsBackTheOperationsAndCallbackItWrote() {
        Commit2DBJavaScript js = new Commit2DBJavaScript();
        // Two manipulations with different names, so the read-back can check both the count and
        // the order.
        for (String name : new String[]{"orders", "audit"}) {
            DBManipulation manipulation = new DBManipulation();
            manipulation.setDBName(name);
            js.getDBManipulation().add(manipulation);
        }
        // A second Commit2DBJavaScript serves as the callback; after reading, only its presence is
        // checked.
        js.setCallBack(new Commit2DBJavaScript());

        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // The object is written under the tag "JavaScript"; the cast after reading relies on the
        // written XML yielding a Commit2DBJavaScript again.
        GeneralXMLTools.writeXMLable(writer, js, "JavaScript");
        // Flushed so the StringWriter holds the complete text before it is parsed.
        writer.flush();

        Commit2DBJavaScript read = (Commit2DBJavaScript) GeneralXMLTools.readStringAsXMLable(out.toString());
        assertEquals(2, read.getDBManipulation().size());
        assertEquals("orders", read.getDBManipulation().get(0).getDBName());
        assertEquals("audit", read.getDBManipulation().get(1).getDBName());
        assertNotNull(read.getCallBack());
    }

    @Test
    void withinASessionThePageSendsOnlyTheIdsOfTheKeptOperationsAndCallback() {
        Commit2DBJavaScript js = new Commit2DBJavaScript();
        DBManipulation manipulation = new DBManipulation();
        manipulation.setDBName("orders");
        js.getDBManipulation().add(manipulation);
        js.setCallBack(new Commit2DBJavaScript());
        // A session over the template path "demo/Orders.cpt" with an empty parameter map; createJS
        // is expected to store the kept copies in it as attributes.
        ReportSessionIDInfor session = new ReportSessionIDInfor(new HashMap(), "demo/Orders.cpt", null, new PageActor());
        final String sessionID = SessionPoolManager.addSessionIDInfor(session);
        // The proxy answers getSessionID with the registered id and every other method call with
        // "/ReportServer".
        Repository repo = (Repository) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Repository.class},
                (proxy, method, args) -> "getSessionID".equals(method.getName()) ? sessionID : "/ReportServer");
        try {
            String script = js.createJS(repo);
            // Cuts the JSON argument of FR.cjkEncodeDO out of the script, from just after
            // "FR.cjkEncodeDO(" up to "),complete"; for example
            // "…FR.cjkEncodeDO({\"jsConfId\":\"x\"}),complete…" yields {"jsConfId":"x"}.
            JSONObject data = new JSONObject(script.substring(script.indexOf("FR.cjkEncodeDO(") + "FR.cjkEncodeDO(".length(), script.indexOf("),complete")));
            // Within a session neither the XML config nor the callback is inlined; the page gets
            // only the ids.
            assertFalse(data.has("xmlconf"));
            assertFalse(data.has("callback"));
            // jsConfId is the session attribute key of the kept copy of the whole script.
            Commit2DBJavaScript kept = (Commit2DBJavaScript) session.getAttribute(data.getString("jsConfId"));
            assertEquals("orders", kept.getDBManipulation().get(0).getDBName());
            // assertSame: the callback stored under callbackConfId is the very object the kept
            // copy holds, not a second copy.
            assertSame(kept.getCallBack(), session.getAttribute(data.getString("callbackConfId")));
        } finally {
            // Closed even when an assertion fails, so the session does not outlive the test.
            SessionPoolManager.closeSession(sessionID);
        }
    }

    @Test
    void aCloneWorksOutItsFormulaParametersOnItsOwn() throws Exception {
        Commit2DBJavaScript js = new Commit2DBJavaScript();
        // One parameter "id" whose value is the formula "=A1".
        js.setParameters(new ParameterProvider[]{new Parameter("id", BaseFormula.createFormulaBuilder().build("=A1"))});
        Commit2DBJavaScript copy = (Commit2DBJavaScript) js.clone();

        ((BaseFormula) copy.getParameters()[0].getValue()).setResult("second row");
        // Setting a result on the copy's formula must leave the original's result null, so clone
        // must copy the formula rather than share it.
        assertNull(((BaseFormula) js.getParameters()[0].getValue()).getResult());
    }
}
