package com.fr.report.core.expand;

import java.util.List;
import java.util.Map;

/**
 * The copies of an element below the top of an expanding family: the element itself and its
 * clones.
 */
class ChildCopyList extends ChildCopyHolder {

    private final List<LinkedBoxElement> copies;

    ChildCopyList(List<LinkedBoxElement> copies) {
        this.copies = copies;
    }

    @Override
    CalcContext[] getCopies() {
        return copies.toArray(new CalcContext[0]);
    }

    /**
     * Copy k gets copy k of each parent that was copied too; a parent that was not copied lists
     * all copies instead of the element. Copy k's children become copy k of each child.
     */
    @Override
    void buildRelations(LinkedBoxElement element, int times, CellSheetExecutor executor,
                        Map<LinkedBoxElement, ChildCopyHolder> holders) {
        CalcContext left = element.leftPE;
        CalcContext up = element.upPE;
        LinkedBoxElement[] originalChildren = element.children == null ? null : element.children.clone();
        CalcContext[] leftCopies = copiesOf(left, holders);
        CalcContext[] upCopies = copiesOf(up, holders);
        LinkedBoxElement[] own = copies.toArray(new LinkedBoxElement[0]);
        for (int k = 0; k < own.length; k++) {
            LinkedBoxElement copy = own[k];
            if (leftCopies != null) {
                copy.setLeftPE(leftCopies[k]);
            }
            if (upCopies != null) {
                copy.setUpPE(upCopies[k]);
            }
            if (originalChildren != null) {
                for (int ci = 0; ci < originalChildren.length; ci++) {
                    ChildCopyHolder holder = holders.get(originalChildren[ci]);
                    copy.children[ci] = holder == null ? originalChildren[ci] : (LinkedBoxElement) holder.getCopies()[k];
                }
            }
        }
        replaceInParent(left, leftCopies, element, own);
        replaceInParent(up, upCopies, element, own);
    }

    private CalcContext[] copiesOf(CalcContext parent, Map<LinkedBoxElement, ChildCopyHolder> holders) {
        ChildCopyHolder holder = parent instanceof LinkedBoxElement ? holders.get(parent) : null;
        return holder == null ? null : holder.getCopies();
    }

    private void replaceInParent(CalcContext parent, CalcContext[] parentCopies, LinkedBoxElement element, LinkedBoxElement[] own) {
        if (parentCopies == null && parent instanceof LinkedBoxElement && ((LinkedBoxElement) parent).children != null) {
            ((LinkedBoxElement) parent).replaceChild(element, own);
        }
    }
}
