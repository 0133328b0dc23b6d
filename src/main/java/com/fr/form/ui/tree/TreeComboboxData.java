/*
 * Builds the tree in init, then reads it in toJSONArray and containsAllByViewOrModel. init works
 * layer by layer: each row of a layer's table data becomes a node under every matching node of the
 * layer before it. All nodes go into one id-keyed map, which init clears and rebuilds, and the
 * filter then prunes. The reading methods see an empty tree until init has run.
 */
package com.fr.form.ui.tree;

import com.fr.data.impl.JQNode;
import com.fr.data.impl.TreeAttr;
import com.fr.form.ui.filter.TreeComboBoxDataFilter;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The tree of a tree widget built from layered table data (one LayerConfig per layer): a node of
 * layer n+1 hangs under the node of layer n whose value equals its associated field. A search
 * word keeps only the nodes whose text contains it, with their ancestors.
 */
public class TreeComboboxData {

    private final List<LayerConfig> layerConfigs;

    private final String filter;

    private final TreeAttr treeAttr;

    private final boolean removeRepeat;

    /**
     * Insertion order is layer order, then row order, so a parent always comes before its
     * children.
     */
    private final Map<String, JQNode.QNode> nodes = new LinkedHashMap<String, JQNode.QNode>();

    public TreeComboboxData(List<LayerConfig> layerConfigs, String filter, TreeAttr treeAttr, boolean removeRepeat) {
        this.layerConfigs = layerConfigs;
        this.filter = filter;
        this.treeAttr = treeAttr;
        this.removeRepeat = removeRepeat;
    }

    /**
     * Builds the tree with the calculator (whose name spaces give the table data's parameters).
     */
    public void init(CalculatorProvider calculator) throws TableDataException {
        nodes.clear();
        Calculator cal = (Calculator) calculator.asInstance();
        List<JQNode.QNode> parents = new ArrayList<JQNode.QNode>();
        for (int layer = 0; layer < layerConfigs.size(); layer++) {
            LayerConfig config = layerConfigs.get(layer);
            // Building stops at the first layer without table data; later layers are not read.
            if (config.getTableData() == null) {
                break;
            }
            boolean leaf = layer == layerConfigs.size() - 1;
            DataModel model = config.getTableData().createDataModel(cal);
            // The model column falls back to column 0, the view column to the model column, and
            // the parent column to -1, where rows of that layer get no parent and so no node.
            int modelCol = column(model, config.getModelColumn(), 0);
            int viewCol = column(model, config.getViewColumn(), modelCol);
            int parentCol = layer == 0 ? -1 : column(model, config.getAssociatedField(), -1);
            List<JQNode.QNode> current = new ArrayList<JQNode.QNode>();
            Map<String, Integer> childCount = new LinkedHashMap<String, Integer>();
            Set<String> seen = new HashSet<String>();
            for (int r = 0, n = model.getRowCount(); r < n; r++) {
                String value = GeneralUtils.objectToString(model.getValueAt(r, modelCol));
                String text = GeneralUtils.objectToString(model.getValueAt(r, viewCol));
                List<JQNode.QNode> under = new ArrayList<JQNode.QNode>();
                if (layer == 0) {
                    // A single null parent makes each top row a root with parent id "0".
                    under.add(null);
                } else if (parentCol >= 0) {
                    String parentValue = GeneralUtils.objectToString(model.getValueAt(r, parentCol));
                    // Values are compared as strings, and a row goes under every node of the layer
                    // above with that value, so a repeated parent value duplicates the row.
                    for (JQNode.QNode p : parents) {
                        if (p.getValue().equals(parentValue)) {
                            under.add(p);
                        }
                    }
                }
                for (JQNode.QNode parent : under) {
                    String parentId = parent == null ? "0" : parent.getId();
                    // The seen set is per layer, so a second row with value "a" under parent "2"
                    // is skipped, but one under "3" is not.
                    if (removeRepeat && !seen.add(parentId + "\n" + value)) {
                        continue;
                    }
                    // Children are numbered from 1 per parent: roots get "1", "2", the children of
                    // "2" get "2-1", "2-2", and a child of "2-1" gets "2-1-1".
                    int index = childCount.containsKey(parentId) ? childCount.get(parentId) + 1 : 1;
                    childCount.put(parentId, index);
                    String id = parent == null ? String.valueOf(index) : parentId + "-" + index;
                    JQNode.QNode node = new JQNode.QNode(id, parentId, value, text, treeAttr.isMultipleSelection(), false, !leaf);
                    if (parent != null) {
                        parent.addChild(node);
                    }
                    nodes.put(id, node);
                    current.add(node);
                }
            }
            // The next layer matches only against nodes built in this layer.
            parents = current;
        }
        applyFilter();
    }

    private void applyFilter() {
        // A null or empty filter keeps the whole tree.
        if (StringUtils.isEmpty(filter)) {
            return;
        }
        Set<String> keep = new HashSet<String>();
        for (JQNode.QNode node : nodes.values()) {
            // A case-insensitive text match keeps the node and every ancestor up to the root and
            // expands those ancestors; descendants of a match stay only if they match too.
            if (TreeComboBoxDataFilter.indexOfIgnoreCase(node.getText(), filter)) {
                String id = node.getId();
                keep.add(id);
                JQNode.QNode cur = node;
                while (cur != null && !"0".equals(cur.getParentID())) {
                    keep.add(cur.getParentID());
                    cur = nodes.get(cur.getParentID());
                    if (cur != null) {
                        cur.setExpand(true);
                    }
                }
            }
        }
        // Map order is preserved, and the children lists of kept nodes are pruned in place to kept
        // ids.
        Map<String, JQNode.QNode> kept = new LinkedHashMap<String, JQNode.QNode>();
        for (Map.Entry<String, JQNode.QNode> e : nodes.entrySet()) {
            if (keep.contains(e.getKey())) {
                kept.put(e.getKey(), e.getValue());
                e.getValue().getChildren().removeIf(child -> !keep.contains(child.getId()));
            }
        }
        nodes.clear();
        nodes.putAll(kept);
    }

    private static int column(DataModel model, String name, int fallback) throws TableDataException {
        // An empty name, or a name the model doesn't have (negative index), gives the fallback.
        if (StringUtils.isNotEmpty(name)) {
            int index = model.getColumnIndex(name);
            if (index >= 0) {
                return index;
            }
        }
        return fallback;
    }

    /**
     * The tree as JSON: the top nodes with their children nested.
     */
    public JSONArray toJSONArray() throws JSONException {
        return JQNode.QNode.createAllTreeNodes(new ArrayList<JQNode.QNode>(nodes.values()));
    }

    /**
     * Whether every path (values from the top layer down, each the node's value or its text)
     * leads to a node of the tree; with selectLeafOnly the path must end at a leaf.
     */
    public boolean containsAllByViewOrModel(String[][] paths, boolean selectLeafOnly) {
        // A null array fails, while an empty array passes because no path is checked.
        if (paths == null) {
            return false;
        }
        for (String[] path : paths) {
            List<JQNode.QNode> level = new ArrayList<JQNode.QNode>();
            for (JQNode.QNode node : nodes.values()) {
                // Every path starts its search from the root nodes.
                if ("0".equals(node.getParentID())) {
                    level.add(node);
                }
            }
            JQNode.QNode found = null;
            for (String step : path) {
                found = null;
                for (JQNode.QNode node : level) {
                    // A step matches a node's value or text, and the first matching sibling is
                    // taken, so a later sibling with the same text is never searched; a null step
                    // matches nothing.
                    if (step != null && (step.equals(node.getValue()) || step.equals(node.getText()))) {
                        found = node;
                        break;
                    }
                }
                if (found == null) {
                    return false;
                }
                level = found.getChildren();
            }
            // An empty path leaves found null and fails.
            if (found == null || (selectLeafOnly && !found.getChildren().isEmpty())) {
                return false;
            }
        }
        return true;
    }
}
