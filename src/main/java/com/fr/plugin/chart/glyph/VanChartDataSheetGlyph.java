package com.fr.plugin.chart.glyph;

import com.fr.chart.base.GlyphUtils;
import com.fr.chart.base.TextAttr;
import com.fr.chart.chartglyph.DataPoint;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.DataSheetGlyph;
import com.fr.chart.chartglyph.GeneralInfo;
import com.fr.chart.chartglyph.LegendGlyph;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.plugin.chart.VanChartDataSheetPlotGlyphInterface;

import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.text.Format;

/**
 * The data sheet under a web chart: a column of series names and one column per category, with
 * the value of each point in its cell.
 */
public class VanChartDataSheetGlyph extends DataSheetGlyph {

    private static final int RESOLUTION = 96;

    protected VanChartDataSheetPlotGlyphInterface plotGlyph;
    protected double cateHeight;
    protected double seriesWidth;
    protected double cateWidth;

    public VanChartDataSheetGlyph(TextAttr textAttr, Format format, GeneralInfo generalInfo) {
        setTextAttr(textAttr);
        setFormat(format);
        setGeneralInfo(generalInfo);
    }

    /**
     * Takes the series of the plot and the items of the legend.
     */
    public void initDataSheet(LegendGlyph legendGlyph, VanChartDataSheetPlotGlyphInterface plot) {
        this.plotGlyph = plot;
        if (plot instanceof PlotGlyph) {
            setDataWithoutLegendItems((PlotGlyph) plot);
        }
        seriesWidth = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            Dimension2D size = GlyphUtils.calculateTextDimensionWithNoRotation(getSeries(i).getSeriesName(), getTextAttr(), RESOLUTION);
            seriesWidth = Math.max(seriesWidth, size.getWidth() + 2 * PADDING_GAP);
        }
        calculateCateHeight(getCategoryCount());
    }

    @Override
    public int getSeriesSize() {
        return plotGlyph == null ? super.getSeriesSize() : plotGlyph.getSeriesSize();
    }

    @Override
    public DataSeries getSeries(int index) {
        return plotGlyph == null ? super.getSeries(index) : plotGlyph.getSeries(index);
    }

    /**
     * Sets the height and width of the category row from the categories of all series.
     */
    protected void calculateCateHeight(int categoryCount) {
        for (int i = 0; i < getSeriesSize(); i++) {
            calculateCateHeightFromSeries(getSeries(i), categoryCount);
        }
    }

    /**
     * Takes the category names of the series into the height and width of the category row.
     */
    public void calculateCateHeightFromSeries(DataSeries series, int categoryCount) {
        for (int j = 0; j < series.getDataPointCount(); j++) {
            Dimension2D size = GlyphUtils.calculateTextDimensionWithNoRotation(series.getDataPoint(j).getCategoryName(), getTextAttr(), RESOLUTION);
            cateHeight = Math.max(cateHeight, size.getHeight());
            cateWidth = Math.max(cateWidth, size.getWidth() + 2 * PADDING_GAP);
        }
    }

    /**
     * @return the width of the whole sheet: the series column and the category columns
     */
    public double getWholeWidth() {
        return seriesWidth + cateWidth * getCategoryCount();
    }

    /**
     * Draws the category names along the top row.
     */
    protected void drawCateLabel(Graphics g, int categoryCount) {
        if (getSeriesSize() < 1) {
            return;
        }
        DataSeries first = getSeries(0);
        for (int i = 0; i < first.getDataPointCount(); i++) {
            drawDataPointCateLabel(first.getDataPoint(i).getCategoryName(), i, first.getDataPointCount(), getBounds().getY(), g, categoryCount);
        }
    }

    /**
     * Draws one category name in its column of the top row.
     */
    public void drawDataPointCateLabel(String category, int index, int count, double startY, Graphics g, int categoryCount) {
        Rectangle2D bounds = getBounds();
        double x = bounds.getX() + seriesWidth + cateWidth * index + PADDING_GAP;
        GlyphUtils.drawStrings(g, category, getTextAttr(), new Rectangle2D.Double(x, startY, cateWidth, cateHeight), RESOLUTION);
    }

    /**
     * @return the column a point goes to: its index in its series
     */
    protected int dealRealCateIndex(DataPoint point, int index) {
        return index;
    }
}
