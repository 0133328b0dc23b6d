package com.fr.plugin.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The custom form of a label or tooltip: a JavaScript formatter, optionally drawn as HTML with a
 * given width and height.
 */
public class VanChartHtmlLabel implements XMLable {

    public static final String XML_TAG = "HtmlLabel";

    private String customText = "function(){ return this.value;}";
    private boolean useHtml = false;
    private String width = "";
    private String height = "";

    /**
     * @return the formatter as the browser uses it
     */
    public JSONObject toJSONObject() throws JSONException {
        return JSONObject.create().put("formatter", customText).put("useHtml", useHtml)
                .put("width", width).put("height", height);
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (XML_TAG.equals(reader.getTagName())) {
            // An element without customText gives an empty formatter, not the field's default
            // function text.
            customText = reader.getAttrAsString("customText", "");
            useHtml = reader.getAttrAsBoolean("useHtml", false);
            // Width and height stay strings, and a missing one reads back as an empty string.
            width = reader.getAttrAsString("width", "");
            height = reader.getAttrAsString("height", "");
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("customText", customText)
                .attr("useHtml", useHtml)
                .attr("width", width)
                .attr("height", height)
                .end();
    }

    @Override
    public boolean equals(Object obj) {
        // All four fields take part in the comparison, while hashCode uses only customText, so
        // equal labels still hash alike.
        return obj instanceof VanChartHtmlLabel
                && ComparatorUtils.equals(customText, ((VanChartHtmlLabel) obj).customText)
                && useHtml == ((VanChartHtmlLabel) obj).useHtml
                && ComparatorUtils.equals(width, ((VanChartHtmlLabel) obj).width)
                && ComparatorUtils.equals(height, ((VanChartHtmlLabel) obj).height);
    }

    @Override
    public int hashCode() {
        return customText == null ? 0 : customText.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The shallow copy gives an independent object here, because every field is either a
        // String, which cannot change, or a boolean.
        return super.clone();
    }
}
