package com.fr.plugin.chart.base;

import com.fr.chart.ChartWebPara;
import com.fr.chart.base.DataSeriesCondition;

/**
 * A series attribute that shows an image (a custom marker). Before a chart's config is written
 * the image is made ready to be sent to the browser.
 */
public abstract class ImageCondition extends DataSeriesCondition {

    private transient String imageSource;

    /**
     * Makes the image ready for the page of the para and keeps where the browser gets it.
     */
    public void createImageAttach(ChartWebPara para) {
        this.imageSource = createImageSource(para);
    }

    /**
     * @return where the browser gets the image, or null when there is none
     */
    protected abstract String createImageSource(ChartWebPara para);

    /**
     * @return the source made by {@link #createImageAttach}, or null before
     */
    public String getImageSource() {
        return imageSource;
    }
}
