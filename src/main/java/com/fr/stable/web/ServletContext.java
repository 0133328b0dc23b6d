package com.fr.stable.web;

import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners told when the program's servlet stops. The servlet tells them from
 * its destroy.
 */
public class ServletContext {

    private static final List<ServletContextAdapter> LISTENERS = new CopyOnWriteArrayList<ServletContextAdapter>();

    private ServletContext() {
    }

    public static void addServletContextListener(ServletContextAdapter listener) {
        LISTENERS.add(listener);
    }

    /**
     * Tells every listener that the servlet is stopping.
     */
    public static void fireServletStopListener() {
        for (ServletContextAdapter listener : LISTENERS) {
            try {
                listener.onServletStop();
            } catch (RuntimeException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
