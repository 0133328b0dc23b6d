/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 */
package com.fr.workspace.server.connection;

/**
 * Which database connections the designer's user may use.
 */
public interface DBConnectAuth {
}
