/*
 * Stand-in for the configuration framework's chart fonts of a predefined style: the framework is
 * outside this program and can't be had.
 */
package com.fr.config.predefined;

import com.fr.general.FRFont;

/**
 * The fonts a predefined style gives the parts of a chart.
 */
public class PredefinedChartStyle {

    private final FRFont titleFont;

    private final FRFont legendFont;

    private final FRFont dataSheetFont;

    private final FRFont axisTitleFont;

    private final FRFont axisLabelFont;

    private final FRFont labelFont;

    public PredefinedChartStyle(FRFont titleFont, FRFont legendFont, FRFont dataSheetFont,
                                FRFont axisTitleFont, FRFont axisLabelFont, FRFont labelFont) {
        this.titleFont = titleFont;
        this.legendFont = legendFont;
        this.dataSheetFont = dataSheetFont;
        this.axisTitleFont = axisTitleFont;
        this.axisLabelFont = axisLabelFont;
        this.labelFont = labelFont;
    }

    public FRFont getTitleFont() {
        return titleFont;
    }

    public FRFont getLegendFont() {
        return legendFont;
    }

    public FRFont getDataSheetFont() {
        return dataSheetFont;
    }

    public FRFont getAxisTitleFont() {
        return axisTitleFont;
    }

    public FRFont getAxisLabelFont() {
        return axisLabelFont;
    }

    public FRFont getLabelFont() {
        return labelFont;
    }
}
