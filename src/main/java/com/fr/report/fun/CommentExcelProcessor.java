package com.fr.report.fun;

import com.fr.report.elementcase.ElementCase;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Adds comments to the cells of a sheet exported to Excel (.xlsx). A plugin registers one under
 * the mark "CommentExcelProcessor".
 */
public interface CommentExcelProcessor {

    /**
     * @param sheet     the exported sheet
     * @param report    the report the sheet was made from
     * @param patriarch the drawing layer that holds the sheet's comments
     */
    void addCellComment(Sheet sheet, ElementCase report, Drawing patriarch);
}
