package com.fr.writex.exception;

/**
 * A submit failure that can be traced back to one defined value, so the page can mark it.
 */
public interface ResolvableThrown {

    /**
     * @return the value (usually the cell) the failure belongs to
     */
    Object getDefineValue();
}
