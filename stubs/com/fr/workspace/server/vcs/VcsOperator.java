/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 */
package com.fr.workspace.server.vcs;

/**
 * The versions of templates the designer saves.
 */
public interface VcsOperator {
}
