package com.fr.stable.web;

/**
 * Marks the parameter of a command method that receives the session id.
 */
public @interface Session {
}
