/*
 * Holds the settings of one chart axis: grid line style and color, major and minor tick mark
 * types, optional custom bounds and units as formulas, label format, interval, visibility, title
 * and label text attributes. Callers read and write the public fields directly. dealFormula hands
 * the formulas that are in effect to a processor. clone gives a copy whose reference fields are
 * replaced with their own clones, so the copy can be edited apart from the original.
 */
package com.fr.chart.chartattr;

import com.fr.base.BaseFormula;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.chart.base.ColorWithPreStyle;
import com.fr.chart.base.TextAttr;
import com.fr.stable.FCloneable;

import java.awt.Color;
import java.io.Serializable;
import java.text.Format;

public class AxisData implements Serializable, FCloneable {

    private static final long serialVersionUID = 5139415247239018955L;

    // 默认的主网格线颜色
    private static final Color DEFAULT_MAIN_GRID_COLOR = new Color(196, 196, 196);

    // 网格线样式
    public int mainGridStyle = 0;
    /**
     * Starts from the default grey rather than null, so the second constructor can call setColor
     * on it directly.
     */
    public ColorWithPreStyle mainGridColor = new ColorWithPreStyle(DEFAULT_MAIN_GRID_COLOR);

    // 刻度样式
    public int tickMarkType = 2;

    // 次要刻度样式
    public int secTickMarkType = 0;

    // 最小值
    public boolean isCustomMinValue = false;
    /**
     * Each bound and unit formula pairs with the isCustom flag above it; dealFormula only visits
     * the formula while that flag is true, otherwise the stored value is kept but skipped.
     */
    public BaseFormula minValue = BaseFormula.createFormulaBuilder().build("0");

    // 最大值
    public boolean isCustomMaxValue = false;
    public BaseFormula maxValue = BaseFormula.createFormulaBuilder().build("0");

    // 主要刻度单位
    public boolean isCustomMainUnit = false;
    public BaseFormula mainUnit = BaseFormula.createFormulaBuilder().build("0");

    // 次要刻度单位
    public boolean isCustomSecUnit = false;
    public BaseFormula secUnit = BaseFormula.createFormulaBuilder().build("0");

    // 坐标显示格式
    public Format format;
    // 坐标标签显示间隔的刻度数
    public BaseFormula labelIntervalNumber = BaseFormula.createFormulaBuilder().build("0");

    // 是否显示坐标轴的坐标标签
    public boolean isShowAxisLabel = true;

    // 坐标轴标题
    public Title title;
    //axisLabel text的TextAttr
    public TextAttr textAttr = new TextAttr();
    public boolean isLabelWrapShow = false;


    public AxisData() {
    }

    public AxisData(int mainGridStyle,
                    Color mainGridColor,
                    int secMainGridStyle,
                    Color secGridColor,
                    int tickMarkType,
                    int secTickMarkType,
                    Title title) {
        this.mainGridStyle = mainGridStyle;
        // Changes the color inside the existing ColorWithPreStyle instead of replacing the object.
        this.mainGridColor.setColor(mainGridColor);
        this.tickMarkType = tickMarkType;
        this.secTickMarkType = secTickMarkType;
        this.title = title;
    }

    /**
     * Visits formulas in a fixed order: main unit, secondary unit, title, label interval, max,
     * min. For example, with isCustomMaxValue false and maxValue still "0", maxValue is not
     * passed. The label interval is passed whenever it is non-null, with no flag check.
     */
    public void dealFormula(FormulaProcessor processor){
        if (this.isCustomMainUnit && this.mainUnit != null){
            processor.dealWith(this.mainUnit);
        }
        if(this.isCustomSecUnit && this.secUnit != null){
            processor.dealWith(this.secUnit);
        }
        // The title handles its own formulas through its dealFormula.
        if(title!=null){
            this.title.dealFormula(processor);
        }
        if(labelIntervalNumber!=null){
            processor.dealWith(this.labelIntervalNumber);
        }
        if (this.isCustomMaxValue && this.maxValue != null){
            processor.dealWith(this.maxValue);
        }
        if (this.isCustomMinValue && this.minValue != null){
            processor.dealWith(this.minValue);
        }
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone only copies references, so each non-null reference field below is swapped
        // for its own clone; null fields stay null in the copy.
        AxisData newObj = (AxisData) super.clone();
        if (this.title != null) {
            newObj.title = (Title) this.title.clone();
        }
        if (this.textAttr != null) {
            newObj.textAttr = (TextAttr) this.textAttr.clone();
        }
        if (this.format != null) {
            newObj.format = (Format) format.clone();
        }

        if (this.maxValue != null) {
            newObj.maxValue = this.maxValue.clone();
        }
        if (this.minValue != null) {
            newObj.minValue = this.minValue.clone();
        }

        if (this.labelIntervalNumber != null) {
            newObj.labelIntervalNumber = this.labelIntervalNumber.clone();
        }

        if (this.mainUnit != null) {
            newObj.mainUnit = this.mainUnit.clone();
        }

        if (this.secUnit != null) {
            newObj.secUnit = this.secUnit.clone();
        }

        if (this.mainGridColor != null) {
            newObj.mainGridColor = this.mainGridColor.clone();
        }
        newObj.isLabelWrapShow = this.isLabelWrapShow;
        return newObj;
    }
}
