/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * It holds no state of its own.
 */
package com.fr.cluster.engine.rpc.remote;

/**
 * The server's cluster service; this server runs alone.
 */
public class FineClusterOperator implements ClusterOperator {

    private static final FineClusterOperator INSTANCE = new FineClusterOperator();

    public static FineClusterOperator getInstance() {
        return INSTANCE;
    }
}
