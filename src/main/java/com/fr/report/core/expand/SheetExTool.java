package com.fr.report.core.expand;

import com.fr.stable.script.ExTool;

/**
 * The tool put in the calculator while a sheet is expanded: formulas that refer to cells reach
 * the sheet's executor through it.
 */
public class SheetExTool implements ExTool {

    private CellSheetExecutor executor;

    public SheetExTool(CellSheetExecutor executor) {
        this.executor = executor;
    }
}
