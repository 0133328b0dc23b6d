/*
 * Holds how a gantt chart's time axis formats its dates and styles its text, and turns both into
 * the browser's formatter and CSS font style. The two are stored as child nodes of a GanttTimeAxis
 * tag. Until readXML replaces them, the format is a yyyy-MM-dd date format and the text style is a
 * default TextAttr.
 */
package com.fr.plugin.chart.gantt.attr;

import com.fr.base.BaseXMLUtils;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.TextAttr;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ToJSONUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.stable.web.Repository;

import java.text.Format;
import java.text.SimpleDateFormat;

/**
 * The time axis of a gantt chart: how its dates are formatted and the style of its text.
 */
public class GanttTimeAxis implements XMLable {

    public static final String XML_TAG = "GanttTimeAxis";

    private Format format = new SimpleDateFormat("yyyy-MM-dd");
    private TextAttr textAttr = new TextAttr();

    /**
     * @return the time axis as the browser draws it: its date formatter and text style
     */
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        return JSONObject.create()
                .put("formatter", ToJSONUtils.getGanttTimeFormat(format))
                .put("style", ChartBaseUtils.getCSSFontJSONWithPX(textAttr.getFRFont(), repository));
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Only child nodes are read, and only the one that is found is replaced. A file
            // without a Format child keeps the default date format.
            if ("Format".equals(tagName)) {
                format = BaseXMLUtils.readFormat(reader);
            } else if (TextAttr.XML_TAG.equals(tagName)) {
                textAttr = (TextAttr) reader.readXMLObject(new TextAttr());
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // The format is written as the same Format child that readXML reads back.
        BaseXMLUtils.writeFormat(writer, format);
        textAttr.writeXML(writer);
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GanttTimeAxis
                && ComparatorUtils.equals(format, ((GanttTimeAxis) obj).format)
                && ComparatorUtils.equals(textAttr, ((GanttTimeAxis) obj).textAttr);
    }

    @Override
    public int hashCode() {
        return XML_TAG.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        GanttTimeAxis cloned = (GanttTimeAxis) super.clone();
        // The null check guards a format that was read as null, and such a clone shares the null.
        // textAttr is cloned without a check.
        if (format != null) {
            cloned.format = (Format) format.clone();
        }
        cloned.textAttr = (TextAttr) textAttr.clone();
        return cloned;
    }
}
