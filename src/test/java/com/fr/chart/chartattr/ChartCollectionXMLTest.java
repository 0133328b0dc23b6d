/*
 * Round-trips chart collections through XML: toXML writes a collection inside a Test tag and
 * fromXML reads such text into a new collection. The first test builds three named charts with
 * bubble, map and gantt plots, each with a property set, and checks names, selection, those
 * properties, equality and that writing again gives the same text. The second reads a stored
 * change config without colors and checks the default colors are filled in and written.
 */
package com.fr.chart.chartattr;

import com.fr.chart.base.AttrChangeConfig;
import com.fr.plugin.chart.bubble.VanChartBubblePlot;
import com.fr.plugin.chart.gantt.VanChartGanttPlot;
import com.fr.plugin.chart.map.VanChartMapPlot;
import com.fr.plugin.chart.type.MapType;
import com.fr.plugin.chart.vanchart.VanChart;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A chart collection written to XML and read back is the same collection.
 */
public class ChartCollectionXMLTest {

    private static String toXML(ChartCollection collection) {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // The collection is written inside a Test root tag, the same root the hand-written XML of
        // the second test uses.
        writer.startTAG("Test");
        collection.writeXML(writer);
        writer.end();
        // Flushes so the StringWriter holds the whole output before it is returned.
        writer.flush();
        return out.toString();
    }

    private static ChartCollection fromXML(String xml) throws Exception {
        ChartCollection read = new ChartCollection();
        XMLableReader.createXMLableReader(xml).readXMLObject(read);
        return read;
    }

    @Test
    public void chartsAndTheirPlotsSurviveARoundTrip() throws Exception {
        VanChartBubblePlot bubble = new VanChartBubblePlot();
        // Each plot gets one property set here, and each is checked after reading to show it was
        // written and read.
        bubble.setForceBubble(true);
        VanChartMapPlot map = new VanChartMapPlot(MapType.AREA);
        map.setGeoUrl("assets/map/geographic/World.json");
        map.setNullValueColor(new Color(200, 10, 10));
        VanChartGanttPlot gantt = new VanChartGanttPlot();
        gantt.setLineColor(Color.BLUE);

        ChartCollection collection = new ChartCollection();
        collection.addNamedChart("Bubbles", new VanChart(bubble));
        collection.addNamedChart("Map", new VanChart(map));
        collection.addNamedChart("Plan", new VanChart(gantt));
        // Selects the second chart, so the read collection must keep a selection other than the
        // first.
        collection.setSelectedIndex(1);

        String xml = toXML(collection);
        ChartCollection read = fromXML(xml);

        assertEquals(3, read.getChartCount());
        assertEquals("Map", read.getChartName(1));
        assertEquals(1, read.getSelectedIndex());
        VanChartBubblePlot readBubble = (VanChartBubblePlot) read.getChart(0, VanChart.class).getPlot();
        assertTrue(readBubble.isForceBubble());
        VanChartMapPlot readMap = (VanChartMapPlot) read.getChart(1, VanChart.class).getPlot();
        assertEquals("assets/map/geographic/World.json", readMap.getGeoUrl());
        assertEquals(MapType.AREA, readMap.getMapType());
        assertEquals(new Color(200, 10, 10), readMap.getNullValueColor());
        assertEquals(Color.BLUE, ((VanChartGanttPlot) read.getChart(2, VanChart.class).getPlot()).getLineColor());
        // Equality covers the whole collection, beyond the fields checked one by one above.
        assertEquals(collection, read);
        // Writing the read collection again must give identical text, so nothing is lost or added
        // on a second pass.
        assertEquals(xml, toXML(read));
    }

    @Test
    public void aStoredChangeConfigWithoutColorsIsSavedWithTheDefaultColors() throws Exception {
        // Only enable and changeType are stored; the button and carousel colors are absent.
        ChartCollection read = fromXML("<Test><ChangeAttr enable='false' changeType='button'/></Test>");

        AttrChangeConfig defaults = new AttrChangeConfig();
        assertEquals(defaults.getButtonColor(), read.getChangeConfigAttr().getButtonColor());
        assertEquals(defaults.getCarouselColor(), read.getChangeConfigAttr().getCarouselColor());
        // The filled-in button color is written back as its RGB integer in the buttonColor
        // attribute.
        assertTrue(toXML(read).contains("buttonColor=\"" + defaults.getButtonColor().getRGB() + "\""));
    }
}
