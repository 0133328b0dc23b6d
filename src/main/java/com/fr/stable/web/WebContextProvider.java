package com.fr.stable.web;

/**
 * The web context of a session.
 */
public interface WebContextProvider {

    /**
     * The address of the visitor.
     *
     * @return the address
     */
    String getAddress();

    /**
     * The user name of the visitor.
     *
     * @return the user name
     */
    String getUserName();
}
