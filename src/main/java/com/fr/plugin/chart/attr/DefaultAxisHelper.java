package com.fr.plugin.chart.attr;

import com.fr.plugin.chart.attr.axis.VanChartAxis;
import com.fr.plugin.chart.type.AxisType;

import java.util.ArrayList;
import java.util.List;

/**
 * The axes new rectangle plots start with.
 */
public class DefaultAxisHelper {

    private DefaultAxisHelper() {
    }

    /**
     * @return one value axis for y
     */
    public static List<VanChartAxis> createDefaultYAxisList() {
        List<VanChartAxis> list = new ArrayList<VanChartAxis>();
        list.add(new VanChartAxis("Y", AxisType.AXIS_VALUE));
        return list;
    }

    /**
     * @return one category axis for x
     */
    public static List<VanChartAxis> createDefaultXAxisList() {
        List<VanChartAxis> list = new ArrayList<VanChartAxis>();
        list.add(new VanChartAxis("X", AxisType.AXIS_CATEGORY));
        return list;
    }

    /**
     * @return one value axis for x: in scatter and bubble plots both axes hold values
     */
    public static List<VanChartAxis> createScatterXAxisList() {
        List<VanChartAxis> list = new ArrayList<VanChartAxis>();
        list.add(new VanChartAxis("X", AxisType.AXIS_VALUE));
        return list;
    }
}
