/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 */
package com.fr.workspace.server.authority;

/**
 * The remote-design authorities of the designer's user (which folders it may design).
 */
public interface AuthorityOperator {
}
