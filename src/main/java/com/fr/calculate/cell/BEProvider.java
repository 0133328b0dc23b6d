package com.fr.calculate.cell;

/**
 * A group of results expanded from one template cell.
 */
public interface BEProvider {

    /**
     * @return the template cell the results were expanded from
     */
    CellProvider get_ce_from();
}
