package com.fr.chartx.attr;

import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.chart.ChartWebPara;
import com.fr.form.ui.FRChartCategory;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLable;

import java.awt.Image;
import java.util.Set;

/**
 * One chart of a chart collection, as the collection and its painters use it.
 */
public interface ChartProvider extends XMLable {

    /**
     * @return the chart type id
     */
    String getID();

    /**
     * Calculates the chart's data before it is shown.
     */
    void beforeView(ChartWebPara para);

    /**
     * @return the attributes the browser draws the chart from
     */
    JSONObject createAttributeConfig(ChartWebPara para);

    /**
     * @return the chart as a picture
     */
    Image toImage(int width, int height, int resolution, ChartWebPara para);

    void dealFormula(FormulaProcessor processor);

    void addDataSetNames(Set<String> names);

    void renameTableData(String oldName, String newName);

    FRChartCategory getFRChartCategory();

    boolean scheduleAsImage();
}
