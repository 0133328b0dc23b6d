package com.fr.report.core.expand;

import com.fr.base.BaseUtils;
import com.fr.base.chart.BaseChartCollection;
import com.fr.calculate.cell.BEProvider;
import com.fr.general.Inter;
import com.fr.general.data.DataModel;
import com.fr.interruption.BEExtendScene;
import com.fr.interruption.Condition;
import com.fr.interruption.Conditions;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.performance.PerformanceManager;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.SubReport;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.core.box.BoxElement;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.DeathCycleException;
import com.fr.stable.Primitive;
import com.fr.stable.monitor.MemoryHelper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A box element linked to its left and up parents, expanded from one template cell into box cells.
 *
 * @see ElementPosition
 */
public class LinkedBoxElement extends BoxElement implements CalcContext, BEProvider {
    /**
     * the left parent. null means no left.
     */
    CalcContext leftPE;

    /**
     * the up parent.
     */
    CalcContext upPE;

    /**
     * The slot holding the template cell and its elements.
     */
    BoxSlot elementTable;

    /**
     * the box cells this element is expanded into.
     */
    List<BoxCell> boxCells;

    /**
     * children of this node.
     */
    LinkedBoxElement[] children;
    /**
     * -1 means not computed yet. A real hash of -1 is simply recomputed on each call, with the
     * same result.
     */
    private transient int cachedHash = -1;

    static {
        verifyLicense();
    }

    /**
     * hashcode, computed once and cached.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        if (cachedHash == -1) {
            cachedHash = super.hashCode();
        }
        return cachedHash;

    }

    /**
     * Construct a BoxCell and set its two parents.
     *
     * @param left the left parent
     * @param up   the up parent
     */
    public LinkedBoxElement(CalcContext left, CalcContext up) {
        // Going through setLeftPE registers this element with a BoxCell left parent.
        setLeftPE(left);
        setUpPE(up);
    }

    /**
     * Returns the value of the leftPE attribute
     *
     * @return The leftPE value
     */
    @Override
    public CalcContext getLeftPE() {
        return leftPE;
    }

    /**
     * Returns the value of the upPE attribute
     *
     * @return The upPE value
     */
    @Override
    public CalcContext getUpPE() {
        return upPE;
    }

    /**
     * @return The column and row of the template cell.
     */
    @Override
    public ColumnRow getColumnRowFrom() {
        return elementTable.getColumnRowFrom();
    }


    @Override
    public List<BoxCell> getResultBoxCE() {
        return boxCells;
    }

    public void setResultBoxCE(List<BoxCell> list) {
        this.boxCells = list;
    }

    /**
     * Replace a child with other ones.
     *
     * @param old       old child
     * @param neighbors new children.
     */
    void replaceChild(LinkedBoxElement old, LinkedBoxElement[] neighbors) {
        // Only the first child that is identical to old is replaced; if none is found, nothing
        // changes. Example: children [A, B, C] with B replaced by [X, Y] become [A, X, Y, C]. An
        // empty neighbors array removes old.
        for (int i = 0; i < this.children.length; i++) {
            if (this.children[i] == old) {
                if (neighbors.length == 1) {
                    this.children[i] = neighbors[0];
                } else {
                    LinkedBoxElement[] oldChildren = this.children;
                    this.children = new LinkedBoxElement[oldChildren.length + neighbors.length - 1];
                    System.arraycopy(oldChildren, 0, this.children, 0, i);
                    System.arraycopy(neighbors, 0, this.children, i, neighbors.length);
                    System.arraycopy(oldChildren, i + 1, this.children, i + neighbors.length, oldChildren.length - i - 1);
                }

                return;
            }
        }
    }


    /**
     * Copies the children recursively.
     *
     * @param elementHolderMap child to copy list
     * @param copyTimes        the copy times
     * @param copiedElementMap template cell to copied elements
     */
    void expandCopies(Map<LinkedBoxElement, ChildCopyHolder> elementHolderMap, int copyTimes, Map copiedElementMap) {
        // Each child is expanded once per elementHolderMap, so a child reached twice is skipped.
        // Its list holds the child itself plus copyTimes - 1 clones, and is empty when copyTimes
        // is 0.
        if (children == null) {
            return;
        }

        Condition condition = Conditions.get(BEExtendScene.EXTEND);
        for (int ci = 0; ci < children.length; ci++) {
            if (!elementHolderMap.containsKey(children[ci])) {
                List newChildrenList = new ArrayList(copyTimes);
                if (copyTimes > 0) {
                    newChildrenList.add(children[ci]);
                }
                for (int i = 1; i < copyTimes; i++) {
                    // check the memory every 1024 copies
                    if ((i & 0x3FF) == 0) {
                        condition.setMetric(i);
                        MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(condition);
                    }
                    try {
                        LinkedBoxElement e = (LinkedBoxElement) children[ci].clone();
                        newChildrenList.add(e);
                    } catch (CloneNotSupportedException cnse) {
                        FineLoggerFactory.getLogger().error(cnse.getMessage(), cnse);
                        // On a clone failure the original is added again, so the list still has
                        // copyTimes entries.
                        newChildrenList.add(children[ci]);
                    }
                }
                elementHolderMap.put(children[ci], new ChildCopyList(newChildrenList));

                TemplateCellElement ce = children[ci].get_ce_from();
                // Copies are collected per template cell, so children from the same cell
                // accumulate in one list.
                List copyList = (List) copiedElementMap.get(ce);
                if (copyList == null) {
                    copyList = new ArrayList();
                    copiedElementMap.put(ce, copyList);
                }
                copyList.addAll(newChildrenList);

                // The recursion runs on the original child, after its entry is in the map.
                children[ci].expandCopies(elementHolderMap, copyTimes, copiedElementMap);
            }
        }
    }

    /**
     * @return the index of this element in its slot, or -1.
     */
    int indexInTable() {
        // Matching is by identity, not equals.
        int size = elementTable.elements.size();
        for (int i = 0; i < size; i++) {
            if (elementTable.elements.get(i) == this) {
                return i;
            }
        }
        return -1;
    }


    /**
     * @return The collection of BoxCells that this element is expanded to.
     */
    protected List<BoxCell> cc_ce_array(List<BoxCell> scrollCells) {
        // Only the first call takes effect. The given list is kept as is, not copied, and result
        // indexes are 1-based.
        if (this.boxCells == null) {
            this.boxCells = scrollCells;

            int size = this.boxCells.size();
            for (int i = 0; i < size; i++) {
                BoxCell innerTemplateBoxCell = this.boxCells.get(i);
                innerTemplateBoxCell.mark_result_index(i + 1);
            }
        }

        return this.boxCells;
    }

    /**
     * Called for the expansion of this element.
     *
     * @param tc the executor
     * @return The collection of BoxCells that this element is expanded to.
     */
    protected List<BoxCell> cc_ce_array(Calculator c, List visiting, LinkedList trace, CellSheetExecutor tc) {
        // Results are computed once and cached. The visiting list detects a cell that depends on
        // itself, which throws DeathCycleException instead of recursing without end.
        if (boxCells == null) {
            if (visiting.contains(this)) {
                throw new DeathCycleException(c, Inter.getLocText("Fine-Engine_NS_Exception_DeathCircle") + get_ce_from(), InterProviderFactory.getFrontProvider().getLocText("Fine-Engine_NS_Exception_DeathCircle") + get_ce_from());
            }

            visiting.add(this);
            trace.add(this);
            try {
                Object value = get_ce_from().getValue();
                if (value instanceof DSColumn) {
                    // The locator is pointed at this cell's template position before the column is
                    // evaluated.
                    c.getLocator().updateOriginal(getColumnRowFrom());
                    boxCells = tc.dealWithBEDSColumn(this, (DSColumn) value);
                } else if (value instanceof SubReport) {
                    boxCells = tc.dealWithSubReport(this, (SubReport) value);
                } else if (value instanceof BaseChartCollection) {
                    try {
                        // The chart is cloned so that evaluating its formulas does not change the
                        // template's chart.
                        BaseChartCollection b = (BaseChartCollection) ((BaseChartCollection) value).clone();
                        c.getLocator().updateOriginal(getColumnRowFrom());
                        b.calculateFormula(c);
                        boxCells = tc.dealWithBENormal(this, b);
                    } catch (CloneNotSupportedException e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                } else {
                    if (value instanceof String) {
                        value = BaseUtils.textToString((String) value);
                    }
                    boxCells = tc.dealWithBENormal(this, value);
                }


                CellExpandAttr expandAttr = get_ce_from().getCellExpandAttr();
                // pad the results with empty cells up to a multiple of the multiple number
                if (expandAttr != null && expandAttr.getMultipleNumber() != -1) {
                    int mn = expandAttr.getMultipleNumber();
                    List list = new ArrayList(boxCells);
                    // Pads with empty cells up to the next multiple. Example: 7 results with
                    // multiple 3 give 7 % 3 = 1, so cells are added for i = 1 and 2, giving 9.
                    // When the size is already a multiple, supplyNum is 0 and the loop does not
                    // run.
                    int supplyNum = boxCells.size() % mn;
                    for (int i = supplyNum; i < mn && i > 0; i++) {
                        ExpandBoxCell emptyCell = createBoxCE_Extends(new int[0], Primitive.NULL, this);
                        list.add(emptyCell);
                    }
                    boxCells = list;
                }

                // Numbering comes after padding, so padding cells get indexes too, 1-based.
                int size = boxCells.size();
                for (int i = 0; i < size; i++) {
                    BoxCell innerTemplateBoxCell = boxCells.get(i);
                    innerTemplateBoxCell.mark_result_index(i + 1);
                }
            } finally {
                // Cleanup runs in finally, so a failed evaluation does not leave this element
                // marked as visiting.
                visiting.remove(this);
                trace.removeLast();
            }
        }

        return boxCells;
    }

    /**
     * Create an ExpandBoxCell for this element.
     *
     * @param ri  the indexes
     * @param val The value
     * @param ce  The element
     * @return created ExpandBoxCell
     */
    protected ExpandBoxCell createBoxCE_Extends(int[] ri, Object val, LinkedBoxElement ce) {
        return new ExtendedBoxElement(ri, val, ce);
    }

    /**
     * Add one more expanded box cell.
     */
    public void insert_more_ce(BoxCell moreBoxCells) {
        // Null is ignored. The new cell's index is the list size after adding, which is 1-based.
        if (moreBoxCells == null) {
            return;
        }

        if (this.boxCells == null) {
            this.boxCells = new ArrayList();
        }

        this.boxCells.add(moreBoxCells);
        moreBoxCells.mark_result_index(this.boxCells.size());
    }

    /**
     * Add more expanded box cells.
     */
    public void insert_more_ce(List<BoxCell> bc) {
        // An empty list is ignored. With no results yet, the given list itself is adopted, and
        // later inserts append into it.
        if (bc.isEmpty()) {
            return;
        }

        int index = 0;
        if (this.boxCells == null) {
            this.boxCells = bc;
        } else {
            // Numbering continues after the existing cells. Example: 3 existing and 2 added give
            // indexes 4 and 5.
            index = this.boxCells.size();
            this.boxCells.addAll(bc);
        }


        for (int i = 0; i < bc.size(); i++) {
            BoxCell innerTemplateBoxCell = bc.get(i);
            // 结果顺序应该是扩展时一起放在后面的位置
            innerTemplateBoxCell.mark_result_index(index + i + 1);
        }
    }

    /**
     * Returns the original TemplateCellElement that this element is copied from.
     *
     * @return The original TemplateCellElement.
     */
    @Override
    public TemplateCellElement get_ce_from() {
        return elementTable.templateElement;
    }

    /**
     * Clone此BoxElement
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Every clone is counted with the runtime monitor before any copying.
        PerformanceManager.getRuntimeMonitor().checkAddBeCount(1);

        LinkedBoxElement result = (LinkedBoxElement) super.clone();

        // Reset so the clone computes its own hash instead of carrying the original's.
        result.cachedHash = -1;
        if (children != null) {
            // The new array has the same length but holds only nulls; children are not copied
            // here.
            result.children = new LinkedBoxElement[children.length];
        }

        // Parents are set again through the setters so that a BoxCell left parent also registers
        // the clone as a left son.
        copyPeersTo(result);
        return result;
    }

    /**
     * Only non-null parents are set. The setters re-run addLeftSonBe for the clone.
     */
    private void copyPeersTo(LinkedBoxElement result) {
        if (leftPE != null) {
            result.setLeftPE(leftPE);
        }
        if (upPE != null) {
            result.setUpPE(upPE);
        }
    }


    /**
     * Returns the string representation of this object
     *
     * @return a string representation of this object.
     */
    @Override
    public String toString() {
        return "BE:" + elementTable.getColumnRowFrom() + "<" + hashCode() + ">";
    }

    /**
     * Returns the value of the elementTable attribute
     *
     * @return The elementTable value
     */
    @Override
    public BoxSlot getBEB() {
        return elementTable;
    }

    /**
     * Sets the value of the elementTable attribute
     *
     * @param elementTable The new elementTable value
     */
    public void setBEB(BoxSlot elementTable) {
        this.elementTable = elementTable;
    }

    /**
     * Not supported.
     */
    @Override
    public int getBEIndex() {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported.
     */
    @Override
    public NeighborElement getLeftNE() {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported.
     */
    @Override
    public Iterator getResultBoxIterator() {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported.
     */
    @Override
    public int getResultBoxSize() {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported.
     */
    @Override
    public NeighborElement getUpNE() {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets the value of the leftPE attribute
     *
     * @param leftPE The new leftPE value
     */
    public void setLeftPE(CalcContext leftPE) {
        this.leftPE = leftPE;
        if (leftPE instanceof BoxCell) {
            ((BoxCell) leftPE).addLeftSonBe(this);
        }
    }

    /**
     * Sets the value of the upPE attribute
     *
     * @param upPE The new upPE value
     */
    public void setUpPE(CalcContext upPE) {
        this.upPE = upPE;
    }

    /**
     * @return Returns the ds name.
     */
    String getSourceDsName() {
        return elementTable.getSourceDsName();
    }

    /**
     * @param dsName The ds name to set.
     */
    public void setSourceDSName(String dsName) {
        elementTable.setSourceDsName(dsName);
    }

    /**
     * @return Returns the sourceResultSet.
     */
    DataModel getSourceResultSet() {
        // When the source is not fixed, each element has its own data model in the slot's map;
        // otherwise all share one.
        if (!elementTable.isSourceFixed()) {
            return elementTable.sourceResultSets.get(this);
        } else {
            return elementTable.getSourceResultSet();
        }
    }

    /**
     * @param sourceResultSet The sourceResultSet to set.
     */
    public void setSourceResultSet(DataModel sourceResultSet) {
        if (!elementTable.isSourceFixed()) {
            elementTable.sourceResultSets.put(this, sourceResultSet);
        }

        // The shared model is always overwritten, so it holds whichever was set last.
        elementTable.setSourceResultSet(sourceResultSet);
    }

    private static void verifyLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        } else {
            Method[] methods = license.getClass().getMethods();
            String[] fields = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

            for (Method method : methods) {
                String methodName = method.getName();
                if (!methodName.equals("getJSONObject") && (methodName.startsWith("is")
                        || methodName.startsWith("get") || methodName.startsWith("max")
                        || ArrayUtils.contains(fields, methodName))) {
                    if (!Modifier.isNative(method.getModifiers())) {
                        throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                    }
                }
            }

        }
    }
}
