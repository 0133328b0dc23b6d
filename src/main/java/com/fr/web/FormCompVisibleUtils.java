/*
 * Finds the layout inside a form's fit layout that holds a given widget as a direct child,
 * searching nested layouts depth first; a null root or a null widget gives null without any
 * search.
 */
package com.fr.web;

import com.fr.form.ui.Widget;
import com.fr.form.ui.container.WFitLayout;
import com.fr.form.ui.container.WLayout;

/**
 * 表单中控件显示隐藏时要用的查找
 */
public class FormCompVisibleUtils {

    private FormCompVisibleUtils() {
    }

    /**
     * 在自适应布局中找直接包含控件的布局
     *
     * @param root   表单的自适应布局
     * @param widget 控件
     * @return 直接包含控件的布局，找不到时为null
     */
    public static WLayout findFitLayout(WFitLayout root, Widget widget) {
        return root == null || widget == null ? null : findParent(root, widget);
    }

    /**
     * Children are compared by identity, not equals, and the search stops at the first hit in
     * child order. A child is checked itself before the search descends into it; e.g. a widget
     * inside layout B, which is nested in root A, yields B.
     */
    private static WLayout findParent(WLayout layout, Widget widget) {
        for (int i = 0; i < layout.getWidgetCount(); i++) {
            Widget child = layout.getWidget(i);
            if (child == widget) {
                return layout;
            }
            if (child instanceof WLayout) {
                WLayout found = findParent((WLayout) child, widget);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
