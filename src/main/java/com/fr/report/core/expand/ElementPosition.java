package com.fr.report.core.expand;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.FCloneable;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Position, spans and result index of a linked box element, together with the elements that reference it.
 *
 * @see LinkedBoxElement
 */
public class ElementPosition implements FCloneable, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Row span sits in the low 11 bits and column span in the bits above. Example: row span 3 and
     * column span 2 give spans = (2 << 11) | 3 = 4099; 4099 & 0x7ff = 3 and 4099 >> 11 = 2.
     */
    private static final int SPAN_SHIFT = 11;
    /**
     * 0x7ff covers 11 bits, so a row span read back ranges 0..2047.
     */
    private static final int LOW_MASK = 0x000007ff;
    /**
     * Covers bits 11 to 30; bit 31 is cleared whenever it is applied.
     */
    private static final int HIGH_MASK = 0x7ffff800;
    private int row, col;
    // low 11 bits hold the row span, the bits above hold the column span
    private int spans = 0;
    /**
     * The box element this position stands for.
     */
    transient LinkedBoxElement boxElement;
    int resultIndex;
    /**
     * A single reference, or a list of references once there is more than one.
     */
    private Object references = null;

    static {
        // Class initialization fails if the license check throws, and the class cannot be used
        // afterwards.
        verifyLicense();
    }

    /**
     * Creates a position for the given box element.
     *
     * @param boxElement the box element
     */
    public ElementPosition(LinkedBoxElement boxElement) {
        this.boxElement = boxElement;
    }

    /**
     * @return The box element.
     */
    public LinkedBoxElement getBoxElement() {
        return boxElement;
    }

    /**
     * @param boxElement the box element
     */
    public void setBoxElement(LinkedBoxElement boxElement) {
        this.boxElement = boxElement;
    }

    /**
     * @return The left parent of the box element.
     */
    public CalcContext getLeftPE() {
        return boxElement.getLeftPE();
    }

    /**
     * @return The up parent of the box element.
     */
    public CalcContext getUpPE() {
        return boxElement.getUpPE();
    }

    /**
     * @return The column and row the box element comes from.
     */
    public ColumnRow getColumnRowFrom() {
        return boxElement.getColumnRowFrom();
    }

    /**
     * @return The row Index.
     */
    public int getRow() {
        return row;
    }

    /**
     * row Index
     */
    public void setRow(int row) {
        this.row = row;
    }

    /**
     * Returns the spans in the cell.
     *
     * @return the span.
     */
    public int getRowSpan() {
        return spans & LOW_MASK;
    }

    /**
     * Setting the row span of the element.
     *
     * @param _row the row span
     */
    public void setRowSpan(int _row) {
        checkNotNegative(_row);
        // Clearing only the low bits keeps the column span already stored.
        spans &= HIGH_MASK;
        // The value is ORed in unmasked, so the row span is expected below 2048 or it lands in the
        // column span bits.
        spans |= _row;
    }

    /**
     * @return The column Index.
     */
    public int getColumn() {
        return col;
    }

    /**
     * column Index
     */
    public void setColumn(int col) {
        checkNotNegative(col);
        this.col = col;
    }

    /**
     * Returns the spans in the cell.
     *
     * @return the span.
     */
    public int getColumnSpan() {
        return (spans >> SPAN_SHIFT);
    }

    /**
     * Setting the column span of the element.
     *
     * @param _col the column span
     */
    public void setColumnSpan(int _col) {
        checkNotNegative(_col);
        // Clearing only the high bits keeps the row span already stored.
        spans &= LOW_MASK;
        spans |= (_col << SPAN_SHIFT);
    }

    /**
     * Setting the ResultIndex.
     *
     * @param resultIndex the ResultIndex
     */
    public void setResultIndex(int resultIndex) {
        this.resultIndex = resultIndex;
    }

    /**
     * Gets the ResultIndex.
     *
     * @return the ResultIndex
     */
    public int getResultIndex() {
        return this.resultIndex;
    }

    /**
     * @return The value of the template cell the box element comes from.
     */
    public Object getCellValue() {
        return boxElement.get_ce_from().getValue();
    }

    private void checkNotNegative(int i) {
        if (i < 0) {
            throw new IllegalArgumentException("Argument must >= 0 , but is " + i);
        }
    }

    /**
     * Add a new Reference to this PE.
     */
    public void addReference(LinkedBoxElement ref) {
        // Stored as null, then a bare element, then a list from the second reference on, so the
        // common single-reference case allocates no list. Duplicates are kept.
        if (references == null) {
            references = ref;
        } else if (!(references instanceof List)) {
            List list = new ArrayList(2);
            list.add(references);
            list.add(ref);
            references = list;
        } else {
            ((List) references).add(ref);
        }
    }

    /**
     * Get all References to this PE.
     */
    public List getReferences() {
        // The result is always read-only. For the list form it is a view, so later addReference
        // calls show through it.
        if (references == null) {
            return Collections.EMPTY_LIST;
        } else if (!(references instanceof List)) {
            ArrayList list = new ArrayList(1);
            list.add(references);
            return Collections.unmodifiableList(list);
        } else {
            return Collections.unmodifiableList((List) references);
        }
    }

    /**
     * Called when handing an element visit action. Does nothing here.
     *
     * @param element The newly visited element
     */
    public void visitElement(LinkedBoxElement element) {
    }

    /**
     * Get the visited elements.
     */
    public List getVisitedElements() {
        return Collections.EMPTY_LIST;
    }

    /**
     * clone.
     *
     * @return ElementPosition
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // This is a shallow copy: the clone shares the references object with the original, so
        // adding to a shared list through one shows in the other. The transient boxElement is lost
        // when serialized, not when cloned.
        ElementPosition pe = (ElementPosition) super.clone();

        return pe;
    }

    /**
     * Set the references.
     *
     * @param cloned the reference list
     */
    public void setReferences(List cloned) {
        // The list is stored as given and later addReference calls append to it, so it has to
        // accept add.
        this.references = cloned;
    }

    /**
     * Throws if there is no license, or if any public method of the license class named is*, get*
     * or max*, or named in fields, is not native. getJSONObject is exempt.
     */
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
