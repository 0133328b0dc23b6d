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

    public void setOpenEmptyDataStyle(boolean openEmptyDataStyle) {
        this.openEmptyDataStyle = openEmptyDataStyle;
    }

    public boolean isCustomEmptyDataStyle() {
        return customEmptyDataStyle;
    }

    public void setCustomEmptyDataStyle(boolean customEmptyDataStyle) {
        this.customEmptyDataStyle = customEmptyDataStyle;
    }

    public boolean isAdjust() {
        return adjust;
    }

    public void setAdjust(boolean adjust) {
        this.adjust = adjust;
    }

    /**
     * The custom image, or null for the built-in one.
     */
    public Image getEmptyDataImage() {
        return emptyDataImage;
    }

    public void setEmptyDataImage(Image emptyDataImage) {
        this.emptyDataImage = emptyDataImage;
    }
}
