/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * It holds no state of its own.
 */
package com.fr.workspace.server.config;

import com.fr.config.auth.ConfigAuthChecker;

/**
 * The check that a remote designer's user may change configuration.
 */
public class FineConfigAuthChecker implements ConfigAuthChecker {
}
