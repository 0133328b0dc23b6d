package com.fr;

/**
 * Laid-out content of a cell or an HTML block that can give itself back as HTML.
 */
public interface Container {

    /**
     * The part of the content that lies in the given range, as HTML.
     *
     * @param heightOfPreviousPages height already shown on earlier pages
     * @param clipBottomPosition    bottom of the visible range
     * @return HTML
     */
    String getHtmlContent(double heightOfPreviousPages, double clipBottomPosition);
}
