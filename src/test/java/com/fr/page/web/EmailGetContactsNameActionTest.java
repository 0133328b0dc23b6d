/*
 * Drives EmailGetContactsNameAction directly, using a stub request and response built from dynamic
 * proxies, and parses the bytes it writes as a JSON array of contacts. Three users are added once
 * to the platform user controller before all tests, so every test searches the same set, one user
 * having no email. The helper puts the op, cmd and filter parameters in a map that the request
 * answers from, and it captures the response body in memory.
 */
package com.fr.page.web;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.json.JSONArray;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;

class EmailGetContactsNameActionTest {

    @BeforeAll
    static void addPlatformUsers() {
        AuthorityContext.UserController users = AuthorityContext.getInstance().getUserController();
        users.add(new User("u1", "zhangsan", "Zhang San", "zs@example.com", "", true));
        users.add(new User("u2", "lisi", "Li Si", "ls@example.com", "", true));
        users.add(new User("u3", "wangwu", "Wang Wu", null, "", true));
    }

    @Test
    void answersTheContactsMatchingTheTypedText() throws Exception {
        // Of the three emails only the first contains zs@, so one contact comes back. Its value is
        // the email and its text is the display name with the email in brackets.
        JSONArray contacts = new JSONArray(contactsFor("zs@"));
        assertEquals(1, contacts.length());
        assertEquals("zs@example.com", contacts.getJSONObject(0).getString("value"));
        assertEquals("Zhang San(zs@example.com)", contacts.getJSONObject(0).getString("text"));
    }

    @Test
    void answersNothingWhenNoContactMatches() throws Exception {
        assertEquals(0, new JSONArray(contactsFor("nobody")).length());
    }

    @Test
    void answersNothingForAnEmptySearch() throws Exception {
        // An empty filter yields an empty array, not every user.
        assertEquals(0, new JSONArray(contactsFor("")).length());
    }

    private static String contactsFor(String typed) throws Exception {
        final Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("op", "fr_email");
        parameters.put("cmd", "get_contacts_name");
        parameters.put("filter", typed);
        // Only getParameter and getParameterNames are answered and every other method returns
        // null. A method with a primitive return type would fail through the proxy with a
        // NullPointerException.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(EmailGetContactsNameActionTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getParameter":
                            return parameters.get(args[0]);
                        case "getParameterNames":
                            return Collections.enumeration(parameters.keySet());
                        default:
                            return null;
                    }
                });
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Copies each written byte into body. The stream always reports ready and ignores write
        // listeners.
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
        HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(EmailGetContactsNameActionTest.class.getClassLoader(),
                new Class[]{HttpServletResponse.class}, (proxy, method, args) ->
                        "getOutputStream".equals(method.getName()) ? out : null);
        new EmailGetContactsNameAction().actionCMD(req, res, null);
        // Decoded as UTF-8 and trimmed, so surrounding whitespace never reaches the JSON parser.
        return new String(body.toByteArray(), StandardCharsets.UTF_8).trim();
    }
}
