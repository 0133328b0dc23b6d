package com.fr.stable;

/**
 * An object that can be copied through a public clone.
 */
public interface FCloneable extends Cloneable {

    /**
     * @return a copy of this object
     * @throws CloneNotSupportedException if it can't be copied
     */
    Object clone() throws CloneNotSupportedException;
}
