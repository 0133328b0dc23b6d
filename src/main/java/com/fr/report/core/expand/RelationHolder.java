package com.fr.report.core.expand;

import java.util.List;
import java.util.Map;

/**
 * The top of an expanding family: its copies are its results, one per result.
 */
class RelationHolder extends ChildCopyHolder {

    private final List<BoxCell> results;

    RelationHolder(List<BoxCell> results) {
        this.results = results;
    }

    @Override
    CalcContext[] getCopies() {
        return results.toArray(new CalcContext[0]);
    }

    /**
     * The top element itself is not copied; its children list becomes the list of all copies of
     * each child.
     */
    @Override
    void buildRelations(LinkedBoxElement element, int times, CellSheetExecutor executor,
                        Map<LinkedBoxElement, ChildCopyHolder> holders) {
        if (element.children == null) {
            return;
        }
        LinkedBoxElement[] children = element.children.clone();
        for (LinkedBoxElement child : children) {
            ChildCopyHolder holder = holders.get(child);
            if (child != null && holder != null) {
                element.replaceChild(child, asElements(holder.getCopies()));
            }
        }
    }
}
