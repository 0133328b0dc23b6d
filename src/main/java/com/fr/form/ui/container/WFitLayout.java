package com.fr.form.ui.container;

/**
 * The root layout of a form ("body"): its widgets fit the size of the page.
 */
public class WFitLayout extends WLayout {

    public static final String BODY_NAME = "body";

    public WFitLayout() {
        setWidgetName(BODY_NAME);
    }

    @Override
    public String getXType() {
        return "fit";
    }
}
