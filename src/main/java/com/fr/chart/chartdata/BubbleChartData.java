package com.fr.chart.chartdata;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.general.GeneralUtils;

/**
 * XY(Z) chart data of scatter and bubble charts: for each series (item) its points, each with an
 * x, a y and a size value ([series][point]). The x value of a point is its category label within
 * its series.
 */
public class BubbleChartData extends ChartData {

    private Object[] items;
    private Object[][] x;
    private Object[][] y;
    private Object[][] size;

    public BubbleChartData(Object[] items, Object[][] x, Object[][] y, Object[][] size) {
        this.items = items;
        this.x = x;
        this.y = y;
        this.size = size;
        int max = 0;
        for (Object[] row : x) {
            max = Math.max(max, row.length);
        }
        this.categoryOriginalLabels = new Object[max];
        this.categoryPresentLabels = new Object[max];
        for (int i = 0; i < max; i++) {
            categoryOriginalLabels[i] = categoryPresentLabels[i] = String.valueOf(i + 1);
        }
    }

    /**
     * @return the number of series
     */
    public int getItemCount() {
        return items.length;
    }

    public Object getPresentItem(int index) {
        return items[index];
    }

    public Object getOriginalItem(int index) {
        return items[index];
    }

    @Override
    public Object getCategoryPresentLabel(int seriesIndex, int categoryIndex) {
        return value(x, seriesIndex, categoryIndex);
    }

    public Number getY(int seriesIndex, int index) {
        return number(value(y, seriesIndex, index));
    }

    public Number getSize(int seriesIndex, int index) {
        return number(value(size, seriesIndex, index));
    }

    private static Object value(Object[][] values, int seriesIndex, int index) {
        if (values == null || seriesIndex < 0 || seriesIndex >= values.length
                || index < 0 || index >= values[seriesIndex].length) {
            return null;
        }
        return values[seriesIndex][index];
    }

    private static Number number(Object value) {
        if (value == null || value instanceof Number) {
            return (Number) value;
        }
        return GeneralUtils.objectToNumber(value, true);
    }
}
