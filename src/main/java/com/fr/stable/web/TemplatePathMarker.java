package com.fr.stable.web;

/**
 * Names a request parameter (or request attribute) that holds the path of a template.
 */
public interface TemplatePathMarker {

    /**
     * @return the name of the parameter
     */
    String getName();

    /**
     * @return whether this is a parameter of the old request form, which is forwarded to the
     * handler of the current form
     */
    boolean isOld();
}
