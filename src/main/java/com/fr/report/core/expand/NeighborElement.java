package com.fr.report.core.expand;

/**
 * An element of an expanded sheet that knows its left and up neighbours, the elements it was
 * expanded under.
 */
public interface NeighborElement {

    /**
     * @return the left neighbour, or null
     */
    NeighborElement getLeftNE();

    /**
     * @return the up neighbour, or null
     */
    NeighborElement getUpNE();
}
