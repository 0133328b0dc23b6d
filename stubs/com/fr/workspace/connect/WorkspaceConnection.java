/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 */
package com.fr.workspace.connect;

/**
 * A designer's connection to a server workspace.
 */
public interface WorkspaceConnection {

    /**
     * @return the id of the connection
     */
    String getId();
}
