/*
 * Wraps a chart collection and its web parameters so a report cell can show the chart in three
 * forms. It can paint a raster image onto a Graphics, build a JSON widget config for the web page,
 * or build an attribute config that holds each chart's options. The constructor prepares every
 * chart for viewing unless the chart is shown in the designer. Painting and XML export both take
 * their image from the collection's selected chart provider. When a cell moves, change rebuilds
 * the chart ID info. update takes state from another painter only when both carry equal chart ID
 * info.
 */
package com.fr.chartx.result;

import com.fr.base.DeprecatedChartWebUtils;
import com.fr.base.GraphHelper;
import com.fr.base.Style;
import com.fr.base.chart.BaseChartPainter;
import com.fr.base.chart.chartdata.CallbackEvent;
import com.fr.base.chart.result.WebChartIDInfo;
import com.fr.chart.ChartWebPara;
import com.fr.chart.chartattr.ChartCollection;
import com.fr.chart.chartattr.EChartPaintUtils;
import com.fr.chart.charttypes.ChartTypeManager;
import com.fr.chartx.attr.ChartProvider;
import com.fr.chartx.attr.RecordWebPreviewChartProvider;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.report.cell.ColRowChangeListener;
import com.fr.stable.ColumnRow;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics;
import java.awt.Image;

public class ResultChartPainter implements BaseChartPainter, ColRowChangeListener {
    /**
     * Charts to render; the selected one supplies images and the chart ID used to look up wrapper
     * and resource names.
     */
    private ChartCollection chartCollection;

    /**
     * Parameters shared across calls; beforeView, setParaWhenCreateConfig, changeChartIDInfo and
     * update all act on this one instance.
     */
    private ChartWebPara chartWebPara;

    public ChartWebPara getChartWebPara() {
        return chartWebPara;
    }

    public ChartCollection getChartCollection() {
        return chartCollection;
    }


    public ResultChartPainter() {

    }

    public ResultChartPainter(ChartCollection chartCollection, ChartWebPara chartParameters) {
        this.chartWebPara = chartParameters;
        this.chartCollection = chartCollection;

        // Outside the designer each chart gets beforeView with the shared parameters at
        // construction, before any rendering call; in the designer this step is skipped.
        if (!chartParameters.isChartInDesigner()) {
            for (int i = 0, len = chartCollection.getChartCount(); i < len; i++) {
                chartCollection.getChart(i, ChartProvider.class).beforeView(this.chartWebPara);
            }
        }
    }

    @Override
    public JSONObject createChartWidgetConfig(Repository repository, int width, int height) {
        // The painter ID comes from the chart ID info and the store ID ties it to the repository.
        // The shown chart ID is always built for index 0, whatever the collection's selected index
        // is.
        String chartPainterID = DeprecatedChartWebUtils.createPainterID(getChartWebPara().getChartIDInfo());
        String storePainterID = DeprecatedChartWebUtils.createStorePainterID(chartPainterID, repository);
        String selectedChartID = DeprecatedChartWebUtils.createChartID(chartPainterID, 0);

        JSONArray items = new JSONArray();
        JSONObject item = new JSONObject();
        // The items list holds exactly one entry: the shown chart's ID and its glyph URL, with
        // isJS set to true.
        item.put("isJS", true)
                .put("simpleChartInShowID", selectedChartID)
                .put("url", EChartPaintUtils.getChartGlyphURL(selectedChartID, repository, getChartWebPara().getChartIDInfo()));
        items.put(item);

        return new JSONObject()
                .put("type", "simplechart")
                .put("items", items)
                .put("chartpainter_id_web_change_selected", storePainterID)
                .put("chartWidth", width)
                .put("chartHeight", height)
                .put("idInfo", this.chartWebPara.getChartIDInfo().toJSON());
    }


    @Override
    public JSONObject toJSONObject(NodeVisitor nodeVisitor, Repository repository, int width, int height) throws JSONException {
        JSONObject chartWidgetConfig = this.createChartWidgetConfig(repository, width, height);
        // The visitor is optional; when given, it receives the same object that is returned, under
        // the name simplechart.
        if (nodeVisitor != null) {
            nodeVisitor.visit("simplechart", chartWidgetConfig);
        }
        return chartWidgetConfig;
    }

    /**
     * The style argument is ignored and the call delegates to the four-argument form.
     */
    public JSONObject toJSONObject(NodeVisitor nodeVisitor, Repository repository, int width, int height, Style style) throws JSONException {
        return toJSONObject(nodeVisitor, repository, width, height);
    }

    @Override
    public void paintTag(Repository repository, int width, int height, Style style, Tag tag) {
        // The whole widget config is embedded as a string attribute on the tag; the style argument
        // is unused.
        JSONObject options = createChartWidgetConfig(repository, width, height);
        tag.attr("widget", options.toString());
        tag.css("vertical-align", "top");
    }

    @Override
    public void paint(Graphics g, int width, int height, int extraDPI, Style style) {
        // Delegates with a null callback event.
        paint(g, width, height, extraDPI, style, null);
    }


    @Override
    public void paint(Graphics g, int width, int height, int extraDPI, Style style, CallbackEvent callbackEvent) {
        Image image = null;

        // The image is rendered at the requested size and DPI. Along the path used here the
        // callback event is passed on but not read.
        image = covertToClearImage(width, height, extraDPI, chartCollection.getSelectedIndex(), callbackEvent);


        if (image != null) {
            // If the aspect ratios differ by less than ADJUST_RANGE, the image is stretched to
            // fill the box; otherwise GraphHelper fits it with IMAGE_ADJUST. Example: a 400x300
            // image has ratio 1.333 and a 410x300 box has 1.367; they differ by about 0.033, so
            // the image is stretched.
            if (nearProportion(width, height, image)) {
                g.drawImage(image, 0, 0, width, height, null);
            } else {
                GraphHelper.paintImage(g, width, height, image, Style.IMAGE_ADJUST, -1, -1, -1, -1);
            }
        }
    }

    /**
     * Largest absolute difference between width/height ratios for which paint stretches the image
     * instead of fitting it.
     */
    public static final double ADJUST_RANGE = 0.05;

    /**
     * 检验原始图片与置入空间长宽比是否显著不同
     *
     * @param width  置入空间长
     * @param height 置入空间宽
     * @param image  原始图片
     * @return 是否相对接近
     */
    private boolean nearProportion(int width, int height, Image image) {
        try {
            // AWT reports -1 for a width or height that is not yet known, which gives a negative
            // ratio; any exception while computing the ratios is treated as not near.
            return Math.abs((double) image.getWidth(null) / image.getHeight(null) - (double) width / height) < ADJUST_RANGE;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Image covertToImage() {
        // Uses the size stored in the web parameters and a fixed DPI argument of 96.
        return convertToImage(chartWebPara.getWidth(), chartWebPara.getHeight(), 96, chartCollection.getSelectedIndex());
    }

    protected Image convertToImage(int width, int height, int extraDPI, int selectedIndex) {
        // Width, height and DPI are forwarded, but the chart is always the collection's selected
        // provider; the selectedIndex argument is not read here.
        return chartCollection.getSelectedChartProvider(ChartProvider.class).toImage(width, height, extraDPI, chartWebPara);
    }

    public Image covertToClearImage(int width, int height, int extraDPI, int selectedIndex, CallbackEvent callbackEvent) {
        // Drops the callback event and delegates to convertToImage.
        return convertToImage(width, height, extraDPI, selectedIndex);
    }

    @Override
    public JSONObject createAttributeConfig(Repository repository) {
        JSONObject json = new JSONObject();
        JSONObject chartAttr = new JSONObject();
        // One chart yields its config object directly. Several charts yield an options array plus
        // the switch style, and the web parameters are reset for each index before that chart
        // builds its config.
        if (chartCollection.getChartCount() == 1) {
            this.getChartWebPara().setParaWhenCreateConfig(repository, 0);
            chartAttr = chartCollection.getChart(0, ChartProvider.class).createAttributeConfig(chartWebPara);
        } else {
            JSONArray array = new JSONArray();
            for (int i = 0, len = chartCollection.getChartCount(); i < len; i++) {
                this.getChartWebPara().setParaWhenCreateConfig(repository, i);
                array.add(chartCollection.getChart(i, ChartProvider.class).createAttributeConfig(chartWebPara));
            }
            chartAttr.put("options", array);
            chartAttr.put("switchStyle", chartCollection.getChangeConfigAttr().createAttrConfig());
        }

        ChartTypeManager manager = ChartTypeManager.getInstanceWithCheck();
        // Wrapper name and required JS/CSS come only from the selected chart's ID, even when
        // several charts' options are listed.
        String chartID = chartCollection.getSelectedChartProvider(ChartProvider.class).getID();
        String wrapperName = manager.getWrapperName(chartID);
        String[] requiredJS = manager.getRequiredJS(chartID);
        String[] requiredCSS = manager.getRequiredCss(chartID);

        return json
                .put("chartAttr", chartAttr)
                .put("idInfo", this.chartWebPara.getChartIDInfo().toJSON())
                .put("wrapperName", wrapperName)
                .put("requiredJS", requiredJS)
                .put("requiredCSS", requiredCSS);

    }

    @Override
    public void update(BaseChartPainter arg) {
        if (arg instanceof ResultChartPainter) {
            ResultChartPainter other = (ResultChartPainter) arg;
            ResultChartPainter self = this;
            // Only a painter with equal chart ID info is merged; otherwise this one is left
            // unchanged. The collection reference is taken over as is, while the parameters are
            // merged through update.
            if (!ComparatorUtils.equals(other.getChartWebPara().getChartIDInfo(), self.getChartWebPara().getChartIDInfo())) {
                return;
            }
            self.chartCollection = other.chartCollection;
            self.chartWebPara.update(other.chartWebPara);
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        // 不读取任何内容
    }

    /**
     * Adds fontScale inside chartAttr; null JSON, or JSON without chartAttr, is left unchanged.
     */
    public static void setFontScale(JSONObject json, double fontScale) {
        if (json != null && json.has("chartAttr")) {
            json.getJSONObject("chartAttr").put("fontScale", fontScale);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("CP");

        // The image is always written. The JSON options follow only when the collection is not
        // scheduled as an image.
        GeneralXMLTools.writeImage(writer, this.covertToImage());

        // 只有当scheduleAsImage=false时, 才需要读写配置
        if (!chartCollection.scheduleAsImage()) {
            // The attribute config is built with a null repository here.
            JSONObject json = createAttributeConfig(null);
            setFontScale(json, getChartWebPara().getFontScale());
            writer.startTAG("JsonOptions").attr("config", json.toString());

            if (getChartWebPara() != null && getChartWebPara().getChartIDInfo() != null) {
                writer.attr("chartIDInfo", getChartWebPara().getChartIDInfo().toJSON().toString());
            }
            writer.end();
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field references, so the clone shares the collection and parameters
        // with this painter.
        return super.clone();
    }

    @Override
    public void change(int column, int row) {
        // The new cell position is built from the given column and row. It is passed with the
        // existing type, sheet index, ecName and origin position to rebuild the ID info.
        String originCellPosition = ColumnRow.valueOf(column, row).toString();
        WebChartIDInfo info = getChartWebPara().getChartIDInfo();
        WebChartIDInfo oldChartIDInfo = WebChartIDInfo.parseWebChartIDInfo(info.getType().toString(), info.getSheetIndex(), info.getEcName(), originCellPosition, info.getOriginCellPosition());
        getChartWebPara().changeChartIDInfo(oldChartIDInfo);

    }

    @Override
    public void recordWebPreview() {
        // Only a provider looked up as RecordWebPreviewChartProvider is notified; a null lookup
        // result does nothing.
        RecordWebPreviewChartProvider selectedChartProvider = chartCollection.getSelectedChartProvider(RecordWebPreviewChartProvider.class);
        if (selectedChartProvider != null) {
            selectedChartProvider.recordWebPreview();
        }
    }
}
