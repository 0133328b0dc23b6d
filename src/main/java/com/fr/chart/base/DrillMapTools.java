/*
 * Holds whether a drill map's drill tool is shown and the colors of its text and background. They
 * are stored as attributes of one "DrillMapTools" XML element and sent to the browser as JSON. The
 * XML attribute is "enable" while the JSON key is "enabled", and the text color goes out under
 * "color". readXML falls back to shown, black and white, the same values the fields start with, so
 * an absent element or attribute leaves the defaults.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import java.awt.Color;

/**
 * The drill tool of a drill map: shown or not, and the color of its text and background.
 */
public class DrillMapTools implements XMLable {

    public static final String XML_TAG = "DrillMapTools";

    private boolean enable = true;
    private Color textColor = Color.BLACK;
    private Color backgroundColor = Color.WHITE;

    /**
     * @return the drill tool as the browser draws it
     */
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        // Colors are sent as CSS strings, while writeXML stores the packed getRGB integers.
        return JSONObject.create().put("enabled", enable)
                .put("color", StableUtils.javaColorToCSSColor(textColor))
                .put("backgroundColor", StableUtils.javaColorToCSSColor(backgroundColor));
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (XML_TAG.equals(reader.getTagName())) {
            enable = reader.getAttrAsBoolean("enable", true);
            // A color left out by writeXML because it was null reads back as black or white, not
            // null.
            textColor = reader.getAttrAsColor("textColor", Color.BLACK);
            backgroundColor = reader.getAttrAsColor("backgroundColor", Color.WHITE);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.attr("enable", enable);
        if (textColor != null) {
            // getRGB packs alpha with red, green and blue, so transparency is kept in the file.
            writer.attr("textColor", textColor.getRGB());
        }
        if (backgroundColor != null) {
            writer.attr("backgroundColor", backgroundColor.getRGB());
        }
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        // Unlike the series attributes, there is no exact-class check, so an instance of a
        // subclass with equal fields counts as equal.
        if (!(obj instanceof DrillMapTools)) {
            return false;
        }
        DrillMapTools other = (DrillMapTools) obj;
        return enable == other.enable
                && ComparatorUtils.equals(textColor, other.textColor)
                && ComparatorUtils.equals(backgroundColor, other.backgroundColor);
    }

    @Override
    public int hashCode() {
        // A constant hash agrees with equals, but every instance falls into one hash bucket.
        return XML_TAG.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough here: the fields are a boolean and java.awt.Color objects,
        // which cannot be changed.
        return super.clone();
    }
}
