/*
 * Renders the paged preview page for a report session into memory and checks the HTML. The servlet
 * request and response are dynamic proxies: the response hands out an output stream that collects
 * bytes, and every other call returns null. A PreviewActor wraps the session's PageActor, creates
 * the template context from the request and session, and flushes the HTML to the stream.
 */
package com.fr.report.core.actor;

import com.fr.stable.PreviewActor;
import com.fr.web.core.ReportSessionIDInfor;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PageTemplateTest {

    @Test
    void thePagedViewWritesThePageOfTheSession() throws Exception {
        // The session holds the template path and the paged actor; its ID must appear in the page.
        ReportSessionIDInfor session = new ReportSessionIDInfor(new HashMap(), "demo/Sales.cpt", null, new PageActor());
        session.setSessionID("s42");
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Collects every byte written so the page can be read back as UTF-8 text.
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
        // Only getOutputStream answers with a value; every other method of the response, and every
        // method of the request, returns null.
        HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HttpServletResponse.class}, (proxy, method, args) ->
                        "getOutputStream".equals(method.getName()) ? out : null);
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) -> null);

        PreviewActor actor = new PreviewActor(session.getActor());
        actor.flushHtml(req, res, actor.createContext4Tpl(req, session), session);

        String page = new String(body.toByteArray(), StandardCharsets.UTF_8);
        // The title is the template's file name without its folder and extension.
        assertTrue(page.contains("<title>Sales</title>"));
        assertTrue(page.contains("sessionID: 's42'"));
        // No unfilled ${ placeholder of the template may remain in the written page.
        assertFalse(page.contains("${"));
    }
}
