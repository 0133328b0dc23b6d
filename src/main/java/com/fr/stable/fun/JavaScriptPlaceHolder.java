package com.fr.stable.fun;

/**
 * A plug-in that adds script to the pages.
 */
public interface JavaScriptPlaceHolder {

    /**
     * @return the HTML put into the page, such as script tags
     */
    String placeHolderContent();
}
