package com.fr.main;

import com.fr.base.io.BaseBook;

import java.util.ArrayList;
import java.util.List;

/**
 * A template file that brings its own JavaScript and CSS files into the page.
 */
public abstract class AbstractImportJsCssProvider extends BaseBook {

    private List<String> jsImports = new ArrayList<String>();

    private List<String> cssImports = new ArrayList<String>();

    /**
     * The paths of the JavaScript files the page loads for this template.
     */
    public String[] getJSImport() {
        return jsImports.toArray(new String[0]);
    }

    public void addJSImport(String path) {
        if (path != null && !jsImports.contains(path)) {
            jsImports.add(path);
        }
    }

    /**
     * The paths of the CSS files the page loads for this template.
     */
    public String[] getCSSImport() {
        return cssImports.toArray(new String[0]);
    }

    public void addCSSImport(String path) {
        if (path != null && !cssImports.contains(path)) {
            cssImports.add(path);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractImportJsCssProvider clone = (AbstractImportJsCssProvider) super.clone();
        clone.jsImports = new ArrayList<String>(jsImports);
        clone.cssImports = new ArrayList<String>(cssImports);
        return clone;
    }
}
