/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * It is the check of who may change the configuration of the server.
 */
package com.fr.config.auth;

/**
 * Decides whether the current user may change configuration.
 */
public interface ConfigAuthChecker {
}
