package com.fr.chart.chartattr;

import com.fr.base.chart.BaseChartPainter;
import com.fr.chart.ChartWebPara;
import com.fr.chartx.result.ResultChartPainter;

/**
 * Makes the painter of a chart collection.
 */
public class CompatibleChartCollectionHelper {

    private CompatibleChartCollectionHelper() {
    }

    /**
     * Calculates the collection's formulas with the para's calculator, then makes the painter,
     * which calculates the charts' data.
     */
    public static BaseChartPainter createResultChartPainter(ChartCollection collection, ChartWebPara para) {
        if (para.getCalculator() != null) {
            collection.calculateFormula(para.getCalculator());
        }
        return createResultChartPainterWithOutDealFormula(collection, para);
    }

    /**
     * Makes the painter; the formulas were calculated before.
     */
    public static BaseChartPainter createResultChartPainterWithOutDealFormula(ChartCollection collection, ChartWebPara para) {
        return new ResultChartPainter(collection, para);
    }
}
