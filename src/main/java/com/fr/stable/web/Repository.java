package com.fr.stable.web;

import com.fr.stable.script.CalculatorProvider;

import javax.servlet.http.HttpServletRequest;
import java.util.Map;

/**
 * The view of one web request that output code works with: the request, its session, the
 * device and browser, the calculator, and the URLs of the resources a page loads.
 */
public interface Repository {

    /**
     * @return the browser that sent the request
     */
    BrowserProvider getBrowser();

    /**
     * @return the device (PC or mobile) that sent the request
     */
    Device getDevice();

    /**
     * Registers an object with the session so that the page can load it, and gives its URL.
     *
     * @param obj       the object (an image, a JSON config ...)
     * @param className the kind of object, like "image"
     * @return the URL at which the page gets the object
     */
    String checkoutObject(Object obj, String className);

    /**
     * @return the URL of the servlet
     */
    String getServletURL();

    /**
     * @return the id of the session of the request
     */
    String getSessionID();

    HttpServletRequest getHttpServletRequest();

    /**
     * @return the request parameter of the name, or null
     */
    String getHTTPRequestParameter(String name);

    /**
     * @return the locale text of a key for the request's locale
     */
    String i18n(String text);

    /**
     * @return the calculator of the request's template
     */
    CalculatorProvider getCalculator();

    /**
     * @return the resolution (dots per inch) of the output
     */
    int getResolution();

    /**
     * @return the report parameters of the session
     */
    Map<String, Object> getReportParameterMap();
}
