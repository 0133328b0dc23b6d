package com.fr.stable.script;

import com.fr.stable.UtilEvalError;

/**
 * The formula calculator as the lower layers see it: it evaluates formula text, keeps attributes
 * for one evaluation run and looks names up in a stack of name spaces.
 */
public interface CalculatorProvider {

    /**
     * Evaluates formula text ("=A1+1" or "A1+1").
     */
    Object eval(String statement) throws UtilEvalError;

    /**
     * Evaluates formula text; a result that is a formula again is evaluated too.
     */
    Object evalValue(String statement) throws UtilEvalError;

    /**
     * Parses formula text into an expression tree.
     */
    Expression parse(String statement) throws antlr.ANTLRException;

    /**
     * The concrete calculator behind this provider.
     */
    <T extends CalculatorProvider> T asInstance();

    Object getAttribute(Object key);

    void setAttribute(Object key, Object value);

    void removeAttribute(Object key);

    void pushNameSpace(NameSpace nameSpace);

    boolean removeNameSpace(NameSpace nameSpace);

    /**
     * The cell the evaluation currently stands on.
     */
    CurrentLocator getLocator();

    /**
     * Looks a variable (a name, or a cell atom) up in the name spaces.
     */
    Object resolveVariable(Object name) throws UtilEvalError;
}
