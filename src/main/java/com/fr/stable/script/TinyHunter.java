package com.fr.stable.script;

/**
 * Visits the nodes of a formula (see Node.traversal4Tiny).
 */
public interface TinyHunter {

    void hunt(Node node);
}
