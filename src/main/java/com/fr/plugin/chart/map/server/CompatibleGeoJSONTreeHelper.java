package com.fr.plugin.chart.map.server;

import com.fr.decision.webservice.v10.map.geojson.helper.GEOJSONUtils;
import com.fr.workspace.WorkContext;

import javax.swing.tree.DefaultMutableTreeNode;
import java.io.File;
import java.util.Arrays;

/**
 * Builds the tree of maps below a map: each node holds the path of a GeoJSON file, and its
 * children are the maps of its areas, the ".json" files in the directory of the same name.
 */
public class CompatibleGeoJSONTreeHelper {

    private static final String JSON_SUFFIX = ".json";

    private CompatibleGeoJSONTreeHelper() {
    }

    /**
     * @param jsonPath the workspace path of a GeoJSON file
     * @return the node of the map and, below it, the maps of its areas, sorted by name
     */
    public static DefaultMutableTreeNode getNodeByJSONPath(String jsonPath) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(jsonPath);
        if (jsonPath == null) {
            return node;
        }
        String dirPath = GEOJSONUtils.getDirURLWithJSONURL(jsonPath);
        File dir = new File(WorkContext.getCurrent().getPath(), dirPath);
        String[] names = dir.list();
        if (names == null) {
            return node;
        }
        Arrays.sort(names);
        for (String name : names) {
            if (name.endsWith(JSON_SUFFIX) && new File(dir, name).isFile()) {
                node.add(getNodeByJSONPath(dirPath + "/" + name));
            }
        }
        return node;
    }
}
