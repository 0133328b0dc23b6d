package com.fr.chart.chartattr;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.stable.xml.XMLable;

/**
 * The plot of a chart: what kind of chart it is and how its series look. It turns chart data
 * into the drawn plot.
 */
public abstract class Plot implements XMLable {

    /**
     * @return the id of the plot type
     */
    public abstract String getPlotID();

    /**
     * Builds the drawn plot from the chart data.
     */
    public abstract PlotGlyph createPlotGlyph(ChartData data);

    /**
     * Hands the formulas of the plot to the processor.
     */
    public void dealFormula(FormulaProcessor processor) {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
