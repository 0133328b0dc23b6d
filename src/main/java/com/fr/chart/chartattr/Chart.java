package com.fr.chart.chartattr;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.chart.ChartWebPara;
import com.fr.chart.charttypes.ChartTypeManager;
import com.fr.chart.chartdata.ReportDataDefinition;
import com.fr.chart.chartdata.TableDataDefinition;
import com.fr.chart.chartdata.TopDefinition;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.chartx.attr.ChartProvider;
import com.fr.form.ui.FRChartCategory;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Set;

/**
 * One chart of a chart collection: its title, its plot (the kind of chart and its style) and
 * its data definition (where its data comes from, with top-N and filter rules). Before it is
 * shown it calculates its data; it then builds the drawn chart (a chart glyph) from which both
 * the browser config and the picture are made.
 */
public class Chart implements ChartProvider {

    public static final String XML_TAG = "Chart";

    private Title title;
    private Plot plot;
    private TopDefinition filterDefinition;

    private transient ChartWebPara chartWebPara;
    private transient ChartData chartData;

    public Chart() {
    }

    public Chart(Plot plot) {
        this.plot = plot;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public Plot getPlot() {
        return plot;
    }

    public void setPlot(Plot plot) {
        this.plot = plot;
    }

    public TopDefinition getFilterDefinition() {
        return filterDefinition;
    }

    public void setFilterDefinition(TopDefinition filterDefinition) {
        this.filterDefinition = filterDefinition;
    }

    public ChartWebPara getChartWebPara() {
        return chartWebPara;
    }

    @Override
    public String getID() {
        return plot == null ? XML_TAG : plot.getPlotID();
    }

    /**
     * @return the id of the usage detail of this chart type
     */
    public String getDetailId() {
        return getID();
    }

    public String getWrapperName() {
        return ChartTypeManager.getInstanceWithCheck().getWrapperName(getID());
    }

    public String[] getRequiredJS() {
        return ChartTypeManager.getInstanceWithCheck().getRequiredJS(getID());
    }

    public String getImagePath() {
        return ChartTypeManager.getInstanceWithCheck().getImagePath(getID());
    }

    /**
     * Calculates the chart's data with the calculator of the para, so the chart can be shown.
     */
    @Override
    public void beforeView(ChartWebPara para) {
        this.chartWebPara = para;
        Calculator calculator = para != null && para.getCalculator() instanceof Calculator
                ? (Calculator) para.getCalculator() : Calculator.createCalculator();
        this.chartData = calculateChartData(calculator);
    }

    /**
     * The data of the definition with its top-N and filter rules applied; without a definition
     * the plot's sample data.
     */
    protected ChartData calculateChartData(Calculator calculator) {
        ChartData data = null;
        if (filterDefinition instanceof ReportDataDefinition) {
            data = ((ReportDataDefinition) filterDefinition).createChartData(calculator);
        } else if (filterDefinition instanceof TableDataDefinition) {
            data = ((TableDataDefinition) filterDefinition).calcu4ChartData(calculator, null);
        }
        if (data != null) {
            return filterDefinition.createTopChartData(data, calculator);
        }
        return defaultChartData();
    }

    /**
     * @return the data the chart shows without a definition of its own
     */
    protected ChartData defaultChartData() {
        return null;
    }

    /**
     * Builds the drawn chart from the data: its plot glyph and title.
     */
    public ChartGlyph createGlyph(ChartData data) {
        ChartGlyph glyph = new ChartGlyph();
        if (plot != null) {
            glyph.setPlotGlyph(plot.createPlotGlyph(data));
        }
        if (title != null && title.isTitleVisible()) {
            glyph.setTitle(title.getTextObject() == null ? null : title.getTextObject().toString());
        }
        return glyph;
    }

    @Override
    public JSONObject createAttributeConfig(ChartWebPara para) {
        if (chartData == null) {
            beforeView(para);
        }
        ChartGlyph glyph = createGlyph(chartData);
        return glyph.toJSONObject(para == null ? null : para.getRepository(),
                para == null ? 0 : para.getWidth(), para == null ? 0 : para.getHeight());
    }

    /**
     * Draws the chart as a picture of the given size.
     */
    @Override
    public Image toImage(int width, int height, int resolution, ChartWebPara para) {
        if (chartData == null) {
            beforeView(para);
        }
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        ChartGlyph glyph = createGlyph(chartData);
        glyph.setBounds(new Rectangle2D.Double(0, 0, width, height));
        glyph.draw(g, resolution);
        g.dispose();
        return image;
    }

    @Override
    public void dealFormula(FormulaProcessor processor) {
        if (title != null) {
            title.dealFormula(processor);
        }
        if (plot != null) {
            plot.dealFormula(processor);
        }
        if (filterDefinition instanceof ReportDataDefinition) {
            ((ReportDataDefinition) filterDefinition).dealFormula(processor);
        } else if (filterDefinition instanceof TableDataDefinition) {
            ((TableDataDefinition) filterDefinition).dealFormula(processor);
        }
    }

    @Override
    public void addDataSetNames(Set<String> names) {
        if (filterDefinition instanceof ReportDataDefinition) {
            ((ReportDataDefinition) filterDefinition).addDataSetNames(names);
        } else if (filterDefinition instanceof TableDataDefinition) {
            ((TableDataDefinition) filterDefinition).addDataSetNames(names);
        }
    }

    @Override
    public void renameTableData(String oldName, String newName) {
        if (filterDefinition instanceof TableDataDefinition) {
            ((TableDataDefinition) filterDefinition).renameTableData(oldName, newName);
        }
    }

    @Override
    public boolean scheduleAsImage() {
        return false;
    }

    @Override
    public FRChartCategory getFRChartCategory() {
        return FRChartCategory.ThirdParty;
    }

    /**
     * Older files kept the data definition of a pie chart outside the chart; after such a
     * definition is read for every chart of the collection, the chart's plot is asked to take
     * its data form again. Plots here read their definitions themselves, so nothing changes.
     */
    public static void comChange4PiePlot(Chart chart, XMLableReader reader) {
        if (chart.getFilterDefinition() == null) {
            FineLoggerFactory.getLogger().debug("chart " + chart.getID() + " has no data definition");
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if (Title.XML_TAG.equals(tagName)) {
            // a title of a subclass names its class; a plain title does not
            XMLable read = GeneralXMLTools.readXMLable(reader);
            this.title = read instanceof Title ? (Title) read : (Title) reader.readXMLObject(new Title());
        } else if ("Plot".equals(tagName)) {
            try {
                Plot newPlot = (Plot) StableUtils.classForName(reader.getAttrAsString("class", null)).newInstance();
                reader.readXMLObject(newPlot);
                this.plot = newPlot;
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        } else if ("ChartDefinition".equals(tagName)) {
            this.filterDefinition = (TopDefinition) GeneralXMLTools.readXMLable(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        if (title != null) {
            title.writeXML(writer);
        }
        if (plot != null) {
            writer.startTAG("Plot").attr("class", plot.getClass().getName());
            plot.writeXML(writer);
            writer.end();
        }
        if (filterDefinition != null) {
            GeneralXMLTools.writeXMLable(writer, filterDefinition, "ChartDefinition");
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Chart && obj.getClass() == getClass()
                && ComparatorUtils.equals(title, ((Chart) obj).title)
                && ComparatorUtils.equals(plot, ((Chart) obj).plot)
                && ComparatorUtils.equals(filterDefinition, ((Chart) obj).filterDefinition);
    }

    @Override
    public int hashCode() {
        return getID() == null ? 0 : getID().hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Chart cloned = (Chart) super.clone();
        if (title != null) {
            cloned.title = (Title) title.clone();
        }
        if (plot != null) {
            cloned.plot = (Plot) plot.clone();
        }
        if (filterDefinition != null) {
            cloned.filterDefinition = (TopDefinition) filterDefinition.clone();
        }
        cloned.chartData = null;
        return cloned;
    }
}
