/*
 * Stand-in for the cluster that hosts this program: a single node. No session lives on another
 * node, so nothing is redirected.
 */
package com.fr.cluster;

/**
 * The cluster the program runs in.
 */
public class ClusterBridge {

    private ClusterBridge() {
    }

    /**
     * Whether the program runs as a node of a cluster.
     *
     * @return false: a single node
     */
    public static boolean isClusterMode() {
        return false;
    }

    /**
     * The base URL of the node that holds the session.
     *
     * @param sessionID the session id
     * @return null: every session is held here
     */
    public static String getNodeURLOfSession(String sessionID) {
        return null;
    }
}
