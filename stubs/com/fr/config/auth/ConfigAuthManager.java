/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * The configuration framework is a host outside this program too; here it keeps the checkers registered.
 */
package com.fr.config.auth;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the checkers of configuration changes.
 */
public class ConfigAuthManager {

    private static final List<ConfigAuthChecker> CHECKERS = new CopyOnWriteArrayList<ConfigAuthChecker>();

    private ConfigAuthManager() {
    }

    public static void registerChecker(ConfigAuthChecker checker) {
        CHECKERS.add(checker);
    }

    /**
     * @return the registered checkers, in order
     */
    public static List<ConfigAuthChecker> getCheckers() {
        return new ArrayList<ConfigAuthChecker>(CHECKERS);
    }
}
