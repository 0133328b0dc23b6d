package com.fr.web;

import com.fr.base.TemplateUtils;
import com.fr.page.web.EmailSentAction;
import com.fr.stable.fun.impl.NoOPService;
import com.fr.stable.web.AbstractWebletCreator;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.stable.web.TemplatePathMarker;
import com.fr.stable.web.Weblet;
import com.fr.web.core.SessionIDService;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.WebServiceRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * op picks the registered service, cmd the receiver the service hands on to.
 */
class BaseServletTest {

    private static final List<String> CALLS = new ArrayList<String>();

    @BeforeAll
    static void registerService() {
        WebServiceRegistry.registerService(new NoOPService() {
            private final RequestCMDReceiver[] receivers = {receiver("first"), receiver("second"), new EmailSentAction()};

            @Override
            public String actionOP() {
                return "test_op";
            }

            @Override
            public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
                WebActionsDispatcher.dealForActionCMD(req, res, sessionID, receivers);
            }
        });
    }

    private static RequestCMDReceiver receiver(final String cmd) {
        return new RequestCMDReceiver() {
            public String getCMD() {
                return cmd;
            }

            public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) {
                CALLS.add(cmd + "@" + sessionID);
            }

            public void actionCMD(HttpServletRequest req, HttpServletResponse res) {
                CALLS.add(cmd);
            }
        };
    }

    @Test
    void opAndCmdReachTheirReceiverWithTheSession() {
        CALLS.clear();
        process("op", "test_op", "cmd", "second", "sessionID", "42");
        assertEquals(Collections.singletonList("second@42"), CALLS);
    }

    @Test
    void viewsPostToTheServletTheRequestCameThrough() {
        String answer = process("op", "test_op", "cmd", "send_email", "sessionID", "42");
        assertTrue(answer.contains("action=\"/app/ReportServer?op=fr_email&cmd=deal_email&sessionID=42\""), answer);
        assertEquals("/app/decision", TemplateUtils.render("${fineServletURL}"));
    }

    @Test
    void unknownOpIsAnswered() {
        String answer = process("op", "no_such_op");
        assertTrue(answer.contains("op: &quot;no_such_op&quot; is not supported."), answer);
    }

    @Test
    void unknownCmdIsAnswered() {
        CALLS.clear();
        String answer = process("op", "test_op", "cmd", "third");
        assertTrue(answer.contains("cmd: &quot;third&quot; is not supported."), answer);
        assertTrue(CALLS.isEmpty());
    }

    /**
     * An op that names no service (page, nopage, write, view) goes to the weblet of the template
     * (whose handling the licence check refuses here), not to the answer of an unknown op.
     */
    @Test
    void opOfNoServiceOpensTheTemplate() {
        WebServiceRegistry.registerWebletCreator(new AbstractWebletCreator() {
            public TemplatePathMarker[] queryPathMarker() {
                return new TemplatePathMarker[]{new TemplatePathMarker() {
                    public String getName() {
                        return "test_tpl";
                    }

                    public boolean isOld() {
                        return false;
                    }
                }};
            }

            public Weblet createWebletByRequest(HttpServletRequest request, HttpServletResponse response) {
                return (Weblet) Proxy.newProxyInstance(BaseServletTest.class.getClassLoader(), new Class[]{Weblet.class}, (p, m, a) -> null);
            }
        });
        String answer = process("op", "write", "test_tpl", "demo/Sales.cpt");
        assertFalse(answer.contains("is not supported"), answer);
    }

    @Test
    void getSessionIDWithoutTemplateIsAnswered() {
        WebServiceRegistry.registerService(new SessionIDService());
        String answer = process("op", "getSessionID");
        assertTrue(answer.contains("No template is given."), answer);
    }

    /**
     * Runs a GET with the parameters through the servlet and gives the answer's text.
     */
    private static String process(String... nameValues) {
        final Map<String, String> parameters = new HashMap<String, String>();
        for (int i = 0; i < nameValues.length; i += 2) {
            parameters.put(nameValues[i], nameValues[i + 1]);
        }
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(BaseServletTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getParameter":
                            return parameters.get(args[0]);
                        case "getParameterNames":
                            return Collections.enumeration(parameters.keySet());
                        case "getContextPath":
                            return "/app";
                        case "getServletPath":
                            return "/ReportServer";
                        default:
                            return null;
                    }
                });
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        final ServletOutputStream out = new ServletOutputStream() {
            public boolean isReady() {
                return true;
            }

            public void setWriteListener(WriteListener listener) {
            }

            public void write(int b) {
                body.write(b);
            }
        };
        HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(BaseServletTest.class.getClassLoader(),
                new Class[]{HttpServletResponse.class}, (proxy, method, args) ->
                        "getOutputStream".equals(method.getName()) ? out : null);
        new BaseServlet().process(req, res);
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}
