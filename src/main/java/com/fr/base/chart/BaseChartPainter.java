package com.fr.base.chart;

import com.fr.base.Style;
import com.fr.base.chart.chartdata.CallbackEvent;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLable;

import java.awt.Graphics;
import java.awt.Image;

/**
 * The calculated charts of a cell as the page output and the exports use them: the widget
 * config the browser shows them with, the attribute config it draws them from, or a picture.
 */
public interface BaseChartPainter extends XMLable {

    /**
     * @return the config of the chart widget on the page
     */
    JSONObject createChartWidgetConfig(Repository repository, int width, int height);

    JSONObject toJSONObject(NodeVisitor nodeVisitor, Repository repository, int width, int height) throws JSONException;

    /**
     * Puts the widget config into an HTML tag.
     */
    void paintTag(Repository repository, int width, int height, Style style, Tag tag);

    /**
     * Draws the chart as a picture.
     */
    void paint(Graphics g, int width, int height, int extraDPI, Style style);

    void paint(Graphics g, int width, int height, int extraDPI, Style style, CallbackEvent callbackEvent);

    /**
     * @return the chart as a picture of its own size
     */
    Image covertToImage();

    /**
     * @return the attributes of the charts the browser draws them from
     */
    JSONObject createAttributeConfig(Repository repository);

    /**
     * Takes over the state of a newer painter of the same chart.
     */
    void update(BaseChartPainter painter);

    /**
     * The chart's cell moved to the given column and row.
     */
    void change(int column, int row);

    /**
     * Records that the chart was previewed on the web.
     */
    void recordWebPreview();
}
