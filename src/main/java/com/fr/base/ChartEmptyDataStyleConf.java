package com.fr.base;

import java.awt.Image;

/**
 * How charts without data look: whether the empty-data tip is shown, and a custom image for it
 * (sized to the chart when adjust is on).
 */
public class ChartEmptyDataStyleConf {

    private static final ChartEmptyDataStyleConf INSTANCE = new ChartEmptyDataStyleConf();

    private boolean openEmptyDataStyle = true;

    private boolean customEmptyDataStyle = false;

    private boolean adjust = true;

    private Image emptyDataImage;

    private ChartEmptyDataStyleConf() {
    }

    public static ChartEmptyDataStyleConf getInstance() {
        return INSTANCE;
    }

    public boolean isOpenEmptyDataStyle() {
        return openEmptyDataStyle;
    }

    public boolean isCustomEmptyDataStyle() {
        return customEmptyDataStyle;
    }

    public boolean isAdjust() {
        return adjust;
    }

    /**
     * The custom image, or null for the built-in one.
     */
    public Image getEmptyDataImage() {
        return emptyDataImage;
    }
}
