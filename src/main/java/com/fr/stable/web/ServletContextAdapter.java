package com.fr.stable.web;

/**
 * Told when the program's servlet starts and stops; does nothing unless overridden.
 */
public abstract class ServletContextAdapter {

    /**
     * The servlet has started.
     */
    public void onServletStart() {
    }

    /**
     * The servlet is stopping.
     */
    public void onServletStop() {
    }
}
