/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * 
 */
package com.fr.workspace.pool;

/**
 * Which side of the workspace an RPC service serves.
 */
public enum WorkRPCType {

    /**
     * Serves a designer connected to this server.
     */
    Server,

    /**
     * Serves a designer working on its local files.
     */
    Local
}
