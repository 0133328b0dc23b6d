package com.fr.chart;

import com.fr.base.chart.result.CompatiblePara;
import com.fr.base.chart.result.WebChartIDInfo;
import com.fr.general.GeneralContext;
import com.fr.plugin.chart.ImageToJSONHelper;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.Repository;

import java.awt.Image;
import java.util.Locale;

/**
 * The state a chart collection passes to its charts while they are calculated and shown: the id
 * of the chart on the page, the calculator and cell context, the size of the chart, the font
 * scale, and, while the config is written, the repository of the request and the index of the
 * chart in its collection.
 */
public class ChartWebPara implements ChartWebParaProvider {

    private WebChartIDInfo chartIDInfo;
    private CalculatorProvider calculator;
    private CompatiblePara compatiblePara;
    private int width;
    private int height;
    private double fontScale = 1;
    private boolean chartInDesigner;
    private Repository repository;
    private int chartIndex;

    public WebChartIDInfo getChartIDInfo() {
        return chartIDInfo;
    }

    /**
     * Replaces the id, when the chart's cell moves.
     */
    public void changeChartIDInfo(WebChartIDInfo chartIDInfo) {
        this.chartIDInfo = chartIDInfo;
    }

    public CalculatorProvider getCalculator() {
        return calculator;
    }

    public void setCompatiblePara(CompatiblePara compatiblePara) {
        this.compatiblePara = compatiblePara;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getFontScale() {
        return fontScale;
    }

    public void setFontScale(double fontScale) {
        this.fontScale = fontScale;
    }

    @Override
    public boolean isChartInDesigner() {
        return chartInDesigner;
    }

    public Repository getRepository() {
        return repository;
    }

    /**
     * Sets what the painter of the chart is made with.
     *
     * @param width       width of the chart
     * @param height      height of the chart
     * @param chartIDInfo id of the chart on the page
     * @param calculator  calculator of the report
     */
    public void setParaWhenCreatePainter(int width, int height, WebChartIDInfo chartIDInfo, CalculatorProvider calculator) {
        this.width = width;
        this.height = height;
        this.chartIDInfo = chartIDInfo;
        this.calculator = calculator;
    }

    /**
     * Sets what the config of one chart of the collection is written with.
     */
    public void setParaWhenCreateConfig(Repository repository, int chartIndex) {
        this.repository = repository;
        this.chartIndex = chartIndex;
    }

    /**
     * Takes over the size, id and scale of another para (of the painter that replaces this one).
     */
    public void update(ChartWebPara other) {
        if (other == null) {
            return;
        }
        this.width = other.width;
        this.height = other.height;
        this.chartIDInfo = other.chartIDInfo;
        this.fontScale = other.fontScale;
    }

    @Override
    public Locale getLocale() {
        return GeneralContext.getLocale();
    }

    @Override
    public String getAttachUrl(String attachID) {
        return "?op=fr_attach&cmd=ah_download&id=" + attachID;
    }

    @Override
    public String getImageSourceCorrelateSession(Image image, String correlateID) {
        return ImageToJSONHelper.createLocalBase64(image);
    }
}
