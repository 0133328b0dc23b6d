package com.fr.report.core.expand;

import java.util.Map;

/**
 * The copies of one element of a family made when the family's top cell expands: copy k belongs
 * under the k-th result of the top cell.
 */
abstract class ChildCopyHolder {

    /**
     * @return the copies, copy k at index k
     */
    abstract CalcContext[] getCopies();

    /**
     * Links the copies of the element to the copies of its parents and children.
     *
     * @param element  the element the copies were made from
     * @param times    the number of copies
     * @param executor the executor doing the expansion
     * @param holders  the copy holder of every element of the family, by element identity
     */
    abstract void buildRelations(LinkedBoxElement element, int times, CellSheetExecutor executor,
                                 Map<LinkedBoxElement, ChildCopyHolder> holders);

    LinkedBoxElement[] asElements(CalcContext[] copies) {
        LinkedBoxElement[] elements = new LinkedBoxElement[copies.length];
        System.arraycopy(copies, 0, elements, 0, copies.length);
        return elements;
    }
}
