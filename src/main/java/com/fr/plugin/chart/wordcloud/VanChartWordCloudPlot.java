/*
 * Describes a word-cloud chart plot: it holds the text font, rotation range, font-size range and
 * an optional shape image, and persists them to XML, clones them and compares them. When a chart
 * is drawn, createPlotGlyph copies these settings into a VanChartWordCloudPlotGlyph.
 * addSeries2PlotGlyph then turns each word of a WordCloudChartData into its own series holding one
 * data point, and the inherited legend, colour and condition handling runs on that result.
 * addSeriesAttributeConfig writes the same settings into per-series web options, and
 * defaultChartData supplies a shared nine-word sample for previews.
 */
package com.fr.plugin.chart.wordcloud;

import com.fr.base.BaseXMLUtils;
import com.fr.base.Utils;
import com.fr.base.background.ImageBackground;
import com.fr.base.background.ImageFileBackground;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.ChartWebPara;
import com.fr.chart.ChartWebParaProvider;
import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrBorder;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.chartglyph.ConditionAttr;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chartx.data.ChartDataDefinitionProvider;
import com.fr.chartx.data.DataSetDefinition;
import com.fr.chartx.result.data.demo.DefaultDataFactory;
import com.fr.chartx.result.fieldID.WordCloudFieldIDResultProcessor;
import com.fr.extended.chart.HyperLinkPara;
import com.fr.extended.chart.HyperLinkParaHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.chart.ImageToJSONHelper;
import com.fr.plugin.chart.attr.VanChartLegend;
import com.fr.plugin.chart.attr.plot.VanChartPlot;
import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.base.format.AttrTooltipNameFormat;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.glyph.VanChartDataSeries;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.plugin.chart.range.VanChartRangeLegend;
import com.fr.plugin.chart.type.LegendType;
import com.fr.plugin.chart.wordcloud.data.WordCloudChartData;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Arrays;
import java.util.List;

public class VanChartWordCloudPlot extends VanChartPlot {

    public static final String WORD_CLOUD_PLOT_ID = "VanChartWordCloudPlot";

    private static final String FONT_NAME = ChartBaseUtils.getLocalDefaultFont("Microsoft YaHei");//字体
    //设置字体默认大小为9
    private FRFont font = FRFont.getInstance(FONT_NAME, 0, 9f);
    //字体大小，默认自动
    private boolean autoFontSize = true;
    //最小字号默认为10
    private double minFontSize = 10;

    //最大字号默认为100
    private double maxFontSize = 100;

    //最小旋转默认0
    private double minRotation = 0;

    //最大旋转默认0
    private double maxRotation = 0;

    /**
     * Stored in XML as the enum ordinal, so reordering CloudShapeType constants changes what saved
     * charts load as.
     */
    private CloudShapeType shapeType = CloudShapeType.DEFAULT;

    /**
     * Null means no image; readPlotXML creates an ImageFileBackground on demand when a shapeimage
     * node appears.
     */
    private ImageBackground shapeImage = null;

    public FRFont getFont() {
        return font;
    }

    public void setFont(FRFont font) {
        this.font = font;
    }

    public boolean isAutoFontSize() {
        return autoFontSize;
    }

    public void setAutoFontSize(boolean autoFontSize) {
        this.autoFontSize = autoFontSize;
    }

    public double getMinFontSize() {
        return minFontSize;
    }

    public void setMinFontSize(double minFontSize) {
        this.minFontSize = minFontSize;
    }

    public double getMaxFontSize() {
        return maxFontSize;
    }

    public void setMaxFontSize(double maxFontSize) {
        this.maxFontSize = maxFontSize;
    }

    public double getMinRotation() {
        return minRotation;
    }

    public void setMinRotation(double minRotation) {
        this.minRotation = minRotation;
    }

    public double getMaxRotation() {
        return maxRotation;
    }

    public void setMaxRotation(double maxRotation) {
        this.maxRotation = maxRotation;
    }


    public CloudShapeType getShapeType() {
        return shapeType;
    }

    public void setShapeType(CloudShapeType shapeType) {
        this.shapeType = shapeType;
    }

    public ImageBackground getShapeImage() {
        return shapeImage;
    }

    public void setShapeImage(ImageBackground shapeImage) {
        this.shapeImage = shapeImage;
    }

    @Override
    protected VanChartLegend initLegend() {
        // A range legend set to ORDINARY type; the glyph side implements
        // PlotGlyphWithRangeLegendProvider to supply its value range.
        VanChartRangeLegend legend = new VanChartRangeLegend();
        legend.setLegendType(LegendType.ORDINARY);
        return legend;
    }

    @Override
    public AttrTooltip getDefaultAttrTooltip() {
        // Starts from the shared base of series name and value, then adds the category and turns
        // off percent, for both plain and rich-text content.
        AttrTooltip attr = getInitAttrTooltip();
        AttrTooltipContent attrTooltipContent = attr.getContent();
        attrTooltipContent.getCategoryFormat().setEnable(true);
        attrTooltipContent.getPercentFormat().setEnable(false);
        attrTooltipContent.getRichTextCategoryFormat().setEnable(true);
        attrTooltipContent.getRichTextPercentFormat().setEnable(false);
        return attr;
    }

    @Override
    public AttrTooltip getDefaultRefreshAttrTooltip() {
        // Unlike the normal default, this adds the changed-value field and leaves the percent
        // formats at whatever AttrTooltip starts with.
        AttrTooltip attr = getInitAttrTooltip();
        AttrTooltipContent attrTooltipContent = attr.getContent();
        attrTooltipContent.getChangedValueFormat().setEnable(true);
        attrTooltipContent.getCategoryFormat().setEnable(true);
        return attr;
    }

    private AttrTooltip getInitAttrTooltip() {
        AttrTooltip tooltip = new AttrTooltip();
        AttrTooltipContent content = tooltip.getContent();
        // Series format is replaced with a name format because each series here is a single word,
        // so the series label is the word itself.
        content.setSeriesFormat(new AttrTooltipNameFormat());
        content.setRichTextSeriesFormat(new AttrTooltipNameFormat());
        content.getSeriesFormat().setEnable(true);
        content.getValueFormat().setEnable(true);
        content.getRichTextSeriesFormat().setEnable(true);
        content.getRichTextValueFormat().setEnable(true);

        return tooltip;
    }

    @Override
    protected void dealDataSeriesCustomCondition(VanChartDataSeries vanChartDataSeries, ConditionCollection conditionCollection) {
        // Only background conditions apply per series, while data points also take tooltip and
        // effect conditions; since each series has exactly one point, both levels describe the
        // same word.
        dealDataSeriesAttrBackgroundCustomCondition(vanChartDataSeries, conditionCollection);
    }

    @Override
    protected void dealDataPointCustomCondition(VanChartDataPoint vanChartDataPoint, ConditionCollection conditionCollection, VanChartDataSeries vanChartDataSeries) {
        dealDataPointAttrTooltipCustomCondition(vanChartDataPoint, conditionCollection);
        dealDataPointAttrBackgroundCustomCondition(vanChartDataPoint, conditionCollection);
        dealDataPointAttrEffectCustomCondition(vanChartDataPoint, conditionCollection);
    }


    @Override
    public PlotGlyph createPlotGlyph(ChartData chartData) {
        VanChartWordCloudPlotGlyph glyph = new VanChartWordCloudPlotGlyph();
        // Base installation runs first, so the word-cloud settings below are added on top of the
        // glyph that addSeries2PlotGlyph has filled.
        install4PlotGlyph(glyph, chartData);

        glyph.setFontFamily(this.getFont().getName());
        glyph.setMinRotation(getMinRotation());
        glyph.setMaxRotation(getMaxRotation());
        glyph.setAutoFontSize(isAutoFontSize());
        glyph.setMinFontSize(getMinFontSize());
        glyph.setMaxFontSize(getMaxFontSize());
        // The image is handed over only for a non-default shape type, so a stored image is ignored
        // while the shape is DEFAULT.
        if (getShapeType() != CloudShapeType.DEFAULT) {
            glyph.setShapeImage(getShapeImage());
        }

        return glyph;
    }

    @Override
    protected void addSeries2PlotGlyph(VanChartPlotGlyph vanChartPG, ChartData chartData) {
        // Null data yields an empty glyph with no legend or colour processing; data of another
        // type skips the word loop but still gets legend and attribute handling below.
        if (chartData == null) {
            return;
        }

        if (chartData instanceof WordCloudChartData) {
            WordCloudChartData chartDate = (WordCloudChartData) chartData;
            String categoryName = chartDate.getName();
            int count = chartDate.getWordCount();
            // Each word becomes a separate series with one point; for example, words "a"=5 and
            // "b"=2 give series 0 "a" and series 1 "b", both with category index 0 and the chart
            // name as category.
            for (int i = 0; i < count; i++) {
                Object wordName = chartDate.getWordName(i);
                Number wordValue = chartDate.getWordValue(i);

                // The word object is turned into text so that it can serve as both the series name
                // and the point's series name, which legends and tooltips display.
                String seriesName = Utils.objectToString(wordName);
                VanChartDataPoint dp = createDataPoint();

                dp.setCategoryName(categoryName);
                dp.setCategoryIndex(0);
                dp.setSeriesName(seriesName);
                dp.setSeriesIndex(i);
                dp.setValue(wordValue);

                VanChartDataSeries ds = createDataSeries(i);
                ds.setSeriesName(seriesName);
                ds.addDataPoint(dp);

                vanChartPG.addSeries(ds);
            }
        }
        // Must run after all series are added, because legend items and colours are assigned per
        // series.
        dealLegendItemAndColor(vanChartPG);
        dealDataSeriesAndPointOtherAttr(vanChartPG);
    }

    @Override
    protected VanChartDataPoint createDataPoint() {
        // Every point built in addSeries2PlotGlyph goes through this factory, so all points are
        // WordCloudDataPoint instances.
        return new WordCloudDataPoint();
    }

    /**
     * Sample words and values for previews, paired by index: "one" has 1 and "nine" has 9.
     */
    private static String[] nameArray = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};

    private static Number[] valueArray = {1, 2, 3, 4, 5, 6, 7, 8, 9};

    private static List wordNameList = Arrays.asList(nameArray);

    private static List wordValueList = Arrays.asList(valueArray);

    /**
     * Declared after the lists it reads, since static initializers run in textual order. The
     * localized name is resolved once, when the class loads.
     */
    private static WordCloudChartData DATA = new WordCloudChartData(InterProviderFactory.getProvider().getLocText("Fine-Engine_Chart_MultiPie_Series_Name"), wordNameList, wordValueList);

    @Override
    public String getPlotID() {
        return WORD_CLOUD_PLOT_ID;
    }

    @Override
    public boolean matchPlotType(Plot plot) {
        return plot instanceof VanChartWordCloudPlot;
    }


    @Override
    public ChartData defaultChartData() {
        // Returns the same static instance on every call, so callers share one object.
        return DATA;
    }

    @Override
    public boolean isSupportPlotBackground() {
        return false;
    }

    /**
     * @return 永远返回true
     */
    @Override
    public boolean isSupportZoomDirection() {
        // Word clouds always allow zooming in any direction.
        return true;
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Scalars go in a single attribute tag; the font and the image follow as separate child
        // nodes, each of which readPlotXML handles in its own call.
        writer.startTAG("VanChartWordCloudPlotAttr").
                attr("minrotation", minRotation).
                attr("maxrotation", maxRotation).
                attr("autofontsize", autoFontSize).
                attr("minfontsize", minFontSize).
                attr("maxfontsize", maxFontSize).
                attr("shapetype", shapeType.ordinal()).end();

        if (this.getFont() != null) {
            BaseXMLUtils.writeFRFont(writer, this.getFont());
        }

        // With no image, no shapeimage node is written, so reading leaves shapeImage null.
        if (shapeImage != null) {
            writer.startTAG("shapeimage");
            shapeImage.writeAdditionalAttr(writer);
            writer.end();
        }
    }

    @Override
    protected void readPlotXML(XMLableReader reader) {
        super.readPlotXML(reader);
        // Called once per child node; each branch fills only the part its tag carries.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("shapeimage")) {
                // An image object that already exists is reused and its attributes overwritten.
                if (shapeImage == null) {
                    shapeImage = new ImageFileBackground();
                }
                shapeImage.readAdditionalAttr(reader);
            } else if ("FRFont".equals(reader.getTagName())) {
                this.font = BaseXMLUtils.readFRFont(reader);
            } else if (tagName.equals("VanChartWordCloudPlotAttr")) {
                // These defaults match the field initializers, so a tag missing an attribute loads
                // the same values as a new plot.
                this.setMinRotation(reader.getAttrAsDouble("minrotation", 0D));
                this.setMaxRotation(reader.getAttrAsDouble("maxrotation", 0D));
                this.setAutoFontSize(reader.getAttrAsBoolean("autofontsize", true));
                this.setMinFontSize(reader.getAttrAsDouble("minfontsize", 10D));
                this.setMaxFontSize(reader.getAttrAsDouble("maxfontsize", 100D));
                // The stored integer is turned back into a constant by CloudShapeType.parse, with
                // DEFAULT's ordinal as the fallback.
                this.setShapeType(CloudShapeType.parse(reader.getAttrAsInt("shapetype", CloudShapeType.DEFAULT.ordinal())));
            }
        }
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        VanChartWordCloudPlot plot = (VanChartWordCloudPlot) super.clone();
        // Font and shape image are cloned so that the copy's objects are separate from this
        // plot's.
        plot.setFont((FRFont) this.getFont().clone());

        plot.setMinRotation(this.getMinRotation());
        plot.setMaxRotation(this.getMaxRotation());
        plot.setAutoFontSize(this.isAutoFontSize());
        plot.setMinFontSize(this.getMinFontSize());
        plot.setMaxFontSize(this.getMaxFontSize());
        plot.setShapeType(this.getShapeType());
        if (this.getShapeImage() != null) {
            plot.setShapeImage((ImageBackground) this.getShapeImage().clone());
        }

        return plot;
    }

    @Override
    public boolean equals(Object obj) {
        // Shape type and image are both compared, so two plots holding the same image but
        // different shape types are unequal.
        return super.equals(obj) &&
                obj instanceof VanChartWordCloudPlot &&
                ComparatorUtils.equals(((VanChartWordCloudPlot) obj).getFont(), getFont()) &&
                ComparatorUtils.equals(((VanChartWordCloudPlot) obj).getMinRotation(), getMinRotation()) &&
                ComparatorUtils.equals(((VanChartWordCloudPlot) obj).getMaxRotation(), getMaxRotation()) &&
                ComparatorUtils.equals(((VanChartWordCloudPlot) obj).isAutoFontSize(), isAutoFontSize()) &&
                ComparatorUtils.equals(((VanChartWordCloudPlot) obj).getMinFontSize(), getMinFontSize()) &&
                ComparatorUtils.equals(((VanChartWordCloudPlot) obj).getMaxFontSize(), getMaxFontSize()) &&
                ComparatorUtils.equals(((VanChartWordCloudPlot) obj).getShapeImage(), getShapeImage()) &&
                ComparatorUtils.equals(((VanChartWordCloudPlot) obj).getShapeType(), getShapeType());
    }

    @Override
    public HyperLinkPara[] hyperLinkParas() {
        return HyperLinkParaHelper.WORD_CLOUD;
    }

    @Override
    public String getMarkType() {
        return "wordCloud";
    }

    @Override
    protected JSONObject addFieldID(ChartDataDefinitionProvider dataDefinitionProvider) {
        // Field IDs are built by the word-cloud result processor from the data definition.
        return dataDefinitionProvider.result(new WordCloudFieldIDResultProcessor());
    }

    @Override
    protected ChartDataDefinitionProvider getDefaultDefinition() {
        DataSetDefinition dataDefinition = new DataSetDefinition();
        // The default definition uses the word-cloud column fields from DefaultDataFactory.
        dataDefinition.setColumnFieldCollection(DefaultDataFactory.createWordCloudFieldCollection());
        return dataDefinition;
    }

    @Override
    protected void addSeriesAttributeConfig(ConditionAttr conditionAttr, JSONObject configOptions, ChartWebParaProvider para) {
        super.addSeriesAttributeConfig(conditionAttr, configOptions, para);
        // Mirrors the glyph's getPlotOptionsJSON at series level, but here the image path is added
        // whenever an image is set, whatever the shape type.
        configOptions.put("fontFamily", this.font.getName());
        configOptions.put("minRotation", this.minRotation);
        configOptions.put("maxRotation", this.maxRotation);
        if (!this.autoFontSize) {
            configOptions.put("minFontSize", this.minFontSize);
            configOptions.put("maxFontSize", this.maxFontSize);
        }
        if (shapeImage != null) {
            // The para is cast to ChartWebPara to build the image URL, so callers are expected to
            // pass that type.
            configOptions.put("path", ImageToJSONHelper.createWordCloudShapeImageURL(shapeImage.getImage(), (ChartWebPara) para));
        }
    }

    @Override
    protected Class[] getSeriesConditionClasses() {
        // These four attribute types are the ones series conditions can set on this plot.
        return new Class[]{AttrLabel.class, AttrTooltip.class, AttrBorder.class, AttrAlpha.class};
    }

    @Override
    public String getDetailTypeName() {
        return "WORD_CLOUD";
    }

}
