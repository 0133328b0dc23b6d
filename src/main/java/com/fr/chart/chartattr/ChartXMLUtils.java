package com.fr.chart.chartattr;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.chartdata.BubbleChartData;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartdata.TopDefinition;

/**
 * Conversions of chart data and of chart definitions read from older files.
 */
public class ChartXMLUtils {

    private ChartXMLUtils() {
    }

    /**
     * Gives data for charts that place points by x and y (scatter, bubble). Bubble data are kept
     * as they are. Normal data become one bubble series per series: x is the category label (its
     * number when it is one, else its position from 1), y and size are the value.
     *
     * @param chartData the data
     * @return bubble data, or the data itself when it is neither kind
     */
    public static ChartData chartData4Bubble(ChartData chartData) {
        if (!(chartData instanceof NormalChartData)) {
            return chartData;
        }
        NormalChartData normal = (NormalChartData) chartData;
        int seriesCount = normal.getSeriesCount();
        int categoryCount = normal.getCategoryLabelCount();
        Object[] items = new Object[seriesCount];
        Object[][] x = new Object[seriesCount][categoryCount];
        Object[][] y = new Object[seriesCount][categoryCount];
        Object[][] size = new Object[seriesCount][categoryCount];
        for (int s = 0; s < seriesCount; s++) {
            items[s] = normal.getSeriesPresentLabel(s);
            for (int c = 0; c < categoryCount; c++) {
                x[s][c] = toX(normal.getCategoryOriginalLabel(c), c);
                y[s][c] = normal.getValueAt(s, c);
                size[s][c] = normal.getValueAt(s, c);
            }
        }
        return new BubbleChartData(items, x, y, size);
    }

    private static Object toX(Object category, int index) {
        if (category instanceof Number) {
            return category;
        }
        if (category != null) {
            try {
                return Double.valueOf(category.toString().trim());
            } catch (NumberFormatException e) {
                // not a number: placed by its position
            }
        }
        return index + 1;
    }

    /**
     * Takes over a definition that older files kept on the chart collection instead of on each
     * chart.
     *
     * @param chart      the first chart of the collection, or null
     * @param definition what was read for the definition
     * @return the definition when it is one, else null
     */
    public static TopDefinition deal65XMLDefinition(Chart chart, Object definition) {
        return definition instanceof TopDefinition ? (TopDefinition) definition : null;
    }
}
