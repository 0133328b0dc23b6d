/*
 * Checks that a Reportlet, asked for its actor on a session-id request, picks the actor registered
 * under the op_ parameter and not under op. A NoPageActor is registered under a test name, a proxy
 * request answers only getParameter from a map, and an anonymous Reportlet with empty overrides
 * calls its inherited createActor.
 */
package com.fr.web.core;

import com.fr.main.TemplateWorkBook;
import com.fr.report.core.actor.NoPageActor;
import com.fr.report.stable.fun.Actor;
import com.fr.stable.ActorFactory;
import com.fr.web.request.ReportletRequest;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * The session's way of showing the report is named by op, or by op_ when the session id is asked
 * for (op=getSessionID).
 */
class ReportletTest {

    @Test
    void getSessionIDTakesTheActorOfOpUnderscore() {
        Actor writeActor = new NoPageActor();
        ActorFactory.registerActor("test_write", writeActor);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("op", "getSessionID");
        parameters.put("op_", "test_write");
        // The proxy answers getParameter from the map and returns null for every other method, so
        // only the two parameters can steer createActor.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) ->
                        "getParameter".equals(method.getName()) ? parameters.get(args[0]) : null);
        // The overrides do nothing; createActor is not overridden, so the Reportlet's own version
        // is what the test exercises.
        Reportlet reportlet = new Reportlet() {
            public TemplateWorkBook createReport(ReportletRequest r) {
                return null;
            }

            public void setTplPath(String tplPath) {
            }

            public void setParameterMap(Map<String, Object> parameterMap) {
            }
        };
        // assertSame checks identity: the registered instance itself must come back.
        assertSame(writeActor, reportlet.createActor(req));
    }
}
