package com.fr.stable.core;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Visits the nodes of the output (charts, widgets, tree nodes ...) while they are turned into
 * JSON, and collects each node's JSON under its type, so that the page gets them together.
 */
public class NodeVisitor {

    private final Map<String, List<JSONObject>> found = new HashMap<String, List<JSONObject>>();

    /**
     * Collects the JSON of a node.
     *
     * @param type the type of the node, like "simplechart"
     * @param json the node's JSON
     */
    public void visit(String type, JSONObject json) {
        List<JSONObject> list = this.found.get(type);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            this.found.put(type, list);
        }
        list.add(json);
    }

    /**
     * @param type the type of nodes
     * @return the JSON of the nodes of the type collected so far, in the order visited
     */
    public JSONArray findsToJSONArray(String type) {
        List<JSONObject> list = this.found.get(type);
        return list == null ? new JSONArray() : new JSONArray(list);
    }
}
