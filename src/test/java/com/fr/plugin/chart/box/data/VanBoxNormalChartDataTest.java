/*
 * Checks how VanBoxNormalChartData finds box data. The getters take category first and series
 * second, while the value arrays are indexed by series first. The same array goes to the
 * constructor and to the setter for the mode under test.
 */
package com.fr.plugin.chart.box.data;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Box data are looked up by category first and series second, against arrays kept by series.
 */
public class VanBoxNormalChartDataTest {

    @Test
    public void detailedValuesAreFoundByCategoryThenSeries() {
        List<Integer> a = Arrays.asList(1, 2, 3);
        List<Integer> b = Arrays.asList(4, 5);
        Object[][] values = {{a, null}, {b, Collections.emptyList()}};
        VanBoxNormalChartData data = new VanBoxNormalChartData(new Object[]{"c1", "c2"}, new Object[]{"s1", "s2"}, values);
        data.setDetailed(true);
        data.setSeries_detailed_value_2D(values);

        // Category 0 of series 1 is values[1][0], the list b. Category 1 of series 0 is
        // values[0][1], which is null and so not valid. Category 5 lies past the array and gives
        // false without throwing.
        assertTrue(data.hasValidDataObjectAt(0, 1));
        assertEquals(b, data.getDetailedDataObject(0, 1));
        assertFalse(data.hasValidDataObjectAt(1, 0));
        assertFalse(data.hasValidDataObjectAt(5, 0));
        // Detailed mode answers no result object.
        assertNull(data.getResultDataObject(0, 0));
    }

    @Test
    public void resultModeNeedsAMapOfTheFigures() {
        Map<String, Integer> figures = Collections.singletonMap("median", 3);
        Object[][] values = {{figures}};
        VanBoxNormalChartData data = new VanBoxNormalChartData(new Object[]{"c1"}, new Object[]{"s1"}, values);
        data.setDetailed(false);
        data.setSeries_result_value_2D(values);

        assertTrue(data.hasValidDataObjectAt(0, 0));
        assertEquals(3, data.getResultDataObject(0, 0).get("median"));
        // Result mode answers no detailed object.
        assertNull(data.getDetailedDataObject(0, 0));
    }
}
