package com.fr.report.block;

/**
 * The calculated result of one block of a sheet made of blocks.
 */
public interface ResultBlock {

    /**
     * @return the name of the block
     */
    String getBlockName();
}
