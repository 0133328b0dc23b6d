/*
 * Runs BaseServlet.process against proxy requests and responses to check how requests are
 * dispatched and answered. registerService installs, once for the class, a service for test_op
 * whose receivers either log to the shared CALLS list or render text, and WebActionsDispatcher
 * picks among them by cmd. Unknown ops and cmds, a template op refused by the licence check and a
 * getSessionID without a template all come back as error text in the response body. answer builds
 * each request from name/value pairs and returns everything written to the response's output
 * stream.
 */
package com.fr.web;

import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TemplateUtils;
import com.fr.page.web.EmailSentAction;
import com.fr.script.Calculator;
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
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * op picks the registered service, cmd the receiver the service hands on to.
 */
class BaseServletTest {

    /**
     * Static and shared because the receivers that fill it are created once in registerService;
     * each test that reads it clears it first, so calls from earlier tests do not leak in.
     */
    private static final List<String> CALLS = new ArrayList<String>();

    @BeforeAll
    static void registerService() {
        // Registered once for the class; the service answers op test_op and passes every request,
        // with its session ID, to the dispatcher along with its receivers.
        WebServiceRegistry.registerService(new NoOPService() {
            // The dispatcher matches cmd against each receiver's getCMD; EmailSentAction is the
            // receiver that answers send_email for the form test.
            private final RequestCMDReceiver[] receivers = {receiver("first"), receiver("second"), new EmailSentAction(), renderingReceiver()};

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

            // The dispatcher calls this overload, as the "second@42" entry shows, and does so even
            // when no sessionID parameter is sent, as the render test's entries show.
            public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) {
                CALLS.add(cmd + "@" + sessionID);
            }

            // Logs the cmd alone; no test here expects an entry without the session.
            public void actionCMD(HttpServletRequest req, HttpServletResponse res) {
                CALLS.add(cmd);
            }
        };
    }

    /**
     * Records the parameter "text" rendered with the thread's saved values (as the script head is),
     * then saves a group's parameters for the thread, as a group of reports does.
     */
    private static RequestCMDReceiver renderingReceiver() {
        return new RequestCMDReceiver() {
            public String getCMD() {
                return "render";
            }

            public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) {
                // render fills ${...} names from the values saved for the thread, and the test
                // expects ${area} to come out empty.
                CALLS.add(TemplateUtils.render(req.getParameter("text")));
                // Saves area=north for the thread after rendering, so a second request on the same
                // thread would render "north" unless the servlet clears the saved values between
                // requests; the two empty results show that it does.
                Calculator.putThreadSavedNameSpace(ParameterMapNameSpace.create(Collections.singletonMap("area", "north")));
            }

            public void actionCMD(HttpServletRequest req, HttpServletResponse res) {
            }
        };
    }

    @Test
    void opAndCmdReachTheirReceiverWithTheSession() {
        CALLS.clear();
        process("op", "test_op", "cmd", "second", "sessionID", "42");
        // The sessionID parameter reaches the receiver joined to its cmd.
        assertEquals(Collections.singletonList("second@42"), CALLS);
    }

    @Test
    void viewsPostToTheServletTheRequestCameThrough() {
        String answer = process("op", "test_op", "cmd", "send_email", "sessionID", "42");
        // The form's action is built from the request's context path and servlet path, /app and
        // /ReportServer, with the sessionID carried over.
        assertTrue(answer.contains("action=\"/app/ReportServer?op=fr_email&cmd=deal_email&sessionID=42\""), answer);
    }

    @Test
    void aRequestDoesNotSeeTheGroupParametersOfTheOneBefore() {
        CALLS.clear();
        process("op", "test_op", "cmd", "render", "text", "${area}");
        process("op", "test_op", "cmd", "render", "text", "${area}");
        assertEquals(Arrays.asList("", ""), CALLS);
    }

    /**
     * The head of the client script (the text ResourceHelper renders, which the licence check keeps
     * from loading here) is JavaScript filled from the request, under each context path.
     */
    @Test
    void scriptHeadIsFilledFromTheRequest() throws Exception {
        // Each ${...} is filled from the request: scheme, server name and port give serverURL,
        // context path and servlet path give servletURL, and session_heart_beat becomes false.
        String head = "if (window.FR == null) {window.FR = {};}" + "FR.servletURL = '${servletURL}';" + "FR.serverURL = '${serverURL}';"
                + "FR.server = '${serverURL}${contextPath}';" + "FR.fineServletURL = '${fineServletURL}';" + "FR.fineContextPath = '${fineContextPath}';"
                + "FR.PROJECTNAME = '${lic_PROJECTNAME}';" + "FR.shouldSendHeartBeat = ${session_heart_beat};";
        // The same head is rendered under two context paths to show each URL follows the request's
        // context path.
        for (String context : new String[]{"/app", "/bi"}) {
            CALLS.clear();
            answer(context, "op", "test_op", "cmd", "render", "text", head);
            // Nashorn runs the rendered script with window bound to the global object, then
            // JSON.stringify(FR) turns the filled object into text to compare.
            Object fr = new NashornScriptEngineFactory().getScriptEngine().eval("var window = this;" + CALLS.get(0) + "JSON.stringify(FR)");
            assertEquals("{\"servletURL\":\"" + context + "/ReportServer\",\"serverURL\":\"http://example.com:8080\","
                    + "\"server\":\"http://example.com:8080" + context + "\",\"fineServletURL\":\"" + context + "/decision\","
                    + "\"fineContextPath\":\"" + context + "\",\"PROJECTNAME\":\"\",\"shouldSendHeartBeat\":false}", fr);
        }
    }

    @Test
    void unknownOpIsAnswered() {
        String answer = process("op", "no_such_op");
        // The op is echoed HTML-escaped, so its quotes appear as &quot;.
        assertTrue(answer.contains("op: &quot;no_such_op&quot; is not supported."), answer);
    }

    @Test
    void unknownCmdIsAnswered() {
        CALLS.clear();
        String answer = process("op", "test_op", "cmd", "third");
        assertTrue(answer.contains("cmd: &quot;third&quot; is not supported."), answer);
        // No receiver ran, so an unmatched cmd does not fall through to another receiver.
        assertTrue(CALLS.isEmpty());
    }

    /**
     * An op that names no service (page, nopage, write, view) goes to the weblet of the template,
     * whose handling the licence check refuses here: the error page tells the refusal.
     */
    @Test
    void opOfNoServiceOpensTheTemplate() {
        // Registers a weblet creator whose marker name test_tpl is the request parameter that
        // names the template.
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
                // Every method of this Weblet proxy returns null; the expected answer is the
                // licence error, not anything produced by the weblet.
                return (Weblet) Proxy.newProxyInstance(BaseServletTest.class.getClassLoader(), new Class[]{Weblet.class}, (p, m, a) -> null);
            }
        });
        // op write names no registered service, so the test_tpl parameter sends the request to the
        // creator above.
        String answer = process("op", "write", "test_tpl", "demo/Sales.cpt");
        assertTrue(answer.contains("No TrialLicense or AuthorizedLicense."), answer);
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
        return answer("/app", nameValues);
    }

    /**
     * The same, the request coming through the context path.
     */
    private static String answer(String contextPath, String... nameValues) {
        // Names and values have to alternate; a repeated name keeps only its last value.
        final Map<String, String> parameters = new HashMap<String, String>();
        for (int i = 0; i < nameValues.length; i += 2) {
            parameters.put(nameValues[i], nameValues[i + 1]);
        }
        // Only the request methods listed below give answers; every other method returns null.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(BaseServletTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getParameter":
                            return parameters.get(args[0]);
                        case "getParameterNames":
                            return Collections.enumeration(parameters.keySet());
                        case "getContextPath":
                            return contextPath;
                        case "getScheme":
                            return "http";
                        case "getServerName":
                            return "example.com";
                        case "getServerPort":
                            return 8080;
                        case "getServletPath":
                            return "/ReportServer";
                        default:
                            return null;
                    }
                });
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Copies each written byte into body; isReady is always true and the write listener is
        // ignored.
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
        // Only getOutputStream returns a stream; getWriter and every other response method return
        // null, so only text written through this stream is captured.
        HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(BaseServletTest.class.getClassLoader(),
                new Class[]{HttpServletResponse.class}, (proxy, method, args) ->
                        "getOutputStream".equals(method.getName()) ? out : null);
        new BaseServlet().process(req, res);
        // Decoded as UTF-8, on the assumption that the servlet writes in that charset.
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}
