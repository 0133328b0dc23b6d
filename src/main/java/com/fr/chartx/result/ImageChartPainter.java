/*
 * Holds an already built chart result, either a JSON options object or a rendered image, along
 * with the WebChartIDInfo that identifies the chart on the web. It turns that result into widget
 * JSON, an HTML tag or a Graphics drawing. When both are present, JSON options are used before the
 * image. State comes from the setters or from readXML, which reads an image, an older wrapped
 * image, or a JSON config with id info. writeXML writes nothing.
 */
package com.fr.chartx.result;

import com.fr.base.Base64;
import com.fr.base.DeprecatedChartWebUtils;
import com.fr.base.Style;
import com.fr.base.chart.BaseChartPainter;
import com.fr.base.chart.chartdata.CallbackEvent;
import com.fr.base.chart.result.WebChartIDInfo;
import com.fr.chart.chartattr.EChartPaintUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.chart.ToJSONHelper;
import com.fr.stable.StringUtils;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.BaseHTMLWriterUtils;
import com.fr.web.output.OutletHelper;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImageChartPainter extends ResultChartPainter{



    /**
     * Needed to build the web chart, store and scene ids. Without it, createChartWidgetConfig
     * returns an empty object unless it takes the image-only branch.
     */
    private WebChartIDInfo chartIDInfo;
    /**
     * When set, it takes priority over cprImage in createJSONConfig and paintTag.
     */
    private com.fr.json.JSONObject jsonOpt;
    /**
     * Drawn by paint and returned by covertToImage. It is the fallback output when jsonOpt is
     * null.
     */
    private Image cprImage;

    public static final String JSON_CONFIG = "JsonOptions";

    @Override
    public void recordWebPreview() {

    }

    public WebChartIDInfo getChartIDInfo() {
        return chartIDInfo;
    }

    public void setChartIDInfo(WebChartIDInfo chartIDInfo) {
        this.chartIDInfo = chartIDInfo;
    }

    @Override
    public Image covertToImage() {
        return cprImage;
    }

    @Override
    public JSONObject createChartWidgetConfig(Repository op, int width, int height) {
        // With an image but no JSON options, image JSON is returned straight away and chartIDInfo
        // is not needed.
        if (jsonOpt == null && cprImage != null) {
            JSONObject jo = JSONObject.create();
            OutletHelper.mixinImageJson(op, jo, cprImage, 0);

            return jo;

        }
        if (chartIDInfo == null){
            return JSONObject.EMPTY;
        }
        // The store id is derived from the painter id and the repository. The scene id is the
        // chart id at index 0, and it is used both as simpleChartInShowID and in the glyph URL.
        String chartID = DeprecatedChartWebUtils.createPainterID(getChartIDInfo());
        String storeID = DeprecatedChartWebUtils.createStorePainterID(chartID, op);

        String senceId = DeprecatedChartWebUtils.createChartID(chartID, 0);

        JSONArray items = null;

        try {
            JSONObject child = new JSONObject()
                    .put("isJS", true)
                    .put("simpleChartInShowID", senceId)
                    .put("url", EChartPaintUtils.getChartGlyphURL(senceId, op, getChartIDInfo()));
            items = new JSONArray().put(child);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // The widget type depends on whether the repository's device is mobile.
        JSONObject lastJO = new JSONObject().put("type", op.getDevice().isMobile() ? "simplechart" : "chartcprformwidget")
                .put("items", items)
                .put("chartpainter_id_web_change_selected", storeID)
                .put("chartWidth", width)
                .put("chartHeight", height)
                .put("idInfo", chartIDInfo.toJSON());


        return lastJO;
    }

    @Override
    public JSONObject createAttributeConfig(Repository op) {

        // On mobile, the entries are taken from jsonOpt's "chartAttr": either its "options" array
        // or chartAttr itself. The entries are changed in place, so the returned jsonOpt carries
        // the changes. This branch expects jsonOpt and chartAttr to be present.
        if(op.getDevice().isMobile()) {
            JSONArray array = new JSONArray();
            JSONObject chartAttr = jsonOpt.getJSONObject("chartAttr");
            if(chartAttr.has("options")) {
                array = chartAttr.optJSONArray("options");

            }
            else {
                array.put(chartAttr);
            }
            int len = array.length();
            for(int i = 0; i < len; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (ToJSONHelper.isMobileAndFlow(op)) {
                    jsonObject.put("reportType", "flow");
                }
                // Every processed entry gets tools disabled. Mobile flow reports also get
                // reportType set to "flow".
                jsonObject.put("tools",com.fr.json.JSONObject.create().put("enabled",false));
            }

        }

        return jsonOpt;
    }

    @Override
    public void update(BaseChartPainter painter) {

    }

    @Override
    public void paint(Graphics g, int width, int height, int screenResolution, Style template) {
        // The image is scaled to fill the given width and height from the top-left corner. Nothing
        // is drawn when there is no image.
        if (cprImage != null) {
            g.drawImage(cprImage, 0, 0, width, height, null);
        }
    }

    @Override
    public void paint(Graphics g, int width, int height, int screenResolution, Style template, CallbackEvent callbackEvent) {
    }

    @Override
    public JSONObject toJSONObject(NodeVisitor visitor, Repository repository, int width, int height) throws JSONException {
        return createJSONConfig(width, height, repository);
    }

    public JSONObject createJSONConfig(int width, int height, Repository repo) {

        // JSON options give a chartwidget config. Otherwise the image is sent inline as Base64
        // PNG, which expects cprImage to be non-null.
        if(jsonOpt != null) {
            return new JSONObject().put("options", jsonOpt)
                    .put("type", "chartwidget")
                    .put("chartWidth", width)
                    .put("chartHeight", height);
        } else {
            return new JSONObject().put("type", "image").put("value", Base64.encode(cprImage, "png"));
        }
    }

    @Override
    public JSONObject toJSONObject(NodeVisitor visitor, Repository repository, int width, int height, Style template) throws JSONException {
        return toJSONObject(visitor, repository, width, height);
    }

    @Override
    public void paintTag(Repository repo, int width, int height, Style template, Tag superTag) {
        // If both jsonOpt and cprImage are null, the tag is left unchanged.
        if (jsonOpt != null) {
            paintTagAsConfig(jsonOpt, width, height, superTag);
        } else if (cprImage != null) {
            paintTagAsImage(cprImage, repo, width, height, superTag);
        }
    }


    public static void paintTagAsConfig(JSONObject jo, int width, int height, Tag superTag) {
        com.fr.json.JSONObject widgetJsonOptions = new com.fr.json.JSONObject();
        widgetJsonOptions.put("options", jo);
        widgetJsonOptions.put("type", "chartcprwidget");
        widgetJsonOptions.put("chartWidth", width);
        widgetJsonOptions.put("chartHeight", height);

        // The whole widget config is serialized into one "widget" attribute string.
        superTag.attr("widget", widgetJsonOptions.toString());
        superTag.css("vertical-align", "top");

    }

    public static void paintTagAsImage(Image cprImage, Repository repository, int width, int height, Tag superTag) {
        // The image is wrapped in a relatively positioned div sized to width × height pixels.
        superTag.sub(new Tag("div")
                .css("position", "relative")
                .css("width", width + "px")
                .css("height", height + "px")
                .sub(BaseHTMLWriterUtils.createImageTag4RepoWithCheckVml(cprImage, new Dimension(width, height), repository)));
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
    }


    @Override
    public void readXML(XMLableReader reader) {
        // Each child node is handled by its name: "IM" is an inline image, "NameGlyph" is an older
        // wrapper holding an IM node, and JsonOptions carries the config and chartIDInfo
        // attributes.
        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            if ("IM".equals(nodeName)) {
                this.cprImage = GeneralXMLTools.readImage(reader);
            } else if ("NameGlyph".equals(nodeName)) {
                compatibleOldCprImage(reader);
            } else if (JSON_CONFIG.equals(nodeName)) {
                String originConfig = reader.getAttrAsString("config", StringUtils.EMPTY);
                if (StringUtils.isNotEmpty(originConfig)) {
                    // An empty or missing config attribute leaves jsonOpt as it was, so the
                    // painter may still fall back to the image.
                    this.jsonOpt = new com.fr.json.JSONObject(originConfig);
                }
                String json = reader.getAttrAsString("chartIDInfo", StringUtils.EMPTY);
                // Id info is parsed even when the attribute is empty, because its default is the
                // empty string.
                this.setChartIDInfo(WebChartIDInfo.parseWebChartIDInfoFromJson((com.fr.json.JSONObject) JSONFactory.createJSON(JSON.OBJECT, json)));
            }
        }
    }

    private void compatibleOldCprImage(XMLableReader reader) {
        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader reader) {
                // Only an IM child inside the wrapper is read. Other children of NameGlyph are
                // ignored.
                if (reader.isChildNode() && "IM".equals(reader.getTagName())) {
                    cprImage = GeneralXMLTools.readImage(reader);
                }
            }
        });
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    public void setJsonOpt(JSONObject jsonOpt) {
        this.jsonOpt = jsonOpt;
    }

    public void setCprImage(Image cprImage){
        this.cprImage = cprImage;
    }


}
