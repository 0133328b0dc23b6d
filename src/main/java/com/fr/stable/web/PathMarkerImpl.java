package com.fr.stable.web;

/**
 * The request parameters that hold template paths: viewlet(s) of the current request form, and
 * reportlet(s) and formlet of the old one.
 */
public class PathMarkerImpl implements TemplatePathMarker {

    public static final PathMarkerImpl VIEWLET = new PathMarkerImpl("viewlet", false);
    public static final PathMarkerImpl VIEWLETS = new PathMarkerImpl("viewlets", false);
    public static final PathMarkerImpl REPORTLET = new PathMarkerImpl("reportlet", true);
    public static final PathMarkerImpl REPORTLETS = new PathMarkerImpl("reportlets", true);
    public static final PathMarkerImpl FORMLET = new PathMarkerImpl("formlet", true);

    private final String name;
    private final boolean old;

    private PathMarkerImpl(String name, boolean old) {
        this.name = name;
        this.old = old;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isOld() {
        return this.old;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
