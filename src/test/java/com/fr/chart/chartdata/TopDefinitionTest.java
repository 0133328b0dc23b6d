/*
 * Checks top-N on normal report data definitions, where the kept categories come first and the
 * rest are either summed into one category or dropped, and checks that series from several
 * definitions are merged by name.
 */
package com.fr.chart.chartdata;

import com.fr.general.FArray;
import com.fr.script.Calculator;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Top-N of a chart definition applied to the data its categories and series make (empty values
 * come as "null", as report data gives them).
 */
public class TopDefinitionTest {

    /**
     * Builds a top-2 definition that drops a series whose values are all "null", and applies it to
     * categories a, b, c and series s1, empty, s2.
     */
    private static NormalChartData topTwo(boolean discardOther) {
        NormalReportDataDefinition definition = new NormalReportDataDefinition();
        definition.setTopCate(2);
        definition.setDiscardOtherCate(discardOther);
        definition.setDiscardNullSeries(true);
        NormalChartData data = new NormalChartData(new Object[]{"a", "b", "c"}, new Object[]{"s1", "empty", "s2"},
                new Object[][]{{1, 2, 3}, {"null", "null", "null"}, {4, 5, 6}});
        return (NormalChartData) definition.createTopChartData(data, Calculator.createCalculator());
    }

    @Test
    public void topCategoriesAreKeptAndTheRestSummedOrDropped() {
        // Rest summed: a, b and one category for the rest; the empty series is dropped, so s2
        // moves to index 1 and its rest value is c's 6.
        NormalChartData summed = topTwo(false);
        assertEquals(3, summed.getCategoryLabelCount());
        assertEquals("b", summed.getCategoryPresentLabel(1));
        assertEquals(2, summed.getSeriesCount());
        assertEquals("s2", summed.getSeriesPresentLabel(1));
        assertEquals(6, summed.getValueAt(1, 2).intValue());

        // Rest dropped: only a and b remain, and s2 at b is 5.
        NormalChartData dropped = topTwo(true);
        assertEquals(2, dropped.getCategoryLabelCount());
        assertEquals(5, dropped.getValueAt(1, 1).intValue());
    }

    @Test
    public void aSeriesMetInAnEarlierDefinitionKeepsTheRowsOfTheOthers() {
        // Overrides the category names with four rows a, b, a, b, shared by both series
        // definitions below.
        NormalReportDataDefinition definition = new NormalReportDataDefinition() {
            @Override
            public Object getCategoryName() {
                return new FArray<Object>(new Object[]{"a", "b", "a", "b"});
            }
        };
        // The first definition puts s0 on the first two rows and s1 on the last two.
        definition.add(new SeriesDefinition(new FArray<Object>(new Object[]{"s0", "s0", "s1", "s1"}),
                new FArray<Object>(new Object[]{1, 2, 3, 4})));
        // The second repeats s1 on its first two rows and adds s2; a series count of 3 shows s1 is
        // merged, not repeated.
        definition.add(new SeriesDefinition(new FArray<Object>(new Object[]{"s1", "s1", "s2", "s2"}),
                new FArray<Object>(new Object[]{5, 6, 7, 8})));
        NormalChartData data = (NormalChartData) definition.createChartData(Calculator.createCalculator());

        assertEquals(3, data.getSeriesCount());
        assertEquals("s2", data.getSeriesPresentLabel(2));
        // s2 takes the second definition's last two rows, 7 at a and 8 at b.
        assertEquals(7, data.getValueAt(2, 0).intValue());
        assertEquals(8, data.getValueAt(2, 1).intValue());
    }
}
