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

    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractImportJsCssProvider clone = (AbstractImportJsCssProvider) super.clone();
        clone.jsImports = new ArrayList<String>(jsImports);
        clone.cssImports = new ArrayList<String>(cssImports);
        return clone;
    }
}
