package com.fr.stable.web;

/**
 * A servlet context listener that does nothing unless overridden.
 */
public abstract class ServletContextAdapter {
}
