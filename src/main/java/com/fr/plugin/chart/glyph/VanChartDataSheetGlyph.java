package com.fr.plugin.chart.glyph;

import com.fr.chart.chartglyph.DataSheetGlyph;
import com.fr.chart.chartglyph.DataSeries;
import java.awt.Graphics;

/**
 * TODO-DOC
 */
public class VanChartDataSheetGlyph extends DataSheetGlyph {

    public void calculateCateHeightFromSeries(DataSeries dataSeries, int i) {
        // H3-PLACEHOLDER
    }

    public void drawDataPointCateLabel(String s, int i, int i2, double d, Graphics graphics, int i3) {
        // H3-PLACEHOLDER
    }

    public DataSeries getSeries(int i) {
        // H3-PLACEHOLDER
        return null;
    }

    public int getSeriesSize() {
        // H3-PLACEHOLDER
        return 0;
    }
}
