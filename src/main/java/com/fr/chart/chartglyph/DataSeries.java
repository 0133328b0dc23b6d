package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartConstants;
import com.fr.data.condition.AbstractCondition;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Result;
import com.fr.data.core.Compare;
import com.fr.general.ComparatorUtils;
import com.fr.script.Calculator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One series of a chart: its index, its name and its points in category order. A series can be
 * tested against a series condition on its name or index.
 */
public class DataSeries implements Result, Cloneable, Serializable {

    private int seriesIndex;
    private String seriesName;
    protected List<DataPoint> dataPointList = new ArrayList<DataPoint>();

    public DataSeries() {
    }

    public DataSeries(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void addDataPoint(DataPoint point) {
        dataPointList.add(point);
    }

    public DataPoint getDataPoint(int index) {
        return dataPointList.get(index);
    }

    public int getDataPointCount() {
        return dataPointList.size();
    }

    /**
     * A series meets a simple condition on the series name or series index; conditions on point
     * values are met by points, not by the series.
     */
    @Override
    public boolean evalWithCondition(AbstractCondition condition, Calculator calculator) {
        if (condition instanceof CommonCondition) {
            CommonCondition common = (CommonCondition) condition;
            Compare compare = common.getCompare();
            if (compare == null) {
                return false;
            }
            if (ComparatorUtils.equals(common.getColumnName(), ChartConstants.SERIES)) {
                return compare.eval(seriesName, calculator);
            }
            if (ComparatorUtils.equals(common.getColumnName(), ChartConstants.SERIES_INDEX)) {
                return compare.eval(seriesIndex + 1, calculator);
            }
        }
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DataSeries cloned = (DataSeries) super.clone();
        cloned.dataPointList = new ArrayList<DataPoint>();
        for (DataPoint point : dataPointList) {
            cloned.dataPointList.add((DataPoint) point.clone());
        }
        return cloned;
    }
}
