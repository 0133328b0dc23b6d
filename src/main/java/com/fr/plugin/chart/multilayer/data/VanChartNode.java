package com.fr.plugin.chart.multilayer.data;

/**
 * TODO-DOC
 */
public class VanChartNode {

    public Object getChildNodeList() {
        // H3-PLACEHOLDER
        return null;
    }

    public double getNodeDepth() {
        // H3-PLACEHOLDER
        return 0;
    }

    public Object getNodeID() {
        // H3-PLACEHOLDER
        return null;
    }

    public Object getNodeValue() {
        // H3-PLACEHOLDER
        return null;
    }

    public boolean isLeaf() {
        // H3-PLACEHOLDER
        return false;
    }

    public boolean isNullNode() {
        // H3-PLACEHOLDER
        return false;
    }
}
