/*
 * Holds the style of one Gantt table area: a background color, an alpha that is divided by 100 to
 * give JSON opacity, and a text attribute. It moves that style between XML and JSON. writeXML
 * nests an "attr" element, filled by writeAttr, and the TextAttr inside a "GanttAxisStyleAttr"
 * tag. readXML is called once per node and sends the "attr" child to readAttr and the "TextAttr"
 * child to a fresh TextAttr. writeAttr and readAttr are protected hooks, so a subclass can add
 * attributes to the same "attr" element.
 */
package com.fr.plugin.chart.gantt.attr;

import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.TextAttr;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ConfigHelper;
import com.fr.plugin.chart.ToJSONUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

public class GanttAxisStyleAttr implements XMLable {
    private static final String XML_TAG = "GanttAxisStyleAttr";
    private Color backgroundColor = new Color(222, 222, 222);
    /**
     * Kept on a percent-like scale: toJSONObject divides it by 100, so 3 becomes opacity 0.03.
     */
    private double alpha = 3;
    /**
     * Stays null after the no-argument constructor until it is set or read from XML, and clone,
     * writeXML and toJSONObject all dereference it, so it must be present before any of them runs.
     */
    private TextAttr textAttr;

    public GanttAxisStyleAttr() {

    }

    public GanttAxisStyleAttr(Color fontColor, Color backgroundColor, double alpha) {
        // The font is built from ConfigHelper.getDefaultHeiti() with style 0 and size 8 in the
        // caller's color, so only the color varies between instances made this way.
        this.textAttr = new TextAttr(FRFont.getInstance(ConfigHelper.getDefaultHeiti(), 0, 8F, fontColor));
        this.backgroundColor = backgroundColor;
        this.alpha = alpha;
    }

    public TextAttr getTextAttr() {
        return textAttr;
    }

    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the fields shallowly. The Color can stay shared because
        // java.awt.Color is immutable, but the TextAttr is cloned so the copy does not share text
        // style with the original.
        GanttAxisStyleAttr ganttAxisAttr = (GanttAxisStyleAttr) super.clone();
        ganttAxisAttr.setAlpha(this.getAlpha());
        ganttAxisAttr.setBackgroundColor(this.getBackgroundColor());
        ganttAxisAttr.setTextAttr((TextAttr) this.getTextAttr().clone());
        return ganttAxisAttr;
    }

    @Override
    public boolean equals(Object obj) {
        // Alpha, text attribute and background color must all match; ComparatorUtils compares the
        // boxed alpha values.
        return obj instanceof GanttAxisStyleAttr
                && ComparatorUtils.equals(((GanttAxisStyleAttr) obj).getAlpha(), this.getAlpha())
                && ComparatorUtils.equals(((GanttAxisStyleAttr) obj).getTextAttr(), this.getTextAttr())
                && ComparatorUtils.equals(((GanttAxisStyleAttr) obj).getBackgroundColor(), this.getBackgroundColor());
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only child nodes are handled, and tags other than "attr" and "TextAttr" are skipped
        // without error.
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if (tag.equals("attr")) {
                readAttr(reader);
            } else if (tag.equals("TextAttr")) {
                this.setTextAttr((TextAttr) reader.readXMLObject(new TextAttr()));
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The "attr" element must be closed before the TextAttr is written, so the text attribute
        // becomes a sibling of "attr" rather than nested inside it.
        writer.startTAG(XML_TAG);
        writer.startTAG("attr");
        writeAttr(writer);
        writer.end();

        textAttr.writeXML(writer);
        writer.end();
    }

    protected void writeAttr(XMLPrintWriter writer) {
        writer.attr("alpha", alpha);
        // The color is saved as the single packed ARGB int from getRGB, which readAttr turns back
        // into a Color.
        writer.attr("backgroundcolor", backgroundColor.getRGB());
    }

    protected void readAttr(XMLableReader reader) {
        // When the attributes are missing, alpha falls back to 30 and the background to gray 222,
        // 222, 222.
        setAlpha(reader.getAttrAsDouble("alpha", 30));
        setBackgroundColor(reader.getAttrAsColor("backgroundcolor", new Color(222, 222, 222)));
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("backgroundColor", ToJSONUtils.getStringColor(backgroundColor));
        // For example, an alpha of 60 is sent as opacity 0.6.
        jo.put("opacity", alpha / 100d);
        // The font is turned into a CSS style object with sizes in pixels, using the repository
        // for context.
        jo.put("style", ChartBaseUtils.getCSSFontJSONWithPX(getTextAttr().getFRFont(), repo));
        return jo;
    }

}
