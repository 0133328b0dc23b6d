/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * The configuration framework that keeps and asks the checkers is a host outside this program too; nothing here keeps them.
 */
package com.fr.config.auth;

/**
 * Takes the checkers of configuration changes.
 */
public class ConfigAuthManager {

    private ConfigAuthManager() {
    }

    /**
     * Hands the checker to the configuration framework, which is not here.
     */
    public static void registerChecker(ConfigAuthChecker checker) {
    }
}
