/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * The cluster is a host outside this program too.
 */
package com.fr.cluster.entry;

/**
 * What a module brings to a cluster of servers.
 */
public interface ClusterTicket {
}
