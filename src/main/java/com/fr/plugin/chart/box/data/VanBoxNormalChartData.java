package com.fr.plugin.chart.box.data;

import com.fr.chart.chartdata.NormalChartData;
import java.util.List;
import java.util.Map;

/**
 * TODO-DOC
 */
public class VanBoxNormalChartData extends NormalChartData {

    private boolean detailed;
    private Object[][] series_detailed_value_2D;
    private Object[][] series_result_value_2D;

    public List getDetailedDataObject(int i, int i2) {
        // H3-PLACEHOLDER
        return null;
    }

    public Object getMaxLabel() {
        // H3-PLACEHOLDER
        return null;
    }

    public Object getMedianLabel() {
        // H3-PLACEHOLDER
        return null;
    }

    public Object getMinLabel() {
        // H3-PLACEHOLDER
        return null;
    }

    public Object getQ1Label() {
        // H3-PLACEHOLDER
        return null;
    }

    public Object getQ3Label() {
        // H3-PLACEHOLDER
        return null;
    }

    public Map getResultDataObject(int i, int i2) {
        // H3-PLACEHOLDER
        return null;
    }

    public boolean hasValidDataObjectAt(int i, int i2) {
        // H3-PLACEHOLDER
        return false;
    }

    public void setDetailed(boolean b) {
        this.detailed = b;
    }

    public void setSeries_detailed_value_2D(Object[][] objectss) {
        this.series_detailed_value_2D = objectss;
    }

    public void setSeries_result_value_2D(Object[][] objectss) {
        this.series_result_value_2D = objectss;
    }
}
