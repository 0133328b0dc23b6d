package com.fr.data.impl;

import java.util.ArrayList;

/**
 * The groups one column makes of the rows of one parent group, in the order they first appear.
 */
public class GroupList {

    private final ArrayList g = new ArrayList();

    /**
     * Adds a group at the end.
     */
    public void add(Group group) {
        g.add(group);
    }

    /**
     * @return the groups (each a {@link Group}), in order
     */
    public ArrayList getG() {
        return g;
    }
}
