/*
 * Holds category × series chart data as parallel label arrays plus a value grid indexed
 * [series][category], and can rebuild all of it in place. initsData fills labels and values, and
 * getResultAt and getValueAt read the grid with bounds checks so that short or null rows yield
 * null. dealDiscard uses those readers to drop empty categories and series, keep the first ones up
 * to a limit and fold the rest into an "Other" entry, then swaps in all five arrays together.
 * dealPresent rewrites the series display labels from the original labels, after the parent has
 * handled the categories.
 */
package com.fr.chart.chartdata;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.present.Present;
import com.fr.general.GeneralUtils;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain category × series chart data: category labels, series labels and one value for each
 * series and category ([series][category]). Multi-level categories keep their second and third
 * level labels as well.
 */
public class NormalChartData extends ChartData {

    /**
     * Original labels are kept raw; present labels are what is shown and are recomputed from the
     * originals by dealPresent.
     */
    private Object[] seriesOriginalLabels = new Object[0];
    private Object[] seriesPresentLabels = new Object[0];
    /**
     * Rows may be shorter than the category count or null; every read goes through getResultAt,
     * which turns such gaps into null.
     */
    private Object[][] values = new Object[0][0];
    /**
     * Stored as given by the setters; dealDiscard does not rebuild these.
     */
    private Object[] secondCates;
    private Object[] thirdCates;

    public NormalChartData() {
    }

    public NormalChartData(Object[] categories, Object[] series, Object[][] values) {
        initsData(categories, series, values);
    }

    /**
     * Sets the data.
     *
     * @param categories category labels
     * @param series     series labels
     * @param values     values, [series][category]
     */
    public void initsData(Object[] categories, Object[] series, Object[][] values) {
        // Label arrays are cloned so later changes to the caller's arrays do not reach this data.
        this.categoryOriginalLabels = categories.clone();
        this.categoryPresentLabels = categories.clone();
        this.seriesOriginalLabels = series.clone();
        this.seriesPresentLabels = series.clone();
        // The value grid is not cloned, so the caller and this object share it until dealDiscard
        // replaces it.
        this.values = values;
    }

    public int getSeriesCount() {
        return seriesPresentLabels.length;
    }

    public Object getSeriesPresentLabel(int index) {
        return index >= 0 && index < seriesPresentLabels.length ? seriesPresentLabels[index] : null;
    }

    public Object getSeriesOriginalLabel(int index) {
        return index >= 0 && index < seriesOriginalLabels.length ? seriesOriginalLabels[index] : null;
    }

    /**
     * @return the value as given, or null outside the data
     */
    public Object getResultAt(int seriesIndex, int categoryIndex) {
        // The null-row check comes before reading the row's length, so a ragged grid reads as
        // empty instead of throwing.
        if (seriesIndex < 0 || seriesIndex >= values.length || values[seriesIndex] == null
                || categoryIndex < 0 || categoryIndex >= values[seriesIndex].length) {
            return null;
        }
        return values[seriesIndex][categoryIndex];
    }

    /**
     * @return the value as a number, or null where it is empty or not a number
     */
    public Number getValueAt(int seriesIndex, int categoryIndex) {
        Object value = getResultAt(seriesIndex, categoryIndex);
        if (value == null) {
            return null;
        }
        // Numbers pass through unchanged; any other value, such as text, goes through
        // GeneralUtils.objectToNumber, which the method's contract says gives null for
        // non-numbers.
        if (value instanceof Number) {
            return (Number) value;
        }
        return GeneralUtils.objectToNumber(value, true);
    }

    public void setSecondCates(Object[] secondCates) {
        this.secondCates = secondCates;
    }

    public void setThirdCates(Object[] thirdCates) {
        this.thirdCates = thirdCates;
    }

    @Override
    public void dealDiscard(int topCate, int topSeries, boolean discardOtherCate, boolean discardOtherSeries,
                            boolean discardNullCate, boolean discardNullSeries) {
        // A category is dropped as null only when discarding is asked and no series has a number
        // there; the surviving indexes keep their original order.
        List<Integer> cates = new ArrayList<Integer>();
        for (int c = 0; c < getCategoryLabelCount(); c++) {
            if (!discardNullCate || !isNullCategory(c)) {
                cates.add(c);
            }
        }
        List<Integer> series = new ArrayList<Integer>();
        for (int s = 0; s < getSeriesCount(); s++) {
            if (!discardNullSeries || !isNullSeries(s)) {
                series.add(s);
            }
        }
        // An "Other" bucket appears only if a positive limit is exceeded and the surplus is not to
        // be discarded; for example 5 categories with topCate 3 give kept [0,1,2], rest [3,4] and
        // 4 output categories.
        boolean otherCate = topCate > 0 && cates.size() > topCate && !discardOtherCate;
        boolean otherSeries = topSeries > 0 && series.size() > topSeries && !discardOtherSeries;
        // subList returns views of cates and series, which are not changed after this point, so
        // the views stay valid.
        List<Integer> keptCates = topCate > 0 && cates.size() > topCate ? cates.subList(0, topCate) : cates;
        List<Integer> restCates = keptCates.size() < cates.size() ? cates.subList(keptCates.size(), cates.size()) : new ArrayList<Integer>();
        List<Integer> keptSeries = topSeries > 0 && series.size() > topSeries ? series.subList(0, topSeries) : series;
        List<Integer> restSeries = keptSeries.size() < series.size() ? series.subList(keptSeries.size(), series.size()) : new ArrayList<Integer>();

        int cateCount = keptCates.size() + (otherCate ? 1 : 0);
        int seriesCount = keptSeries.size() + (otherSeries ? 1 : 0);
        Object[] cOrig = new Object[cateCount];
        Object[] cPresent = new Object[cateCount];
        Object[] sOrig = new Object[seriesCount];
        Object[] sPresent = new Object[seriesCount];
        Object[][] newValues = new Object[seriesCount][cateCount];
        for (int i = 0; i < keptCates.size(); i++) {
            cOrig[i] = getCategoryOriginalLabel(keptCates.get(i));
            cPresent[i] = getCategoryPresentLabel(keptCates.get(i));
        }
        if (otherCate) {
            cOrig[cateCount - 1] = cPresent[cateCount - 1] = OTHER;
        }
        for (int i = 0; i < keptSeries.size(); i++) {
            sOrig[i] = getSeriesOriginalLabel(keptSeries.get(i));
            sPresent[i] = getSeriesPresentLabel(keptSeries.get(i));
        }
        if (otherSeries) {
            sOrig[seriesCount - 1] = sPresent[seriesCount - 1] = OTHER;
        }
        // A cell fed by exactly one source cell copies its raw value, even when "Other" covers a
        // single leftover; otherwise it holds the double sum over the source rows and columns,
        // e.g. series 0 with Other gets values (0,3)+(0,4).
        for (int s = 0; s < seriesCount; s++) {
            List<Integer> fromSeries = s < keptSeries.size() ? keptSeries.subList(s, s + 1) : restSeries;
            for (int c = 0; c < cateCount; c++) {
                List<Integer> fromCates = c < keptCates.size() ? keptCates.subList(c, c + 1) : restCates;
                if (fromSeries.size() == 1 && fromCates.size() == 1) {
                    newValues[s][c] = getResultAt(fromSeries.get(0), fromCates.get(0));
                } else {
                    newValues[s][c] = sum(fromSeries, fromCates);
                }
            }
        }
        // The fields are replaced only after the new grid is complete, because getResultAt and the
        // label getters read the old arrays throughout the loop.
        this.categoryOriginalLabels = cOrig;
        this.categoryPresentLabels = cPresent;
        this.seriesOriginalLabels = sOrig;
        this.seriesPresentLabels = sPresent;
        this.values = newValues;
    }

    /**
     * Label of the category or series that sums up those past the top.
     */
    private static final String OTHER = "Other";

    /**
     * Empty and non-numeric cells are skipped, so a block with no numbers sums to 0.0 rather than
     * null.
     */
    private double sum(List<Integer> series, List<Integer> cates) {
        double sum = 0;
        for (int s : series) {
            for (int c : cates) {
                Number n = getValueAt(s, c);
                if (n != null) {
                    sum += n.doubleValue();
                }
            }
        }
        return sum;
    }

    /**
     * With zero series the loop never runs, so every category counts as null.
     */
    private boolean isNullCategory(int c) {
        for (int s = 0; s < getSeriesCount(); s++) {
            if (getValueAt(s, c) != null) {
                return false;
            }
        }
        return true;
    }

    private boolean isNullSeries(int s) {
        for (int c = 0; c < getCategoryLabelCount(); c++) {
            if (getValueAt(s, c) != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void dealPresent(Present categoryPresent, Present seriesPresent, Calculator calculator) {
        super.dealPresent(categoryPresent, seriesPresent, calculator);
        // With no series present, the series labels keep their current text.
        if (seriesPresent != null) {
            for (int i = 0; i < seriesPresentLabels.length; i++) {
                seriesPresentLabels[i] = seriesPresent.present(seriesOriginalLabels[i], calculator, null);
            }
        }
    }
}
