/*
 * Represents one chart for two outputs: toJSONObject builds a JSON description for the browser
 * from the title, wrapper name, script list and image path, and draw paints a simple preview with
 * Java2D. draw lays out inside the glyph's bounds, reserves room for the title, then hands the
 * remaining area to the plot glyph through setBounds before reading its series, so each draw
 * resets the plot's bounds. Values are scaled against a range that always contains zero, and each
 * series gets its own hue.
 */
package com.fr.chart.chartglyph;

import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * A drawn chart: its title and its plot glyph, plus what the browser needs to draw it (the
 * script wrapper name, the scripts and the preview image of the chart type).
 */
public class ChartGlyph extends RectangleGlyph {

    /**
     * Pixel gap around the title and the plot area.
     */
    private static final int PADDING = 10;
    /**
     * Diameter in pixels of each point marker.
     */
    private static final int POINT_SIZE = 6;

    private String title;
    private PlotGlyph plotGlyph;
    private String wrapperName;
    private String[] requiredJS = new String[0];
    private String chartImagePath;

    public void setTitle(String title) {
        this.title = title;
    }

    public PlotGlyph getPlotGlyph() {
        return plotGlyph;
    }

    public void setPlotGlyph(PlotGlyph plotGlyph) {
        this.plotGlyph = plotGlyph;
    }

    public void setWrapperName(String wrapperName) {
        this.wrapperName = wrapperName;
    }

    public void setRequiredJS(String[] requiredJS) {
        this.requiredJS = requiredJS;
    }

    public void setChartImagePath(String chartImagePath) {
        this.chartImagePath = chartImagePath;
    }

    /**
     * @return the chart as the browser draws it
     */
    public JSONObject toJSONObject(Repository repository, double chartWidth, double chartHeight) throws JSONException {
        JSONObject jo = JSONObject.create();
        // Width and height are always present; the other keys appear only when set, so absent
        // values are omitted rather than written as null.
        jo.put("width", chartWidth).put("height", chartHeight);
        if (title != null) {
            jo.put("title", JSONObject.create().put("text", title));
        }
        if (wrapperName != null) {
            jo.put("wrapperName", wrapperName);
        }
        // An empty script list is left out entirely.
        if (requiredJS != null && requiredJS.length > 0) {
            jo.put("requiredJS", new JSONArray(requiredJS));
        }
        if (chartImagePath != null) {
            jo.put("chartImagePath", chartImagePath);
        }
        return jo;
    }

    /**
     * Draws the chart in its bounds: the title at the top, and the points of the plot's series
     * placed by category (across) and value (up), each series joined by a line.
     */
    @Override
    public void draw(Graphics g, int resolution) {
        Graphics2D g2d = (Graphics2D) g;
        Rectangle2D bounds = getBounds();
        double top = bounds.getY() + PADDING;
        FontMetrics metrics = g2d.getFontMetrics();
        if (title != null && title.length() > 0) {
            g2d.setColor(Color.BLACK);
            // The title is centred horizontally, with its baseline one ascent below the padded
            // top.
            g2d.drawString(title, (float) (bounds.getCenterX() - metrics.stringWidth(title) / 2.0), (float) (top + metrics.getAscent()));
            top += metrics.getHeight() + PADDING;
        }
        // Without a plot or series only the title is drawn.
        if (plotGlyph == null || plotGlyph.getSeriesSize() == 0) {
            return;
        }
        // Math.max(1, ...) keeps the plot area at least one pixel wide and high when the bounds
        // are too small for the padding.
        Rectangle2D plotBounds = new Rectangle2D.Double(bounds.getX() + PADDING, top,
                Math.max(1, bounds.getWidth() - 2 * PADDING), Math.max(1, bounds.getMaxY() - PADDING - top));
        plotGlyph.setBounds(plotBounds);
        // min and max start at 0, so the scale always includes zero; values 20 to 50 give a range
        // of 0 to 50.
        double min = 0;
        double max = 0;
        // Starts at 1 so the x division is never by zero; the longest series sets the slot count.
        int categories = 1;
        for (int s = 0; s < plotGlyph.getSeriesSize(); s++) {
            DataSeries series = plotGlyph.getSeries(s);
            categories = Math.max(categories, series.getDataPointCount());
            for (int i = 0; i < series.getDataPointCount(); i++) {
                double value = series.getDataPoint(i).getValue();
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }
        // When all values are equal to 0 the range becomes 1 to avoid dividing by zero.
        double range = max - min == 0 ? 1 : max - min;
        g2d.setColor(Color.GRAY);
        g2d.draw(plotBounds);
        for (int s = 0; s < plotGlyph.getSeriesSize(); s++) {
            DataSeries series = plotGlyph.getSeries(s);
            // Hues are spread evenly around the colour wheel: three series get 0, 1/3 and 2/3.
            g2d.setColor(Color.getHSBColor((float) s / plotGlyph.getSeriesSize(), 0.7f, 0.8f));
            g2d.setStroke(new BasicStroke(1.5f));
            double lastX = Double.NaN;
            double lastY = Double.NaN;
            for (int i = 0; i < series.getDataPointCount(); i++) {
                DataPoint point = series.getDataPoint(i);
                // Null points are not drawn, and the next drawn point joins the last one across
                // the gap.
                if (point.isValueIsNull()) {
                    continue;
                }
                // Each point sits at the centre of its category slot: with 4 slots and width 200,
                // i=0 is at 25 and i=1 at 75.
                double x = plotBounds.getX() + plotBounds.getWidth() * (i + 0.5) / categories;
                // Screen y grows downward, so the value is measured up from the bottom: with min
                // 0, max 50 and height 100, a value of 20 sits 40 pixels above the bottom.
                double y = plotBounds.getMaxY() - plotBounds.getHeight() * (point.getValue() - min) / range;
                g2d.fill(new Ellipse2D.Double(x - POINT_SIZE / 2.0, y - POINT_SIZE / 2.0, POINT_SIZE, POINT_SIZE));
                // The first drawn point of a series has no line before it.
                if (!Double.isNaN(lastX)) {
                    g2d.drawLine((int) lastX, (int) lastY, (int) x, (int) y);
                }
                lastX = x;
                lastY = y;
            }
        }
    }
}
