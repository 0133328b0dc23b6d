/*
 * A form widget that shows a chart, with xtype "chart"; it is not an editor. createJSONConfig2Show
 * evaluates the chart collection with the calculator into a result painter. The painter then
 * builds a chart widget config of the given size, which is tagged with the widget's name. In XML
 * the widget's own part comes first, through super, followed by an optional "Chart" child holding
 * the collection.
 */
package com.fr.form.ui;

import com.fr.base.chart.BaseChartCollection;
import com.fr.base.chart.BaseChartPainter;
import com.fr.base.chart.result.WebChartIDInfo;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * A chart placed on a form as a widget.
 */
public class BaseChartEditor extends Widget {

    private BaseChartCollection chartCollection;

    public BaseChartEditor() {
    }

    public BaseChartCollection getChartCollection() {
        return chartCollection;
    }

    @Override
    public String getXType() {
        return "chart";
    }

    @Override
    public boolean isEditor() {
        return false;
    }

    /**
     * The chart, its formulas worked out with the calculator, as the config of a width by height
     * chart widget; the plain widget config when there is no chart.
     */
    public JSONObject createJSONConfig2Show(int width, int height, Repository repository, Calculator calculator) throws JSONException {
        if (chartCollection == null) {
            // With no chart, the plain widget config from Widget is used, so the page still gets a
            // config.
            return createJSONConfig(repository, calculator, null);
        }
        // The chart ID comes from the widget name alone; the other two arguments are null.
        WebChartIDInfo info = WebChartIDInfo.createFormCellChartIDInfo(getWidgetName(), null, null);
        BaseChartPainter painter = chartCollection.createResultChartPainter(calculator, info, 0, 0);
        JSONObject jo = painter.createChartWidgetConfig(repository, width, height);
        // Put after the painter's config is built, so this name replaces any widgetName the
        // painter wrote.
        jo.put("widgetName", getWidgetName());
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // super reads the widget's own attributes and children first; only a "Chart" child is
        // handled here.
        super.readXML(reader);
        if (reader.isChildNode() && "Chart".equals(reader.getTagName())) {
            XMLable x = GeneralXMLTools.readXMLable(reader);
            // A Chart tag that does not hold a BaseChartCollection leaves the widget with no
            // chart.
            chartCollection = x instanceof BaseChartCollection ? (BaseChartCollection) x : null;
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The Chart child is written after the widget's own XML, matching the order readXML
        // expects.
        GeneralXMLTools.writeXMLable(writer, chartCollection, "Chart");
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        BaseChartEditor clone = (BaseChartEditor) super.clone();
        // The chart is cloned too, so changes to the clone's chart never reach the original.
        clone.chartCollection = chartCollection == null ? null : (BaseChartCollection) chartCollection.clone();
        return clone;
    }
}
