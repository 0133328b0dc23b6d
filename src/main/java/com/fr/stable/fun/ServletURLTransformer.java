package com.fr.stable.fun;

import com.fr.stable.CheckOut;

import javax.servlet.http.HttpServletRequest;

/**
 * A plug-in that changes the servlet URL given to pages, for the requests it accepts (behind a
 * proxy, for example).
 */
public interface ServletURLTransformer {

    /**
     * @return whether this transformer handles the request
     */
    boolean accept(HttpServletRequest request);

    /**
     * @return the URL prefix of an image
     */
    String prefixForImage(String servletURL, String className);

    /**
     * @return the URL prefix of a widget's data in write views
     */
    String prefixForWrite(String servletURL, Object obj, String className);

    /**
     * @return the URL prefix of a checked-out resource
     */
    String prefixForResource(String servletURL, CheckOut checkOut);
}
