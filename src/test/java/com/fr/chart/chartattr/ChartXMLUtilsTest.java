/*
 * Checks how normal chart data is turned into bubble data, and that data already in bubble form is
 * returned as the same object.
 */
package com.fr.chart.chartattr;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.chartdata.BubbleChartData;
import com.fr.chart.chartdata.NormalChartData;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Normal data turned into data placed by x and y.
 */
public class ChartXMLUtilsTest {

    @Test
    public void numericCategoriesBecomeXAndTextCategoriesTheirPosition() {
        // Two categories, the numeric text "2.5" and the word "North", and one series "S1" with
        // values 7 and 9.
        NormalChartData normal = new NormalChartData(new Object[]{"2.5", "North"}, new Object[]{"S1"},
                new Object[][]{{7, 9}});

        ChartData converted = ChartXMLUtils.chartData4Bubble(normal);

        assertTrue(converted instanceof BubbleChartData);
        BubbleChartData bubble = (BubbleChartData) converted;
        assertEquals(1, bubble.getItemCount());
        // The numeric category becomes its own number as the x value.
        assertEquals(2.5, ((Number) bubble.getCategoryPresentLabel(0, 0)).doubleValue(), 0);
        // The word category at index 1 gets x 2, its position counted from 1.
        assertEquals(2, ((Number) bubble.getCategoryPresentLabel(0, 1)).intValue());
        // The series value 9 serves as both the y and the size of the second point.
        assertEquals(9, bubble.getY(0, 1).intValue());
        assertEquals(9, bubble.getSize(0, 1).intValue());
    }

    @Test
    public void bubbleDataIsKept() {
        BubbleChartData bubble = new BubbleChartData(new Object[]{"S"}, new Object[][]{{1}}, new Object[][]{{2}}, new Object[][]{{3}});

        // Data already in bubble form comes back unconverted, as the same object.
        assertSame(bubble, ChartXMLUtils.chartData4Bubble(bubble));
    }
}
