package com.fr.report.poly;

import com.fr.main.FineBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.report.AbstractECReport;

/**
 * A block of cells in a sheet made of blocks: a grid of template cells of its own, named within
 * its sheet.
 */
public class PolyECBlock extends AbstractECReport implements TemplateElementCase {

    private String blockName;
    private FineBook book;

    public PolyECBlock() {
    }

    /**
     * @return the workbook of the sheet the block lies in
     */
    public FineBook getBook() {
        return book;
    }

    public String getBlockName() {
        return blockName;
    }

    @Override
    protected CellElement createDefaultCellElement(int column, int row) {
        return new DefaultTemplateCellElement(column, row);
    }

    public TemplateCellElement getTemplateCellElement(int column, int row) {
        return (TemplateCellElement) getCellElement(column, row);
    }

    public void addCellElement(TemplateCellElement cellElement) {
        addCell(cellElement);
    }

    /**
     * Gives the calculated block everything of this block but its cells, and its name.
     */
    public void cloneWithoutCellCase(ResultECBlock result) throws CloneNotSupportedException {
        copyWithoutCellCase(result);
        result.setBlockName(blockName);
    }
}
