package com.fr.data;

import com.fr.stable.CodeUtils;
import com.fr.stable.web.Device;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Request helpers of the data layer: parameters (names compared without regard to letter case),
 * the device, the servlet URL, and response writers.
 */
public class NetworkHelper {

    private NetworkHelper() {
    }

    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        return WebUtils.getHTTPRequestParameter(req, name);
    }

    /**
     * The value of the first of the names the request has, or null.
     */
    public static String getHTTPRequestParameter(HttpServletRequest req, String[] names) {
        if (names == null) {
            return null;
        }
        for (String name : names) {
            String value = getHTTPRequestParameter(req, name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * The parameter, CJK-decoded (as the web client encodes it) when decode is true; null when
     * absent.
     */
    public static String getHTTPRequestEncodeParameter(HttpServletRequest req, String name, boolean decode) {
        String value = getHTTPRequestParameter(req, name);
        return decode ? CodeUtils.cjkDecode(value) : value;
    }

    public static int getHTTPRequestIntParameter(HttpServletRequest req, String name, int defaultValue) {
        return WebUtils.getHTTPRequestIntParameter(req, name, defaultValue);
    }

    public static boolean getHTTPRequestBoolParameter(HttpServletRequest req, String name) {
        return WebUtils.getHTTPRequestBoolParameter(req, name);
    }

    /**
     * The file name an export asks for (parameter "__filename__"), decoded; null when absent.
     */
    public static String getHTTPRequestFileNameParameter(HttpServletRequest req) {
        return getHTTPRequestEncodeParameter(req, "__filename__", true);
    }

    /**
     * The session id the request names (parameter "sessionID").
     */
    public static String getHTTPRequestSessionIDParameter(HttpServletRequest req) {
        return getHTTPRequestParameter(req, "sessionID");
    }

    public static Device getDevice(HttpServletRequest req) {
        return WebUtils.getDevice(req);
    }

    /**
     * The URL of the servlet on this server as the page reaches it: context path plus "/" plus
     * the servlet name.
     */
    public static String createServletURL(HttpServletRequest req, String servletName) {
        String context = req == null || req.getContextPath() == null ? "" : req.getContextPath();
        return context + "/" + servletName;
    }

    public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
        return WebUtils.createPrintWriter(res);
    }
}
