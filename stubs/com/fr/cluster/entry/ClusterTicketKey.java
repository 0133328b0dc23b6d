/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * The cluster is a host outside this program too.
 */
package com.fr.cluster.entry;

import com.fr.module.MutableKey;

/**
 * The key modules register their cluster tickets under.
 */
public class ClusterTicketKey {

    public static final MutableKey<ClusterTicket> KEY = new MutableKey<ClusterTicket>("cluster.ticket");

    private ClusterTicketKey() {
    }
}
