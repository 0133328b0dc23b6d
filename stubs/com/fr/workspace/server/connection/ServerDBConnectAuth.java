/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * It holds no state of its own.
 */
package com.fr.workspace.server.connection;

/**
 * The connection authority service of a designer connected to this server.
 */
public class ServerDBConnectAuth implements DBConnectAuth {
}
