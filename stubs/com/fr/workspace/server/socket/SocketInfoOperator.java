/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 */
package com.fr.workspace.server.socket;

/**
 * The address of the server's message socket that the designer connects to.
 */
public interface SocketInfoOperator {
}
