package com.fr.data.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The groups of one column of a nested grouping, by the key of the parent group they divide. A
 * parent group's key is the group values of the columns before, written one after another; the
 * first column's groups hang from the empty key.
 */
public class GroupColumnMap {

    private final Map<String, GroupList> groups = new LinkedHashMap<String, GroupList>();

    /**
     * @param parentKey the key of the parent group
     * @return the groups under that parent, or null when it has none
     */
    public GroupList get(String parentKey) {
        return groups.get(parentKey);
    }

    /**
     * Adds a group under a parent, after the groups it holds already.
     */
    public void add(String parentKey, Group group) {
        GroupList list = groups.get(parentKey);
        if (list == null) {
            list = new GroupList();
            groups.put(parentKey, list);
        }
        list.add(group);
    }
}
