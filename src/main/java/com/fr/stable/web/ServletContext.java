package com.fr.stable.web;

/**
 * The servlet context of the program and the listeners told when it starts and stops.
 */
public class ServletContext {
}
