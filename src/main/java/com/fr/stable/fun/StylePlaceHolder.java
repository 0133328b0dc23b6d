package com.fr.stable.fun;

/**
 * A plug-in that adds styles to the pages.
 */
public interface StylePlaceHolder {

    /**
     * @return the HTML put into the page, such as style or link tags
     */
    String placeHolderContent();
}
