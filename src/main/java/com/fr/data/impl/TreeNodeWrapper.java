package com.fr.data.impl;

/**
 * The layers of a layer-built tree together with its performance-first setting, as the designer
 * hands them to the tree widget.
 */
public class TreeNodeWrapper {

    private final boolean performanceFirst;

    private final TreeNodeAttr[] treeNodeAttrs;

    public TreeNodeWrapper(boolean performanceFirst, TreeNodeAttr[] treeNodeAttrs) {
        this.performanceFirst = performanceFirst;
        this.treeNodeAttrs = treeNodeAttrs;
    }

    public boolean isPerformanceFirst() {
        return performanceFirst;
    }

    public TreeNodeAttr[] getTreeNodeAttrs() {
        return treeNodeAttrs;
    }
}
