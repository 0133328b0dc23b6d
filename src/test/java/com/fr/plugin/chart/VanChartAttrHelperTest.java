/*
 * Checks VanChartAttrHelper.roundValue and the old indexes and JSON names of MapMarkerType.
 */
package com.fr.plugin.chart;

import com.fr.plugin.chart.type.MapMarkerType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Rounding of value ranges and the names map markers are written under.
 */
public class VanChartAttrHelperTest {

    @Test
    public void valuesRoundToTheirFirstDigit() {
        // The flag picks the direction at the first digit: false rounds toward negative infinity
        // and true toward positive infinity. So 1234 gives 1000 or 2000, -1234 gives -2000 or
        // -1000, 0.25 rounds up to 0.3, and zero stays zero.
        assertEquals(1000, VanChartAttrHelper.roundValue(1234, false), 0);
        assertEquals(2000, VanChartAttrHelper.roundValue(1234, true), 0);
        assertEquals(-2000, VanChartAttrHelper.roundValue(-1234, false), 0);
        assertEquals(-1000, VanChartAttrHelper.roundValue(-1234, true), 0);
        assertEquals(0.3, VanChartAttrHelper.roundValue(0.25, true), 1e-12);
        assertEquals(0, VanChartAttrHelper.roundValue(0, true), 0);
    }

    @Test
    public void roundValuesStayWhenRoundedDown() {
        // Values that are already round come back unchanged when rounded down, within 1e-12.
        assertEquals(0.3, VanChartAttrHelper.roundValue(0.3, false), 1e-12);
        assertEquals(0.7, VanChartAttrHelper.roundValue(0.7, false), 1e-12);
    }

    @Test
    public void markerTypesKeepTheirKindForOlderReaders() {
        for (MapMarkerType type : MapMarkerType.values()) {
            // Each type's compatible index, parsed as an old ordinal, gives the same type back,
            // except ANCHOR, which comes back as DEFAULT.
            MapMarkerType old = MapMarkerType.parseOldOrdinal(type.getCompatibleIndex());
            assertEquals(type == MapMarkerType.ANCHOR ? MapMarkerType.DEFAULT : type, old);
        }
        assertEquals("scatter", MapMarkerType.IMAGE.getJSONString());
        assertEquals("bubble", MapMarkerType.BUBBLE.getJSONString());
        assertEquals("pointMap", MapMarkerType.ANCHOR.getJSONString());
    }
}
