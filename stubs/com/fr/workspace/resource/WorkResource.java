/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 */
package com.fr.workspace.resource;

/**
 * The files of a workspace, by paths relative to it.
 */
public interface WorkResource {

    /**
     * @return whether a file or directory is at the path
     */
    boolean exist(String path);
}
