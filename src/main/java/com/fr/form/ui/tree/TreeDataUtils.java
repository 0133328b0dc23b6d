package com.fr.form.ui.tree;

import com.fr.data.impl.JQNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers of the tree widget's data.
 */
public class TreeDataUtils {

    private TreeDataUtils() {
    }

    /**
     * A copy of the nodes (same order, same ids) whose children links point at the copies, so
     * that expanding a copy leaves the original alone.
     */
    public static Map<String, JQNode.QNode> cloneTreeNodeMap(Map<String, JQNode.QNode> nodeMap) {
        Map<String, JQNode.QNode> copy = new LinkedHashMap<String, JQNode.QNode>();
        if (nodeMap == null) {
            return copy;
        }
        for (Map.Entry<String, JQNode.QNode> entry : nodeMap.entrySet()) {
            copy.put(entry.getKey(), entry.getValue().clone());
        }
        for (Map.Entry<String, JQNode.QNode> entry : nodeMap.entrySet()) {
            JQNode.QNode copied = copy.get(entry.getKey());
            for (JQNode.QNode child : entry.getValue().getChildren()) {
                JQNode.QNode childCopy = copy.get(child.getId());
                copied.addChild(childCopy != null ? childCopy : child.clone());
            }
        }
        return copy;
    }
}
