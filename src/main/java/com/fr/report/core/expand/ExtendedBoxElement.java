package com.fr.report.core.expand;

import com.fr.base.present.Present;
import com.fr.report.cell.AbstractCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.stable.ColumnRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One result of a group ({@link LinkedBoxElement}): the value of its template cell worked out for
 * some rows of the data set. It starts at the place of its template cell; the layout of the grid
 * moves it to its place on the result sheet.
 */
public class ExtendedBoxElement extends AbstractCellElement implements ExpandBoxCell {

    /**
     * A rough size of a result without its rows, in memory units.
     */
    private static final long BASE_MEASURE = 64;

    private int[] rows;
    private LinkedBoxElement beFrom;
    private int resultIndex;
    private List<LinkedBoxElement> leftSonBes;
    private Present present;

    /**
     * @param rows   the rows of the data set the result stands for
     * @param value  the worked out value
     * @param beFrom the group the result belongs to
     */
    public ExtendedBoxElement(int[] rows, Object value, LinkedBoxElement beFrom) {
        super(beFrom.get_ce_from().getColumn(), beFrom.get_ce_from().getRow(),
                beFrom.get_ce_from().getColumnSpan(), beFrom.get_ce_from().getRowSpan(), value);
        this.rows = rows;
        this.beFrom = beFrom;
    }

    public LinkedBoxElement getBeFrom() {
        return beFrom;
    }

    public int[] getRows() {
        return rows;
    }

    public CalcContext getLeftPE() {
        return beFrom.getLeftPE();
    }

    public CalcContext getUpPE() {
        return beFrom.getUpPE();
    }

    public ColumnRow getColumnRowFrom() {
        return beFrom.getColumnRowFrom();
    }

    /**
     * @return the result itself, the only result of this context
     */
    public List<BoxCell> getResultBoxCE() {
        return Collections.<BoxCell>singletonList(this);
    }

    public int get_result_index() {
        return resultIndex;
    }

    public void mark_result_index(int index) {
        this.resultIndex = index;
    }

    public List<LinkedBoxElement> getLeftSonBes() {
        return leftSonBes;
    }

    public void addLeftSonBe(LinkedBoxElement be) {
        if (leftSonBes == null) {
            leftSonBes = new ArrayList<LinkedBoxElement>();
        }
        leftSonBes.add(be);
    }

    public void setLeftSonBe(List<LinkedBoxElement> bes) {
        this.leftSonBes = bes;
    }

    @Override
    public CellExpandAttr getCellExpandAttr() {
        TemplateCellElement template = beFrom.get_ce_from();
        return template == null ? null : template.getCellExpandAttr();
    }

    /**
     * @return false: a result of the paged calculation is shown, not edited
     */
    public boolean isWrite() {
        return false;
    }

    public long measure() {
        return BASE_MEASURE + (rows == null ? 0 : rows.length * 4L);
    }

    public Present getPresent() {
        return present;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ExtendedBoxElement cloned = (ExtendedBoxElement) super.clone();
        if (leftSonBes != null) {
            cloned.leftSonBes = new ArrayList<LinkedBoxElement>(leftSonBes);
        }
        return cloned;
    }
}
