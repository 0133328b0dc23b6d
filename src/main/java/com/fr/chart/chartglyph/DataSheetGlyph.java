/*
 * Lays out and paints a data sheet: a header band of category names, wrapped onto at most four
 * lines, then one row per series, with the legend item or series name on the left and one value
 * per category column. The constructors copy series references from the plot and clone the legend
 * items. getPrefferedSize sets the row height, the legend column width and the header line count,
 * and doLayout takes column start, width and the visible category range from the plot's x axis.
 * Both must run before draw, which paints the grid, then the series names, category labels and
 * values using that shared state. The JSON methods export the items, font and format.
 */
package com.fr.chart.chartglyph;

import com.fr.base.DoubleDimension2D;
import com.fr.base.GraphHelper;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.GlyphUtils;
import com.fr.chart.base.TextAttr;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.general.Inter;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.chart.ToJSONUtils;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataSheetGlyph extends RectangleGlyph {

    private static final long serialVersionUID = -6888178799836147561L;

    /**
     * Padding above and below each row, and around the header band and legend column.
     */
    protected static final double PADDING_GAP = 4;
    /**
     * Upper limit on the number of lines a category name may wrap onto in the header.
     */
    protected static final double MAX_CATE_LINE = 4;

    /**
     * The legend column may take at most the chart width divided by this value.
     */
    private static final double MAX_WIDTH = 4.0;

    private List seriesList = new ArrayList();//DataSeries
    private LegendItem[] items;//可能是空的，可以判断是否存LegendItem

    private TextAttr textAttr = new TextAttr();
    // format
    protected Format format = null;

    private double beginX;//第一个矩型左边
    protected double unitLength;//每一个矩型长

    /**
     * Height of one series row without padding; getHeight and setHeight read and write this value,
     * not the height of the whole glyph.
     */
    protected double seriesRowHeight;
    private double endLegendWidth;

    /**
     * Index of the first category drawn; it lands in column 0, and earlier categories are skipped.
     */
    protected double crossValue;

    /**
     * Categories at or beyond this index are not drawn.
     */
    protected double arrowValue;

    /**
     * Number of header lines for category names, from 1 to MAX_CATE_LINE, set by getPrefferedSize
     * and read when drawing.
     */
    protected double cateRowCout;

    public DataSheetGlyph() {
        super();
    }

    public DataSheetGlyph(PlotGlyph plot) {
        this(plot, null);
    }

    public DataSheetGlyph(PlotGlyph plot, LegendItem[] items) {
        super();

        setDataWithLegendItems(plot, items);
    }

    public int getSeriesSize() {
        return seriesList == null ? 0 : seriesList.size();
    }

    protected DataSeries getSeries(int index) {
        if (index > -1 && index < getSeriesSize()) {
            return (DataSeries) seriesList.get(index);
        }
        return null;
    }

    /**
     * 获取Category的数量
     * 至少应该要有一个series，并且每个series应该具有相同数量的DataPoint
     *
     * @return Category的数量
     */
    public int getCategoryCount() {
        // Counts are read from the first series only; with no series the result is 0.
        return getSeries(0) == null ? 0 : getSeries(0).getDataPointCount();
    }

    public Iterator selectableChildren() {
        // Returns an empty iterator, so no part of the sheet can be selected on its own.
        return Collections.EMPTY_LIST.iterator();
    }

    public void setFont(FRFont font) {
        this.textAttr.setFRFont(font);
    }

    public FRFont getFont() {
        // Falls back to a default FRFont when the text attributes have none, so the measuring and
        // drawing code always gets a font object to use.
        return this.textAttr.getFRFont() == null ? FRFont.getInstance() : this.textAttr.getFRFont();
    }

    public TextAttr getTextAttr() {
        return this.textAttr;
    }

    public void setTextAttr(TextAttr appearance) {
        this.textAttr = appearance;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public Format getFormat() {
        return this.format;
    }

    public double getBeginX() {
        return this.beginX;
    }

    public void setBeginX(double beginX) {
        this.beginX = beginX;
    }

    public double getHeight() {
        return this.seriesRowHeight;
    }

    public void setHeight(double height) {
        this.seriesRowHeight = height;
    }

    public void setCrossValue(double cross) {
        this.crossValue = cross;
    }

    public void setArrowValue(double arrow) {
        this.arrowValue = arrow;
    }

    public void setUnitLength(double unit) {
        this.unitLength = unit;
    }

    /**
     * Height = each series row plus padding, the header lines and the header padding. Example with
     * 3 series, row height 20 and 2 header lines: (20 + 8) * 3 + 2 * 20 + 8 = 132. Width is the
     * legend column plus padding on both sides. With no series an empty Dimension is returned and
     * no state is set.
     */
    public Dimension2D getPrefferedSize(ChartGlyph chart, int resolution) {
        if (getSeriesSize() < 1) {
            return new Dimension();
        }

        //先计算出行高,和图例最后一个字的末尾
        this._initSeriesRowHeightAndEndLegendWidth(chart, resolution);

        String maxCateString = this.getMaxCateString(resolution);
        int charNumberPerLine = this.getCharNumber(new TextAttr(this.getFont()), (int) unitLength, resolution);
        if (charNumberPerLine == 0) {
            cateRowCout = 1;
        } else {
            // The widest name is picked by rendered width, then wrapped by its character count;
            // e.g. 10 characters at 4 per line gives ceil(2.5) = 3 lines, while 20 characters
            // would give 5 and is capped at 4.
            cateRowCout = Math.min(MAX_CATE_LINE, Math.max(Math.ceil(maxCateString.length() / (double) charNumberPerLine), 1));
        }

        return new DoubleDimension2D(endLegendWidth + 2 * PADDING_GAP, (seriesRowHeight + 2 * PADDING_GAP) * seriesList.size() + cateRowCout * this.getCateRowHeight() + 2 * PADDING_GAP);
    }

    /**
     * Measures each category of the first series with the category text attributes and returns the
     * name that renders widest; "" remains when there are no categories.
     */
    private String getMaxCateString(int resolution) {
        int categoryCount = ((DataSeries) seriesList.get(0)).getDataPointCount();
        Dimension2D dim = new Dimension();
        String maxCateString = "";

        for (int i = 0; i < categoryCount; i++) {
            String cate = ((DataSeries) seriesList.get(0)).getDataPoint(i).getCategoryName();

            Dimension2D tempDim = GlyphUtils.calculateTextDimensionWithNoRotation(cate, this.getCateTextAttr(), resolution);
            if (tempDim.getWidth() > dim.getWidth()) {
                dim = tempDim;
                maxCateString = cate;
            }
        }

        return maxCateString;
    }

    /**
     * Both values start at Double.MIN_VALUE, the smallest positive double, so any positive
     * measured size replaces them. Legend items are measured only when there is exactly one for
     * each series; otherwise the series names are measured. The legend width is capped at a
     * quarter of the chart width, e.g. 100 for a 400-wide chart.
     */
    protected void _initSeriesRowHeightAndEndLegendWidth(ChartGlyph chart, int resolution) {
        this.seriesRowHeight = java.lang.Double.MIN_VALUE;
        double endLegendWidth = java.lang.Double.MIN_VALUE;
        double maxWidth = chart.getBounds().getWidth() / MAX_WIDTH;//设置sheet的最大长

        for (int i = 0; i < getSeriesSize(); i++) {
            Dimension2D sizeTemp = null;
            if (this.items != null && this.getSeriesSize() == this.items.length) {
                sizeTemp = items[i].prefferedSize(getLegendFont(), resolution);
            } else {
                sizeTemp = GlyphUtils.calculateTextDimensionWithNoRotation(getSeries(i).getSeriesName(), new TextAttr(getLegendFont()), resolution);
            }

            if (sizeTemp.getWidth() > endLegendWidth) {
                endLegendWidth = Math.min(sizeTemp.getWidth(), maxWidth);
            }
            if (sizeTemp.getHeight() > this.seriesRowHeight) {
                this.seriesRowHeight = sizeTemp.getHeight();
            }
        }
        this.endLegendWidth = endLegendWidth;
    }

    /**
     * Estimates how many characters fit on one line as the length divided by the rendered width of
     * a localized sample text, truncated; e.g. length 100 and width 12 give 8. A length of zero or
     * less gives 0.
     */
    protected int getCharNumber(TextAttr fontattr, int length, int resolution) {
        if (length <= 0) {
            return 0;
        }
        String number = Inter.getLocText("Fine-Engine_Chart_Test");
        Dimension2D dim = GlyphUtils.calculateTextDimensionWithNoRotation(number, fontattr, resolution);

        return (int) ((length) / dim.getWidth());
    }

    /**
     * Each legend item is cloned, so the bounds and border flag changed while drawing act on these
     * copies.
     */
    private void setDataWithLegendItems(PlotGlyph plot, LegendItem[] items) {
        initSeriesList(plot);
        if (items != null) {
            try {
                this.items = new LegendItem[items.length];
                for (int i = 0; i < items.length; i++) {
                    this.items[i] = (LegendItem) items[i].clone();
                }
            } catch (CloneNotSupportedException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public void setDataWithoutLegendItems(PlotGlyph plot) {
        initSeriesList(plot);
    }

    /**
     * Stores references to the plot's series in index order; a null plot leaves the list empty, so
     * preferred size and drawing return early.
     */
    private void initSeriesList(PlotGlyph plot) {
        seriesList.clear();
        if (plot != null) {
            int count = plot.getSeriesSize();
            for (int i = 0; i < count; i++) {
                seriesList.add(plot.getSeries(i));
            }
        }
    }

    /**
     * Derives the column grid from the plot's axes. Column width is the axis span divided by the
     * category count, e.g. 600 across 12 categories gives 50. The glyph is widened or narrowed so
     * its right edge lies at beginX plus the axis length. For plots of other types, only the
     * current bounds are set again.
     */
    public void doLayout(PlotGlyph plot) {
        Rectangle2D bounds = this.getBounds();

        if (plot instanceof CategoryPlotGlyph) {
            AxisGlyph glyph;
            AxisGlyph glyph1 = ((CategoryPlotGlyph) plot).getxAxisGlyph();
            AxisGlyph glyph2 = ((CategoryPlotGlyph) plot).getyAxisGlyph();

            int position = glyph1.position;
            // When the x axis reports position 1 or 3, columns follow the x axis' bounds;
            // otherwise they start at the y axis and span to this glyph's current right edge.
            if (position == 1 || position == 3) {
                glyph = glyph1;
                beginX = glyph.getBounds().getX() + plot.getBounds().getX();
                unitLength = glyph.getBounds().getWidth() / plot.getCategoryCount();
                bounds.setFrame(bounds.getX(), bounds.getY(), beginX + glyph.axisLength - this.getBounds().getX(), bounds.getHeight());
            } else {
                glyph = glyph2;
                beginX = glyph2.getBounds().getX() + plot.getBounds().getX();
                unitLength = (getBounds().getX() + getBounds().getWidth() - beginX) / plot.getCategoryCount();
                bounds.setFrame(bounds.getX(), bounds.getY(), beginX + glyph.axisLength - this.getBounds().getX(), bounds.getHeight());
            }

            crossValue = ((CategoryPlotGlyph) plot).getxAxisGlyph().getCrossValue();
            arrowValue = ((CategoryPlotGlyph) plot).getxAxisGlyph().getArrowValue();
        } else if (plot instanceof StockPlotGlyph) {
            AxisGlyph glyph1 = ((StockPlotGlyph) plot).getxAxisGlyph();
            beginX = glyph1.getBounds().getX() + plot.getBounds().getX();
            unitLength = glyph1.unitLength;
            bounds.setFrame(bounds.getX(), bounds.getY(), beginX + glyph1.axisLength - this.getBounds().getX(), bounds.getHeight());
            crossValue = ((StockPlotGlyph) plot).getxAxisGlyph().getCrossValue();
            arrowValue = ((StockPlotGlyph) plot).getxAxisGlyph().getArrowValue();
        }

        this.setBounds(bounds);

    }

    public void draw(Graphics g, int resolution) {
        if (getSeriesSize() < 1) {
            return;
        }

        //画:left->bottom->right->top->vertical/horizontal lines
        Color oldColor = g.getColor();
        g.setColor(this.getBorderColor());//设置颜色

        Rectangle2D bounds = this.getBounds();
        // Height of the header band: category line height times the line count plus padding, e.g.
        // 20 * 2 + 8 = 48.
        double dataSheetHeight = seriesList.size() > 0 ? this.getCateRowHeight() * cateRowCout + 2 * PADDING_GAP : 0;
        double x = bounds.getX();
        // The left border starts below the header band and the top border starts at beginX, so the
        // corner cell above the legend column stays open.
        _newLine(g, x, bounds.getY() + dataSheetHeight, x, bounds.getY() + bounds.getHeight());
        _newLine(g, x, bounds.getY() + bounds.getHeight(), x + bounds.getWidth(), bounds.getY() + bounds.getHeight());
        _newLine(g, bounds.getX() + bounds.getWidth(), bounds.getY(), bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
        _newLine(g, this.beginX, bounds.getY(), bounds.getX() + bounds.getWidth(), bounds.getY());

        // One vertical divider every unitLength from the first column to the right edge.
        for (double i = beginX; i < bounds.getX() + bounds.getWidth(); i += unitLength) {
            _newLine(g, i, bounds.getY(), i, bounds.getY() + bounds.getHeight());
        }
        // One horizontal line at the top of each series row, below the header band.
        for (double i = 0; i < seriesList.size(); i++) {
            double h = bounds.getY() + dataSheetHeight + (seriesRowHeight + 2 * PADDING_GAP) * i;
            _newLine(g, bounds.getX(), h, bounds.getX() + bounds.getWidth(), h);
        }
        drawSeriese(g, resolution);//画左边字
        this.drawLabel4Category(g, resolution);
        this.drawLabel4DataPoint(g, resolution);
        // Restores the caller's colour, which was replaced by the border colour at the start.
        g.setColor(oldColor);
    }

    protected void _newLine(Graphics g, double startX, double startY, double endX, double endY) {
        GraphHelper.draw(g, new Line2D.Double(startX, startY, endX, endY), 1);
    }

    //可以被重写，根据X或Y轴修改图例的字体大小
    protected FRFont getLegendFont() {
        return this.getFont();
    }

    /**
     * Hook for the font used for category names; it returns a new TextAttr on each call.
     */
    protected TextAttr getCateTextAttr() {
        return new TextAttr(this.getFont());
    }

    /**
     * Category lines use the series row height by default; getPrefferedSize and the drawing
     * methods both call this, so an override changes layout and painting together.
     */
    protected double getCateRowHeight() {
        return seriesRowHeight;
    }

    private void drawSeriese(Graphics g, int resolution) {

        Rectangle2D bounds = this.getBounds();
        double dataTableHeight = seriesList.size() > 0 ? this.getCateRowHeight() * cateRowCout + 2 * PADDING_GAP : 0;
        FRFont legendFont = this.getLegendFont();

        for (int i = 0; i < getSeriesSize(); i++) {
            // Text top of series row i: below the header band, i padded rows down, plus the top
            // padding.
            double h = bounds.getY() + dataTableHeight + (seriesRowHeight + 2 * PADDING_GAP) * i + PADDING_GAP;
            if (this.items != null && this.getSeriesSize() == this.items.length) { //把图例画进去
                Dimension2D legendBounds = items[i].prefferedSize(legendFont, resolution);
                items[i].setBounds(new Rectangle2D.Double(bounds.getX() + PADDING_GAP,
                        h,
                        //label过长时限制宽度
                        Math.min(legendBounds.getWidth(), endLegendWidth),
                        legendBounds.getHeight()));
                //画图例时不需要图例边框
                boolean isborder = items[i].isDrawInCut();
                items[i].setDrawInCut(true);
                items[i].draw(g, legendFont, resolution);
                items[i].setDrawInCut(isborder);
            } else {
                String seriesName = getSeries(i).getSeriesName();
                Dimension2D dim = GlyphUtils.calculateTextDimensionWithNoRotation(seriesName, new TextAttr(legendFont), resolution);
                GlyphUtils.drawStrings(g, seriesName, new TextAttr(legendFont), new Rectangle2D.Double(bounds.getX() + PADDING_GAP, h, dim.getWidth(), dim.getHeight()), resolution);
            }
        }
    }

    /**
     * Wraps each category name into chunks of charNumberPerLine characters, one per header line,
     * and stops at MAX_CATE_LINE lines, so longer text is not shown. Example with 4 per line:
     * "ABCDEFGHIJ" is drawn as "ABCD", "EFGH" and "IJ". Each chunk is centred horizontally in its
     * column and vertically in its line. Nothing is drawn when not one character fits a column.
     */
    protected void drawLabel4Category(Graphics g, int resolution) {
        TextAttr attr = this.getCateTextAttr();
        int charNumberPerLine = this.getCharNumber(attr, (int) unitLength, resolution);
        if (charNumberPerLine <= 0) {
            return;
        }

        Rectangle2D bounds = this.getBounds();
        String cate = "";
        int endIndex;
        Dimension2D categoryTemp = new DoubleDimension2D(0, 0);
        for (int i = 0; i < this.getCategoryCount() && i < arrowValue; i++) {
            // Shifts categories so that index crossValue goes to the first column; earlier
            // categories give a negative index and are skipped.
            int index = (int) (i - crossValue);
            if (index >= 0) {
                cate = getSeries(0).getDataPoint(i).getCategoryName();
                double h = beginX + index * unitLength;
                for (int j = 0; j < MAX_CATE_LINE; j++) {
                    endIndex = Math.min((j + 1) * charNumberPerLine, cate.length());
                    String subCate = cate.substring(j * charNumberPerLine, endIndex);

                    categoryTemp = GlyphUtils.calculateTextDimensionWithNoRotation(subCate, attr, resolution);
                    GlyphUtils.drawStrings(g, subCate, attr, new Rectangle2D.Double(h + (unitLength - categoryTemp.getWidth()) / 2, (this.getCateRowHeight() - categoryTemp.getHeight()) / 2 + j * this.getCateRowHeight() + PADDING_GAP + bounds.getY(), categoryTemp.getWidth(), categoryTemp.getHeight()), resolution);
                    if (endIndex >= cate.length()) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Draws one value per visible category in each series row, centred in its column. Null values
     * leave the cell empty. A stock point shows element 4 of its stock values instead of its unit
     * value.
     */
    protected void drawLabel4DataPoint(Graphics g, int resolution) {
        Rectangle2D bounds = this.getBounds();
        String cate;
        double dataTableHeight = seriesList.size() > 0 ? this.getCateRowHeight() * cateRowCout + 2 * PADDING_GAP : 0;

        for (int i = 0; i < getSeriesSize(); i++) {
            DataSeries series = getSeries(i);
            double h = bounds.getY() + dataTableHeight + (seriesRowHeight + 2 * PADDING_GAP) * i + PADDING_GAP;
            for (int j = 0; j < this.getCategoryCount() && j < arrowValue; j++) {
                DataPoint dp = series.getDataPoint(j);

                int index = (int) (j - crossValue);
                if (index < 0) {
                    continue;
                }

                if (dp.isValueIsNull()) {
                    continue;
                } else {
                    cate = String.valueOf(dp.getValueByUnit());
                    if (dp instanceof DataPoint4Stock) {
                        double value[] = ((DataPoint4Stock) dp).getStockValues();
                        cate = String.valueOf(value[4]);
                    }
                    if (format != null) {
                        // The text is parsed back into a Double before formatting, so with a
                        // DecimalFormat pattern "0.0" a value of 3.14159 is shown as "3.1".
                        cate = format.format(java.lang.Double.valueOf(cate));
                    }
                }

                Dimension2D categoryTemp = GlyphUtils.calculateTextDimensionWithNoRotation(cate, new TextAttr(this.getFont()), resolution);
                GlyphUtils.drawStrings(g, cate, new TextAttr(this.getFont()), new Rectangle2D.Double(beginX + index * unitLength + (unitLength - categoryTemp.getWidth()) / 2, h, categoryTemp.getWidth(), categoryTemp.getHeight()), resolution);
            }
        }
    }

    /**
     * The legend items are cloned one by one, so the clone can lay out and draw them without
     * changing this glyph's items.
     */
    public Object clone() throws CloneNotSupportedException {
        DataSheetGlyph acs = (DataSheetGlyph) super.clone();
        if (this.items != null) {
            acs.items = new LegendItem[this.items.length];
            for (int i = 0; i < this.items.length; i++) {
                acs.items[i] = (LegendItem) this.items[i].clone();
            }
        }
        return acs;
    }

    /**
     * Two sheets are equal only if the superclass state, series list, legend items, text
     * attributes and format all match.
     */
    public boolean equals(Object obj) {
        return obj instanceof DataSheetGlyph
                && super.equals(obj)
                && ComparatorUtils.equals(((DataSheetGlyph) obj).seriesList, this.seriesList)
                && ComparatorUtils.equals(((DataSheetGlyph) obj).items, this.items)
                && ComparatorUtils.equals(((DataSheetGlyph) obj).textAttr, this.textAttr)
                && ComparatorUtils.equals(((DataSheetGlyph) obj).format, this.format);
    }

    /**
     * Adds the legend items, font and format to the superclass JSON; items are written only when
     * there is at least one.
     */
    public JSONObject toJSONObject(Repository ctx) throws JSONException {
        JSONObject jo = super.toJSONObject(ctx);

        if (items != null && items.length > 0) {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < items.length; i++) {
                ja.put(items[i].toJSONObject(ctx));
            }
            jo.put("items", ja);
        }

        if (this.getFont() != null) {
            jo.put("font", this.getFont().toJSONObject());
        }
        //format
        if (format != null) {
            jo.put("format", ChartBaseUtils.format2JS(format, ctx));
        }

        return jo;
    }

    /**
     * 生成van-charts格式的数据
     *
     * @param ctx 资源
     * @return van-charts格式的JSONObject
     * @throws JSONException
     */
    public JSONObject toVanJSONObject(Repository ctx) throws JSONException {
        // Border colour and width are fixed here as black and 1, whatever border settings the
        // glyph holds; only the font and format come from this glyph.
        JSONObject jo = super.toJSONObject(ctx);

        jo.put("enabled", true);
        jo.put("style", ChartBaseUtils.getCSSFontJSON(this.getFont(), ctx));
        jo.put("formatter", ToJSONUtils.getFormatFunction(getFormat()));
        jo.put("borderColor", "black");
        jo.put("borderWidth", 1);

        return jo;
    }
}
