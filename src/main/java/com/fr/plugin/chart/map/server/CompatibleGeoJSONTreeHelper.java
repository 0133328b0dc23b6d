package com.fr.plugin.chart.map.server;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * TODO-DOC
 */
public class CompatibleGeoJSONTreeHelper {
    private CompatibleGeoJSONTreeHelper() {
    }

    public static DefaultMutableTreeNode getNodeByJSONPath(String s) {
        // H3-PLACEHOLDER
        return null;
    }
}
