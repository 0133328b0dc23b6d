package com.fr.stable.web;

/**
 * Told when the program's servlet stops; does nothing unless overridden.
 */
public abstract class ServletContextAdapter {

    /**
     * The servlet is stopping.
     */
    public void onServletStop() {
    }
}
