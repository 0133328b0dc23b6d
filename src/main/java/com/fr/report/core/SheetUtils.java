/*
 * Works out the default up and left parent of every cell in a template element case, so that cells
 * left on the default get a parent from the layout around them without forming a loop.
 * calculateDefaultParent makes three passes. A row-by-row scan keeps two column-indexed arrays of
 * candidate cells for up parents. A column-by-column scan keeps two row-indexed arrays for left
 * parents. A final pass hands each parent on to default cells in the gap between parent and child.
 * isUpCycle, isLeftCycle and willLeadToDeathCircle guard each assignment against loops, and
 * loading the class runs validateLicense first.
 */
package com.fr.report.core;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 模板中的节点并不是互相独立的,而是有着相互关系的,这个关系主要是父子关系.本类的主要功能有:<br>
 *    1.判断模板单元格的父格是否形成循环;<br>
 *    2.计算模板单元格的默认左父格和上父格.<br>
 */
public class SheetUtils {
    static {
        // Runs once when the class is loaded; if validateLicense throws, class initialisation
        // fails and no method of this class can be used.
        validateLicense();
    }

    private SheetUtils() {
    }

    /**
     * Returns null when the cell has no expand attribute or no explicit up parent, which ends the
     * chain walk in isUpCycle.
     */
    private static TemplateCellElement getUpParent(TemplateElementCase tp, TemplateCellElement cell) {
        CellExpandAttr attr = cell.getCellExpandAttr();
        if (attr == null || attr.getUpParentColumnRow() == null) {
            return null;
        } else {
            return tp.getTemplateCellElement(cell.getCellExpandAttr().getUpParentColumnRow().column, cell.getCellExpandAttr().getUpParentColumnRow().row);
        }
    }

    /**
     * Walks the up-parent chain from the cell and counts each step; if adding a cell to the set
     * does not grow it to the count, that cell was seen before, so the chain loops. Example: A→B→A
     * gives set sizes 1, 2, 2 against counts 1, 2, 3, so it is a cycle at the third step.
     */
    private static boolean isUpCycle(TemplateElementCase tp, TemplateCellElement cell) {
        boolean isCycle = false;
        Set set = new HashSet();
        int totalNumber = 1;
        set.add(cell);
        TemplateCellElement parent = getUpParent(tp, cell);

        while (parent != null) {
            set.add(parent);
            totalNumber++;
            if (set.size() != totalNumber) {
                isCycle = true;
                break;
            }
            parent = getUpParent(tp, parent);
        }

        return isCycle;
    }

    /**
     * Unlike getUpParent this reads the expand attribute without a null check, so the cell must
     * already have one; calculateDefaultParent gives every cell an attribute in its first pass
     * before any left-cycle check runs.
     */
    private static TemplateCellElement getLeftParent(TemplateElementCase tp, TemplateCellElement cell) {
        if (cell.getCellExpandAttr().getLeftParentColumnRow() != null) {
            return tp.getTemplateCellElement(cell.getCellExpandAttr().getLeftParentColumnRow().column, cell.getCellExpandAttr().getLeftParentColumnRow().row);

        }
        return null;
    }

    /**
     * Same set-versus-count loop detection as isUpCycle, following left parents instead; a chain
     * that reaches a cell with no left parent ends with false.
     */
    private static boolean isLeftCycle(TemplateElementCase tp, TemplateCellElement cell) {
        boolean isCycle = false;
        Set set = new HashSet();
        int totalNumber = 1;
        set.add(cell);
        TemplateCellElement parent = getLeftParent(tp, cell);

        while (parent != null) {
            set.add(parent);
            totalNumber++;
            if (set.size() != totalNumber) {
                isCycle = true;
                break;
            }
            parent = getLeftParent(tp, parent);
        }
        return isCycle;
    }

    /**
     * The arrays are sized by the column and row counts, so every cell's position plus span must
     * fit within them, or the span loops index past the end.
     */
    public static void calculateDefaultParent(TemplateElementCase tp) {
        if (tp == null) {
            return;
        }

        int columns = tp.getColumnCount();
        int rows = tp.getRowCount();
        // row_pre holds the candidates the up-parent search reads; row_cur collects candidates
        // from cells already visited that have direction 1.
        CellElement[] row_pre = new CellElement[columns];
        CellElement[] row_cur = new CellElement[columns];

        for (int i = 0; i < rows; i++) {
            Iterator rowItr = tp.getRow(i);
            while (rowItr.hasNext()) {
                TemplateCellElement tce = (TemplateCellElement)rowItr.next();
                if (tce == null) {
                    continue;
                }

                CellExpandAttr cellAttr = tce.getCellExpandAttr();
                if (cellAttr == null) {
                    cellAttr = new CellExpandAttr();
                    // A cell without attributes gets direction 2, which matches neither the 1 nor
                    // the 0 test below, so it never becomes a parent candidate in either pass.
                    cellAttr.setDirection((byte) 2);
                    tce.setCellExpandAttr(cellAttr);
                }

                //if缺省
                if (cellAttr.isUpParentDefault()) {
                    CellElement parent = null;
                    int col = tce.getColumn();
                    int span = tce.getColumnSpan();
                    // Scans the columns the cell spans, left to right, and stops at the first
                    // entry that is neither empty nor the cell itself. Example: a cell at column 2
                    // with span 3 checks row_pre[2], [3] and [4]. If nothing matches, the loop
                    // ends holding the last entry, which may be null or the cell itself, and the
                    // next statement maps both of those to no parent.
                    for (int m = 0; m < span; m++) {
                        parent = row_pre[m + col];
                        if (parent != null && parent != tce) { //注意这里是parent != tce
                            break;//如果找到了, 就结束.
                        }
                    }
                    cellAttr.setUpParentColumnRow(
                            parent == null || parent == tce ? null : ColumnRow.valueOf(parent.getColumn(), parent.getRow())
                    );
                    // If the chosen parent closes a loop, the choice is dropped and the search is
                    // repeated against row_cur.
                    if (isUpCycle(tp, tce)) {
                        cellAttr.setUpParentColumnRow(null);
                        // From here row_pre and row_cur name the same array, so every later write
                        // to row_cur is also seen by later up-parent searches.
                        row_pre = row_cur;//pre重新保存了
                        parent = null;
                        span = tce.getColumnSpan();
                        for (int m = 0; m < span; m++) {
                            parent = row_cur[m + col];
                            if (parent != null && parent != tce) { //注意这里是parent != tce
                                break;
                            }
                        }

                        cellAttr.setUpParentColumnRow(
                                parent == null || parent == tce ? null : ColumnRow.valueOf(parent.getColumn(), parent.getRow())
                        );
                    }

                }

                // When the cell is not in an up cycle, its spanned entries in row_cur are reset
                // from row_pre before the direction check below may overwrite them.
                if (!isUpCycle(tp, tce)) {
                    int columnSpan = tce.getColumnSpan();
                    for (int m = 0; m < columnSpan; m++) {
                        row_cur[m + tce.getColumn()] = row_pre[m + tce.getColumn()];
                    }
                }

                //一个''代表列跨度'',间接的影响了row.
                if (cellAttr.getDirection() == 1) {
                    int col = tce.getColumn();
                    int span = tce.getColumnSpan();
                    for (int m = 0; m < span; m++) {
                        // Each spanned column records this cell as the candidate up parent for
                        // cells in later rows, but only while the cell is not part of an up cycle.
                        if (!isUpCycle(tp, tce)) {
                            row_cur[m + col] = tce;
                        }
                    }
                } else {
                    //有默认值了,upParent可以不用记录.有upParent呢,
                    //也不用记录,因为,left对于upParent是独立的.
                    if (!cellAttr.isUpParentDefault() && cellAttr.getUpParentColumnRow() == null) {
                        int col = tce.getColumn();
                        int span = tce.getColumnSpan();
                        for (int m = 0; m < span; m++) {
                            row_cur[m + col] = null;
                        }
                    }
                }
            }
        }

        // Mirrors the row pass with rows and columns swapped: row-indexed arrays, left parents,
        // and cells with direction 0 as candidates.
        CellElement[] col_pre = new CellElement[rows];
        CellElement[] col_cur = new CellElement[rows];
        for (int i = 0; i < columns; i++) {
            Iterator colItr = tp.getColumn(i);
            while (colItr.hasNext()) {
                TemplateCellElement tce = (TemplateCellElement)colItr.next();
                if (tce == null) {
                    continue;
                }

                CellExpandAttr attr = tce.getCellExpandAttr();
                if (attr == null) {
                    attr = new CellExpandAttr();
                    attr.setDirection((byte) 2);
                    tce.setCellExpandAttr(attr);
                }

                if (attr.isLeftParentDefault()) {
                    CellElement parent = null;
                    int row = tce.getRow();
                    int rowSpanz = tce.getRowSpan();
                    for (int m = 0; m < rowSpanz; m++) {
                        parent = col_pre[m + row];
                        if (parent != null && parent != tce) {
                            break;
                        }
                    }
                    attr.setLeftParentColumnRow(
                            parent == null || parent == tce ? null : ColumnRow.valueOf(parent.getColumn(), parent.getRow())
                    );
                    if (isLeftCycle(tp, tce)) {
                        attr.setLeftParentColumnRow(null);
                        // As in the row pass, col_pre and col_cur share one array from here on.
                        col_pre = col_cur;//pre重新保存了
                        parent = null;
                        rowSpanz = tce.getRowSpan();
                        for (int m = 0; m < rowSpanz; m++) {
                            parent = col_cur[m + row];
                            if (parent != null && parent != tce) {
                                break;
                            }
                        }

                        attr.setLeftParentColumnRow(
                                parent == null || parent == tce ? null : ColumnRow.valueOf(parent.getColumn(), parent.getRow())
                        );
                    }

                }
                if (!isLeftCycle(tp, tce)) {
                    int rowSpan = tce.getRowSpan();
                    for (int m = 0; m < rowSpan; m++) {
                        col_cur[m + tce.getRow()] = col_pre[m + tce.getRow()];
                    }
                }

                if (attr.getDirection() == 0) {
                    int row = tce.getRow();
                    int rowSpan = tce.getRowSpan();
                    for (int m = 0; m < rowSpan; m++) {
                        if (!isLeftCycle(tp, tce)) {
                            col_cur[m + row] = tce;
                        }
                    }
                } else {
                    // Clears the candidates in the spanned rows when the left parent is neither
                    // default nor set.
                    if (!attr.isLeftParentDefault() && !(attr.getLeftParentColumnRow() != null)) {
                        int row = tce.getRow();
                        int rowSpan = tce.getRowSpan();
                        for (int m = 0; m < rowSpan; m++) {
                            col_cur[m + row] = null;
                        }
                    }
                }
            }
        }

        // Every cell has an expand attribute by now from the earlier passes, so attr is not
        // null-checked here. Each cell that has a parent passes it on to default cells in the gap
        // between the two.
        Iterator itr = tp.cellIterator();
        while (itr.hasNext()) {
            TemplateCellElement tce = (TemplateCellElement)itr.next();
            if (tce == null) {
                continue;
            }

            CellExpandAttr attr = tce.getCellExpandAttr();
            ColumnRow leftParent = attr.getLeftParentColumnRow();
            if (leftParent != null) {
                CellElement parent = tp.getCellElement(leftParent.column, leftParent.row);
                if (parent != null) {
                    setAreaDefaultLeftParent(tp, parent, tce);
                }
            }

            ColumnRow upParent = attr.getUpParentColumnRow();
            if (upParent != null) {
                CellElement parent = tp.getCellElement(upParent.column, upParent.row);
                if (parent != null) {
                    setAreaDefaultUpParent(tp, parent, tce);
                }
            }
        }

    }

    /**
     * Compares the row extents of parent and child, and passes an inclusive row range to
     * setDefaultLeftParent. Example: parent on rows 2–3 and child on row 6 (pend 3 < tstr 6) gives
     * rows 4..6. Overlapping extents, and equal last rows with the parent starting at or above the
     * child, change nothing.
     */
    private static void setAreaDefaultLeftParent(TemplateElementCase tp, CellElement parent, CellElement child) {
        int pstr = parent.getRow();
        int pend = parent.getRow() + parent.getRowSpan() - 1;
        int parentColumn = parent.getColumn();
        int tstr = child.getRow();
        int tend = child.getRow() + child.getRowSpan() - 1;
        if (pend == tend) {
            if (pstr <= tstr) {
                return;
            }
            // Same last row but the parent starts lower: the rows from the child's top to just
            // above the parent get it.
            setDefaultLeftParent(ColumnRow.valueOf(parentColumn, pstr), tp, tstr, pstr - 1);

        } else if (pend < tstr) {
            setDefaultLeftParent(ColumnRow.valueOf(parentColumn, pstr), tp, pend + 1, tstr);
        } else if (tend < pstr) {
            // The child lies wholly above the parent: the range runs from the child's last row to
            // the row just above the parent.
            setDefaultLeftParent(ColumnRow.valueOf(parentColumn, pstr), tp, tend, pstr - 1);
        }
    }

    /**
     * Column-wise twin of setAreaDefaultLeftParent: compares column extents and passes an
     * inclusive column range to setDefaultUpParent.
     */
    private static void setAreaDefaultUpParent(TemplateElementCase tp, CellElement parent, CellElement child) {
        int parentRow = parent.getRow();
        int pstr = parent.getColumn();
        int pend = parent.getColumn() + parent.getColumnSpan() - 1;
        int tstr = child.getColumn();
        int tend = child.getColumn() + child.getColumnSpan() - 1;
        if (pend == tend) {
            if (pstr <= tstr) {
                return;
            }
            setDefaultUpParent(ColumnRow.valueOf(pstr, parentRow), tp, tstr, pstr - 1);
        } else if (pend < tstr) {
            setDefaultUpParent(ColumnRow.valueOf(pstr, parentRow), tp, pend + 1, tstr);
        } else if (tend < pstr) {
            setDefaultUpParent(ColumnRow.valueOf(pstr, parentRow), tp, tend, pstr - 1);
        }
    }

    /**
     * Scans every cell in the case, across all columns, whose row lies in tstr..tend inclusive. A
     * cell is given the parent only if it holds no DSColumn, its left parent is still default and
     * unset, and the assignment would not close a loop.
     */
    private static void setDefaultLeftParent(ColumnRow parent, TemplateElementCase tp, int tstr, int tend) {
        Iterator itr = tp.cellIterator();
        while (itr.hasNext()) {
            TemplateCellElement ele = (TemplateCellElement)itr.next();
            int row = ele.getRow();
            if (row < tstr || row > tend) {
                continue;
            }

            if (ele.getValue() instanceof DSColumn) {
                continue;
            }

            CellExpandAttr attr = ele.getCellExpandAttr();
            if (attr.isLeftParentDefault() && attr.getLeftParentColumnRow() == null) {//没死锁的前提下
                if (!willLeadToDeathCircle(tp, parent, ColumnRow.valueOf(ele.getColumn(), ele.getRow()), new HashSet())) {
                    attr.setLeftParentColumnRow(parent);
                }
            }
        }
    }

    /**
     * Column-range twin of setDefaultLeftParent: cells in columns tstr..tend inclusive, with up
     * parents still default and unset, get the parent unless a loop would result.
     */
    private static void setDefaultUpParent(ColumnRow parent, TemplateElementCase tp, int tstr, int tend) {
        Iterator itr = tp.cellIterator();
        while (itr.hasNext()) {
            TemplateCellElement ele = (TemplateCellElement)itr.next();
            int column = ele.getColumn();
            if (column < tstr || column > tend) {
                continue;
            }

            if (ele.getValue() instanceof DSColumn) {
                continue;
            }

            CellExpandAttr attr = ele.getCellExpandAttr();
            if (attr.isUpParentDefault() && attr.getUpParentColumnRow() == null) {//没死锁的前提下
                if (!willLeadToDeathCircle(tp, parent, ColumnRow.valueOf(ele.getColumn(), ele.getRow()), new HashSet())) {
                    attr.setUpParentColumnRow(parent);
                }
            }
        }
    }

    /**
     * Decides whether making parent the parent of ele would loop. It looks up the parent cell and
     * reports true if that cell's own left or up parent is ele or is already in the visited set.
     * Otherwise it records both parents and recurses into each. The result is the OR of the two
     * branches, and a branch with no parent, no cell or no attribute returns false, so a loop
     * found down either branch makes the whole result true.
     */
    private static boolean willLeadToDeathCircle(TemplateElementCase tp, ColumnRow parent, ColumnRow ele, Set set) {
        if (parent == null || ele == null) {
            return false;
        }

        //是通过一个cell的单元格的位置,角标来得到这个cell的
        TemplateCellElement tce = tp.getTemplateCellElement(parent.column, parent.row);
        if (tce == null) {
            return false;
        }


        if (tce.getCellExpandAttr() == null) {
            return false;
        }

        CellExpandAttr attr = tce.getCellExpandAttr();
        ColumnRow leftParent = attr.getLeftParentColumnRow();
        ColumnRow upParent = attr.getUpParentColumnRow();

        if (set.contains(leftParent) || set.contains(upParent) ||
                ele.equals(attr.getLeftParentColumnRow()) || ele.equals(attr.getUpParentColumnRow()))
            return true;
        if (leftParent != null) {
            set.add(leftParent);
        }
        if (upParent != null) {
            set.add(upParent);
        }
        return willLeadToDeathCircle(tp, attr.getLeftParentColumnRow(), ele, set)
                || willLeadToDeathCircle(tp, attr.getUpParentColumnRow(), ele, set);
    }

    /**
     * Throws unless a license object exists and all of its public methods named with an is, get or
     * max prefix, or named in keys (getJSONObject excepted), are declared native.
     */
    private static void validateLicense() {
        License trialLic = FRCoreContext.getLicense();
        if (trialLic == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = trialLic.getClass().getMethods();
        String[] keys = new String[] {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : methods) {
            String mName = m.getName();
            if (!mName.equals("getJSONObject")
                    && (mName.startsWith("is") || mName.startsWith("get") || mName.startsWith("max") || ArrayUtils.contains(keys, mName))) {
                if (!Modifier.isNative(m.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + trialLic.getClass().getName() + ".");
                }
            }
        }
    }
}
