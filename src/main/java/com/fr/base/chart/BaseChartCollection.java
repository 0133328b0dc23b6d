package com.fr.base.chart;

import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.base.chart.result.CompatiblePara;
import com.fr.base.chart.result.WebChartIDInfo;
import com.fr.form.ui.FRChartCategory;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLable;

import java.util.Set;

/**
 * The charts of a report cell, float element or form widget, as the rest of the program sees
 * them: the report engine calculates their formulas and asks for their dependencies, then makes
 * a painter that shows them on the page or in an export.
 */
public interface BaseChartCollection extends XMLable {

    void setFontScale(double fontScale);

    double getFontScale();

    /**
     * Sets the cell context the charts calculate their cell data in.
     */
    void setCompatiblePara(CompatiblePara compatiblePara);

    /**
     * Calculates the charts' formulas and data and makes the painter that shows them.
     */
    BaseChartPainter createResultChartPainter(CalculatorProvider calculator, WebChartIDInfo webChartIDInfo, int border, int scrollbarWidth);

    /**
     * Makes the painter without calculating the formulas again.
     */
    BaseChartPainter createResultChartPainterWithOutDealFormula(Calculator calculator, WebChartIDInfo info, int border, int scrollbarWidth);

    /**
     * Hands every formula of the charts to the processor.
     */
    void dealFormula(FormulaProcessor processor);

    /**
     * Replaces the formulas of the charts by their values.
     */
    void calculateFormula(CalculatorProvider calculator);

    /**
     * @return the names (cells, parameters) the charts' formulas depend on
     */
    String[] dependence(CalculatorProvider provider);

    /**
     * @return the names of the data sets the charts read
     */
    Set<String> getDataSetNames();

    void renameTableData(String pre, String now);

    void setPredefinedStyleName(String styleName, boolean removeBackground);

    /**
     * @return true when scheduled output keeps the charts as images only
     */
    boolean scheduleAsImage();

    FRChartCategory getFRChartCategory();

    void resetChart();
}
