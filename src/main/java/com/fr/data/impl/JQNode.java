package com.fr.data.impl;

import com.fr.data.Dictionary;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A node of the tree widget's data as sent to the browser: its value (the stored value, the
 * dictionary's model) and its text (what is shown, the view). A plain JQNode is one node of a
 * layer loaded by ajax: {"id", "text", "value", "isParent"}. Ids are the positions of the node and its
 * ancestors among their siblings: "2-3" is the third child of the second root.
 */
public class JQNode {

    private final String id;
    private final String text;
    private final String value;
    private final boolean hasChildren;

    public JQNode(String id, String value, String text, boolean hasChildren) {
        this.id = id;
        this.text = text;
        this.value = value;
        this.hasChildren = hasChildren;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("id", id);
        jo.put("text", text);
        jo.put("value", value);
        jo.put("isParent", hasChildren);
        return jo;
    }

    /**
     * The nodes (JQNode) of a list as a JSON array.
     */
    public static JSONArray toJSONArray(List nodes) throws JSONException {
        JSONArray array = JSONArray.create();
        if (nodes != null) {
            for (Object node : nodes) {
                array.put(((JQNode) node).toJSONObject());
            }
        }
        return array;
    }

    /**
     * The check state of a node of a multiple-selection tree.
     */
    public enum CheckStatus {
        NOCHECK, CHECKED, HALFCHECKED
    }

    /**
     * Identifies an entry under a parent, to drop repeated entries of one parent.
     */
    public static class Node {
        private final String parentId;
        private final Dictionary.MV mv;

        public Node(String parentId, Dictionary.MV mv) {
            this.parentId = parentId;
            this.mv = mv;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Node && AssistUtils.equals(parentId, ((Node) obj).parentId)
                    && AssistUtils.equals(mv, ((Node) obj).mv);
        }

        @Override
        public int hashCode() {
            return AssistUtils.hashCode(parentId, mv);
        }
    }

    /**
     * A node of a tree loaded as a whole: it knows its parent's id ("0" for a root) and its
     * children, and whether it is shown expanded.
     */
    public static class QNode implements Cloneable {
        private final String id;
        private final String parentID;
        private final String text;
        private final String value;
        private final boolean multipleSelection;
        private final CheckStatus checkStatus;
        private boolean expand;
        private final boolean hasChildren;
        private List<QNode> children = new ArrayList<QNode>();

        public QNode(String id, String parentID, String value, String text, boolean multipleSelection,
                     boolean expand, boolean hasChildren) {
            this(id, parentID, value, text, multipleSelection, CheckStatus.NOCHECK, expand, hasChildren);
        }

        public QNode(String id, String parentID, String value, String text, boolean multipleSelection,
                     CheckStatus checkStatus, boolean expand, boolean hasChildren) {
            this.id = id;
            this.parentID = parentID;
            this.text = text;
            this.value = value;
            this.multipleSelection = multipleSelection;
            this.checkStatus = checkStatus;
            this.expand = expand;
            this.hasChildren = hasChildren;
        }

        public String getId() {
            return id;
        }

        public String getParentID() {
            return parentID;
        }

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        public List<QNode> getChildren() {
            return children;
        }

        public void addChild(QNode child) {
            children.add(child);
        }

        /**
         * The node as JSON. Its children are included when withChildren is true; with
         * onlyExpanded, only the children of an expanded node are.
         */
        public JSONObject toJSONObject(boolean withChildren, boolean onlyExpanded) throws JSONException {
            JSONObject jo = JSONObject.create();
            jo.put("id", id);
            jo.put("pId", parentID);
            jo.put("text", text);
            jo.put("value", value);
            jo.put("isParent", hasChildren || !children.isEmpty());
            jo.put("open", expand);
            if (multipleSelection) {
                jo.put("checked", checkStatus == CheckStatus.CHECKED);
                jo.put("halfCheck", checkStatus == CheckStatus.HALFCHECKED);
            }
            if (withChildren && !children.isEmpty() && (!onlyExpanded || expand)) {
                JSONArray array = JSONArray.create();
                for (QNode child : children) {
                    array.put(child.toJSONObject(true, onlyExpanded));
                }
                jo.put("ChildNodes", array);
            }
            return jo;
        }

        @Override
        public QNode clone() {
            try {
                QNode clone = (QNode) super.clone();
                clone.children = new ArrayList<QNode>();
                return clone;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        /**
         * The roots of the list (nodes whose parent is not in the list) with their children
         * nested. A tree loaded by ajax nests only the children of expanded nodes; the others
         * are loaded when opened.
         */
        public static JSONArray createTreeNode(List nodes, boolean isAjax) throws JSONException {
            return roots(nodes, isAjax);
        }

        /**
         * The roots of the list with every child nested.
         */
        public static JSONArray createAllTreeNodes(List nodes) throws JSONException {
            return roots(nodes, false);
        }

        private static JSONArray roots(List nodes, boolean onlyExpanded) throws JSONException {
            JSONArray array = JSONArray.create();
            if (nodes == null) {
                return array;
            }
            Set<String> ids = new HashSet<String>();
            for (Object o : nodes) {
                if (o != null) {
                    ids.add(((QNode) o).id);
                }
            }
            Set<QNode> done = new HashSet<QNode>();
            for (Object o : nodes) {
                QNode node = (QNode) o;
                if (node != null && !ids.contains(node.parentID) && done.add(node)) {
                    array.put(node.toJSONObject(true, onlyExpanded));
                }
            }
            return array;
        }
    }
}
