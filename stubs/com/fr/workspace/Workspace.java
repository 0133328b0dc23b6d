/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * Here the workspace is always the local directory of the server.
 */
package com.fr.workspace;

import com.fr.workspace.connect.WorkspaceConnection;

/**
 * The place the templates and resources are kept: a local directory, or a server a designer is
 * connected to.
 */
public interface Workspace {

    /**
     * @return whether it is a local directory
     */
    boolean isLocal();

    /**
     * @return the directory of the workspace
     */
    String getPath();

    /**
     * @return the connection to the server, or null for a local workspace
     */
    WorkspaceConnection getConnection();
}
