package com.fr.report.poly;

import com.fr.report.block.ResultBlock;
import com.fr.report.stable.fun.Actor;
import com.fr.report.worksheet.AbstractResECWorkSheet;

/**
 * The calculated cells of a block ({@link PolyECBlock}), made by the actor that calculated them.
 */
public class ResultECBlock extends AbstractResECWorkSheet implements ResultBlock {

    private String blockName;
    private Actor actor;

    /**
     * @param actor the actor the block is calculated by; it keeps the block's cells
     */
    public ResultECBlock(Actor actor) {
        this.actor = actor;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    /**
     * Lets the actor keep the block's cells where it keeps them.
     *
     * @param cacheSize  the number of cells kept in memory
     * @param step       the number of rows or columns moved out at a time
     * @param loopColumn true to move out by columns
     */
    public void cacheCellElement(int cacheSize, int step, boolean loopColumn) {
        actor.cacheCellElement(this, cacheSize, step, loopColumn);
    }
}
