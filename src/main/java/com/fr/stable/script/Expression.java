/*
 * Wraps a parsed formula's root node, passing evaluation, text and children through to it.
 */
package com.fr.stable.script;

import com.fr.stable.UtilEvalError;

/**
 * A whole parsed formula; it evaluates its root node.
 */
public class Expression extends Node {

    private final Node root;

    public Expression(Node root) {
        this.root = root;
    }

    @Override
    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        // A null root yields null here, empty text and no children.
        return root == null ? null : root.eval(calculator);
    }

    @Override
    public String getExpression() {
        return root == null ? "" : root.getExpression();
    }

    @Override
    public Node[] getChildren() {
        return root == null ? new Node[0] : new Node[]{root};
    }
}
