/*
 * Holds the x and y axis lists of a plot with rectangular axes and carries them through XML,
 * comparison, cloning and glyph building. Both constructors fill the lists with defaults.
 * readPlotXML replaces a list only when its element is present, so a stored plot without axis
 * elements keeps the defaults. writeXML always writes both list elements, and clone gives the copy
 * its own axis objects. The category and value axis lists are the x and y list objects themselves.
 */
package com.fr.plugin.chart.attr.plot;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.attr.DefaultAxisHelper;
import com.fr.plugin.chart.attr.axis.VanChartAxis;
import com.fr.plugin.chart.axis.type.AxisPlotType;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.plugin.chart.type.VanChartPlotType;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.plugin.chart.bubble.VanChartBubblePlotGlyph;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.glyph.VanChartDataSeries;

/**
 * A web chart plot with x and y axes (column, line, scatter, bubble, box ...). The first axis of
 * each list is the default one.
 */
public abstract class VanChartRectanglePlot extends VanChartPlot {

    /**
     * The first entry is the default axis. The whole list may be swapped by the setters, by
     * reading or by reverseBarPlotAxis.
     */
    protected List<VanChartAxis> xAxisList;
    protected List<VanChartAxis> yAxisList;

    public VanChartRectanglePlot() {
        super();
        // Runs after the parent constructor, so a new plot starts with the helper's default axis
        // lists rather than null.
        initXYAxisList();
    }

    public VanChartRectanglePlot(VanChartPlotType type) {
        super(type);
        initXYAxisList();
    }

    @Override
    protected void initXYAxisList() {
        xAxisList = DefaultAxisHelper.createDefaultXAxisList();
        yAxisList = DefaultAxisHelper.createDefaultYAxisList();
    }

    public List<VanChartAxis> getXAxisList() {
        return xAxisList;
    }

    public void setXAxisList(List<VanChartAxis> xAxisList) {
        this.xAxisList = xAxisList;
    }

    public List<VanChartAxis> getYAxisList() {
        return yAxisList;
    }

    public void setYAxisList(List<VanChartAxis> yAxisList) {
        this.yAxisList = yAxisList;
    }

    public VanChartAxis getDefaultXAxis() {
        // Null when the list is null or empty, so callers must check before using the axis;
        // otherwise the element at index 0.
        return xAxisList == null || xAxisList.isEmpty() ? null : xAxisList.get(0);
    }

    public VanChartAxis getDefaultYAxis() {
        return yAxisList == null || yAxisList.isEmpty() ? null : yAxisList.get(0);
    }

    /**
     * @return the axes that lay out the categories: the x axes
     */
    public List<VanChartAxis> getCategoryAxisList() {
        return xAxisList;
    }

    /**
     * @return the axes that show the values: the y axes
     */
    public List<VanChartAxis> getValueAxisList() {
        return yAxisList;
    }

    @Override
    public AxisPlotType getAxisPlotType() {
        return AxisPlotType.RECTANGLE;
    }

    @Override
    public boolean isHaveAxis() {
        return true;
    }

    /**
     * Takes the axes of a bar plot, whose category axis is vertical: its y axes become x axes
     * and the other way round.
     */
    protected void reverseBarPlotAxis(VanChartRectanglePlot other) {
        // Assigns the other plot's list objects, not copies, so both plots share the same axes
        // until one list is replaced or cloned.
        this.xAxisList = other.getYAxisList();
        this.yAxisList = other.getXAxisList();
    }

    /**
     * Takes over the shown parts of another axis, keeping this axis's type.
     */
    protected void extendPartAttr(VanChartAxis axis, VanChartAxis other) {
        // Nothing is copied when either axis is missing.
        if (axis == null || other == null) {
            return;
        }
        // Only name, visibility and side are copied; everything else of axis, its type included,
        // stays as it was.
        axis.setAxisName(other.getAxisName());
        axis.setAxisVisible(other.isAxisVisible());
        axis.setOnLeftOrBottom(other.isOnLeftOrBottom());
    }

    /**
     * Gives the glyph the axes of the plot, written with the plot options.
     */
    public void installAxisGlyph(final VanChartPlotGlyph glyph, ChartData data) {
        // The glyph gets the plot's own list objects, so it sees exactly the axes the plot holds.
        glyph.setAxes(xAxisList, yAxisList);
    }

    @Override
    protected void readPlotXML(XMLableReader reader) {
        // The parent reads its own elements first; of the child elements, only the two axis list
        // elements are handled here.
        super.readPlotXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("XAxisList".equals(tagName)) {
                // Replaces the whole list, so the constructor's defaults are dropped once the
                // element is found, even if it holds no axis.
                xAxisList = readAxisList(reader);
            } else if ("YAxisList".equals(tagName)) {
                yAxisList = readAxisList(reader);
            }
        }
    }

    private List<VanChartAxis> readAxisList(XMLableReader reader) {
        final List<VanChartAxis> list = new ArrayList<VanChartAxis>();
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                // Only children tagged as axes are read, in document order, and other children are
                // skipped. An empty element yields an empty list, for which getDefaultXAxis
                // returns null.
                if (reader.isChildNode() && VanChartAxis.XML_TAG.equals(reader.getTagName())) {
                    list.add((VanChartAxis) reader.readXMLObject(new VanChartAxis()));
                }
            }
        });
        return list;
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writeAxisList(writer, "XAxisList", xAxisList);
        writeAxisList(writer, "YAxisList", yAxisList);
    }

    private void writeAxisList(XMLPrintWriter writer, String tag, List<VanChartAxis> list) {
        // A null list still writes an empty element, which reads back as an empty list, not as
        // null.
        writer.startTAG(tag);
        if (list != null) {
            for (VanChartAxis axis : list) {
                axis.writeXML(writer);
            }
        }
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj)
                && ComparatorUtils.equals(xAxisList, ((VanChartRectanglePlot) obj).xAxisList)
                && ComparatorUtils.equals(yAxisList, ((VanChartRectanglePlot) obj).yAxisList);
    }

    @Override
    public int hashCode() {
        // Only the parent's hash is used; the axis lists do not enter it.
        return super.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        VanChartRectanglePlot cloned = (VanChartRectanglePlot) super.clone();
        // super.clone copies only the list references. Each list is rebuilt with cloned axes so
        // changes to the copy's axes don't reach this plot.
        cloned.xAxisList = cloneList(xAxisList);
        cloned.yAxisList = cloneList(yAxisList);
        return cloned;
    }

    private static List<VanChartAxis> cloneList(List<VanChartAxis> list) throws CloneNotSupportedException {
        if (list == null) {
            // A null list stays null in the copy.
            return null;
        }
        List<VanChartAxis> cloned = new ArrayList<VanChartAxis>();
        for (VanChartAxis axis : list) {
            cloned.add((VanChartAxis) axis.clone());
        }
        return cloned;
    }













}
