package com.fr.report.core.expand;

import com.fr.report.core.paging.ReportLayerBase;

import java.util.List;

/**
 * Visits the groups of cells of a layered report, top cell by top cell.
 */
public interface CellVisitor {

    /**
     * @param cell     the top cell of the group
     * @param children the cells of the group
     * @param end      the last row the group covers
     * @return true to stop visiting
     */
    boolean visit(ReportLayerBase.LayerCell cell, List children, int end);
}
