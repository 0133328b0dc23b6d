package com.fr.stable.web;

/**
 * The web context of a session.
 */
public interface WebContextProvider {
}
