package com.fr.base.chart.chartdata;

import com.fr.base.present.Present;
import com.fr.script.Calculator;

import java.io.Serializable;

/**
 * Data a chart is drawn from. The base holds the category labels: the present (shown) label and
 * the original label of each category. Subclasses add series and values.
 */
public abstract class ChartData implements Serializable {

    protected Object[] categoryOriginalLabels = new Object[0];

    protected Object[] categoryPresentLabels = new Object[0];

    public int getCategoryLabelCount() {
        return categoryPresentLabels.length;
    }

    public Object getCategoryPresentLabel(int index) {
        return index >= 0 && index < categoryPresentLabels.length ? categoryPresentLabels[index] : null;
    }

    public Object getCategoryOriginalLabel(int index) {
        return index >= 0 && index < categoryOriginalLabels.length ? categoryOriginalLabels[index] : null;
    }

    /**
     * The label of a category as shown within one series; by default the same for every series.
     */
    public Object getCategoryPresentLabel(int seriesIndex, int categoryIndex) {
        return getCategoryPresentLabel(categoryIndex);
    }

    /**
     * Keeps the first categories and series only. Data without series and values has nothing to
     * cut; subclasses that have them cut them.
     *
     * @param topCate              categories to keep, 0 or less for all
     * @param topSeries            series to keep, 0 or less for all
     * @param discardOtherCate     drop the categories past the top instead of summing them
     * @param discardOtherSeries   drop the series past the top instead of summing them
     * @param discardNullCate      drop categories whose values are all empty
     * @param discardNullSeries    drop series whose values are all empty
     */
    public void dealDiscard(int topCate, int topSeries, boolean discardOtherCate, boolean discardOtherSeries,
                            boolean discardNullCate, boolean discardNullSeries) {
    }

    /**
     * Applies the present (display) rules to the labels: each shown label becomes what the rule
     * presents for its original label.
     */
    public void dealPresent(Present categoryPresent, Present seriesPresent, Calculator calculator) {
        if (categoryPresent != null) {
            for (int i = 0; i < categoryPresentLabels.length; i++) {
                categoryPresentLabels[i] = categoryPresent.present(getCategoryOriginalLabel(i), calculator, null);
            }
        }
    }

    /**
     * Reduces data too large to draw. The plain data here is drawn as it is.
     */
    public void dealHugeData() {
    }
}
