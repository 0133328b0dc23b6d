/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * It holds no state of its own.
 */
package com.fr.workspace.server.vcs;

import com.fr.cluster.entry.ClusterTicket;

/**
 * What the template version service brings to a cluster.
 */
public class VcsClusterTicket implements ClusterTicket {

    private static final VcsClusterTicket INSTANCE = new VcsClusterTicket();

    public static VcsClusterTicket getInstance() {
        return INSTANCE;
    }
}
