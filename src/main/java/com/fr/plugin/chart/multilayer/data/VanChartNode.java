package com.fr.plugin.chart.multilayer.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree of a multi-level pie: its id (name), its value, its depth (the root is 0)
 * and its children.
 */
public class VanChartNode {

    private Object nodeID;
    private Number nodeValue;
    private int nodeDepth;
    private List<VanChartNode> childNodeList = new ArrayList<VanChartNode>();

    public VanChartNode(Object nodeID, int nodeDepth) {
        this.nodeID = nodeID;
        this.nodeDepth = nodeDepth;
    }

    public Object getNodeID() {
        return nodeID;
    }

    public Number getNodeValue() {
        return nodeValue;
    }

    public void setNodeValue(Number nodeValue) {
        this.nodeValue = nodeValue;
    }

    public int getNodeDepth() {
        return nodeDepth;
    }

    public List<VanChartNode> getChildNodeList() {
        return childNodeList;
    }

    /**
     * @return the child with the id, made and added when there is none yet
     */
    public VanChartNode getOrAddChild(Object id) {
        for (VanChartNode child : childNodeList) {
            if (child.nodeID == null ? id == null : child.nodeID.equals(id)) {
                return child;
            }
        }
        VanChartNode child = new VanChartNode(id, nodeDepth + 1);
        childNodeList.add(child);
        return child;
    }

    public boolean isLeaf() {
        return childNodeList.isEmpty();
    }

    /**
     * @return true for a leaf without a value
     */
    public boolean isNullNode() {
        return isLeaf() && nodeValue == null;
    }
}
