package com.fr.chart.chartglyph;

import com.fr.chart.base.AttrBackground;
import com.fr.chart.base.ChartConstants;
import com.fr.data.condition.AbstractCondition;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.JoinCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.Result;
import com.fr.data.core.Compare;
import com.fr.general.ComparatorUtils;
import com.fr.script.Calculator;

import java.io.Serializable;

/**
 * One point of a chart series: where it is (series and category index), its names, its value
 * and its color. A point can be tested against a series condition: the condition's column name
 * says which of its values is compared.
 */
public class DataPoint implements Result, Cloneable, Serializable {

    private int seriesIndex;
    private int categoryIndex;
    private String seriesName;
    private String categoryName;
    private Number value;
    private boolean valueIsNull;
    private AttrBackground color;

    public void setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * @return the value, 0 when there is none
     */
    public double getValue() {
        return value == null ? 0 : value.doubleValue();
    }

    public Number getNumberValue() {
        return value;
    }

    public void setValue(Number value) {
        this.value = value;
        this.valueIsNull = value == null;
    }

    /**
     * The value as shown by the value axis unit; the plain value here.
     */
    public Object getValueByUnit() {
        return value;
    }

    public boolean isValueIsNull() {
        return valueIsNull;
    }

    public void setValueIsNull(boolean valueIsNull) {
        this.valueIsNull = valueIsNull;
    }

    public AttrBackground getColor() {
        return color;
    }

    public void setColor(AttrBackground color) {
        this.color = color;
    }

    /**
     * The value a condition with the given column name compares: the series name, the category
     * name or the value; any other name compares the point itself.
     */
    public Object toOldResult(CommonCondition condition) {
        String name = condition.getColumnName();
        if (ComparatorUtils.equals(name, ChartConstants.SERIES)) {
            return getSeriesName();
        }
        if (ComparatorUtils.equals(name, ChartConstants.CATEGORY)) {
            return getCategoryName();
        }
        if (ComparatorUtils.equals(name, ChartConstants.VALUE)) {
            return getValue();
        }
        return this;
    }

    @Override
    public boolean evalWithCondition(AbstractCondition condition, Calculator calculator) {
        if (condition instanceof ListCondition) {
            ListCondition list = (ListCondition) condition;
            boolean result = true;
            for (int i = 0; i < list.getJoinConditionCount(); i++) {
                JoinCondition join = list.getJoinCondition(i);
                boolean one = evalWithCondition(join.getCondition(), calculator);
                result = i == 0 ? one : (join.getJoin() == JoinCondition.OR ? result || one : result && one);
            }
            return list.getJoinConditionCount() > 0 && result;
        }
        if (condition instanceof CommonCondition) {
            Compare compare = ((CommonCondition) condition).getCompare();
            return compare != null && compare.eval(toOldResult((CommonCondition) condition), calculator);
        }
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
