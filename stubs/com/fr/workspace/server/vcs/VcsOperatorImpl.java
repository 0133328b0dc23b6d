/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * It holds no state of its own.
 */
package com.fr.workspace.server.vcs;

/**
 * The server's template version service.
 */
public class VcsOperatorImpl implements VcsOperator {

    private static final VcsOperatorImpl INSTANCE = new VcsOperatorImpl();

    public static VcsOperatorImpl getInstance() {
        return INSTANCE;
    }
}
