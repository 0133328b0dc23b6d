package com.fr.stable.script;

import com.fr.stable.UtilEvalError;

import java.util.List;

/**
 * A node of a parsed formula.
 */
public abstract class Node {

    /**
     * Evaluates this node.
     */
    public abstract Object eval(CalculatorProvider calculator) throws UtilEvalError;

    /**
     * The formula text of this node, without the leading "=".
     */
    public abstract String getExpression();

    /**
     * The nodes directly below this one.
     */
    public Node[] getChildren() {
        return new Node[0];
    }

    /**
     * Shows this node and every node below it to the hunter.
     */
    public void traversal4Tiny(TinyHunter hunter) {
        hunter.hunt(this);
        for (Node child : getChildren()) {
            child.traversal4Tiny(hunter);
        }
    }

    /**
     * Collects the sheet names of the sheet-qualified references below this node.
     */
    public void trav4HuntSIL(List list) {
        for (Node child : getChildren()) {
            child.trav4HuntSIL(list);
        }
    }

    /**
     * Collects the block (report) names of the block-qualified references below this node.
     */
    public void trav4HuntBIL(List list) {
        for (Node child : getChildren()) {
            child.trav4HuntBIL(list);
        }
    }

    @Override
    public String toString() {
        return getExpression();
    }
}
