/*
 * Checks the painter that a one-chart collection with a bubble plot creates for a report cell: its
 * widget config has the simplechart type, one item and the given width, its attribute config
 * carries chart attributes and ID info, and painting into a blank image sets at least one pixel.
 */
package com.fr.chartx.result;

import com.fr.base.chart.BaseChartPainter;
import com.fr.base.chart.result.WebChartIDInfo;
import com.fr.chart.chartattr.ChartCollection;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.bubble.VanChartBubblePlot;
import com.fr.plugin.chart.vanchart.VanChart;
import com.fr.script.Calculator;
import org.junit.jupiter.api.Test;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The painter a chart collection gives the report engine: the widget JSON and a drawn image.
 */
public class ResultChartPainterTest {

    /**
     * Builds a painter for a single bubble chart placed in cell A1, using a new calculator.
     */
    private static BaseChartPainter createPainter() {
        ChartCollection collection = new ChartCollection(new VanChart(new VanChartBubblePlot()));
        return collection.createResultChartPainter(Calculator.createCalculator(),
                WebChartIDInfo.createCPTCellChartIDInfo(0, "A1", "A1"), 0, 0);
    }

    @Test
    public void widgetAndAttributeConfigAreMade() {
        BaseChartPainter painter = createPainter();

        assertTrue(painter instanceof ResultChartPainter);
        // Null is passed for the first argument; the width 400 passed here comes back as
        // chartWidth.
        JSONObject widget = ((ResultChartPainter) painter).createChartWidgetConfig(null, 400, 300);
        assertEquals("simplechart", widget.getString("type"));
        // One item, matching the single chart in the collection.
        assertEquals(1, widget.optJSONArray("items").length());
        assertEquals(400, widget.getInt("chartWidth"));

        JSONObject attributes = ((ResultChartPainter) painter).createAttributeConfig(null);
        assertTrue(attributes.has("chartAttr"));
        assertTrue(attributes.has("idInfo"));
    }

    @Test
    public void paintDrawsIntoTheCell() {
        BaseChartPainter painter = createPainter();
        // A new ARGB image starts with every pixel 0, so any non-zero pixel afterwards shows the
        // painter drew something.
        BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();

        painter.paint(g, 200, 150, 96, null);
        g.dispose();

        boolean drawn = false;
        // Both loops stop at the first non-zero pixel found.
        for (int x = 0; x < image.getWidth() && !drawn; x++) {
            for (int y = 0; y < image.getHeight() && !drawn; y++) {
                drawn = image.getRGB(x, y) != 0;
            }
        }
        assertTrue(drawn);
        assertEquals(150, image.getHeight());
    }
}
