package com.fr.chart.chartglyph;

/**
 * The drawn plot of a chart: the area with the series in it.
 */
public abstract class PlotGlyph extends RectangleGlyph {

    /**
     * @return the number of series
     */
    public abstract int getSeriesSize();

    /**
     * @return the series at the index
     */
    public abstract DataSeries getSeries(int index);

    /**
     * Adds a series after the others.
     */
    public abstract void addSeries(DataSeries series);

    /**
     * @return the number of categories: the points of the first series
     */
    public int getCategoryCount() {
        return getSeriesSize() == 0 ? 0 : getSeries(0).getDataPointCount();
    }

    /**
     * Makes the data sheet drawn under this plot from the sheet's settings and the legend items.
     */
    public DataSheetGlyph createDataSheetGlyph(DataSheet dataSheet, LegendItem[] items) {
        DataSheetGlyph glyph = new DataSheetGlyph(this, items);
        glyph.setTextAttr(dataSheet.getTextAttr());
        glyph.setFormat(dataSheet.getFormat());
        glyph.setGeneralInfo(dataSheet);
        return glyph;
    }

}
