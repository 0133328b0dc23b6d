package com.fr.form.main;

import com.fr.form.ui.Widget;

/**
 * What Form.traversalWidget does with each widget it meets.
 */
public abstract class WidgetGatherAdapter {

    public abstract void dealWith(Widget widget);

    /**
     * Whether the widgets of every card of a card layout are visited, not only the shown card.
     */
    public boolean dealWithAllCards() {
        return false;
    }
}
