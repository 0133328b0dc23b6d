/*
 * Stores whether a chart uses a dark theme, together with the base predefined-style attributes,
 * inside an Attr child of a ThemeAttr element. When a predefined style is applied, the flag
 * becomes the inverse of that style's light mode.
 */
package com.fr.chart.base;

import com.fr.config.predefined.PredefinedStyle;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

public class ThemeAttr extends ChartPreDefinition implements XMLable {

    public static final String XML_TAG = "ThemeAttr";

    private boolean darkTheme = false;

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // darkTheme is always written, and readXML falls back to false when the attribute is
        // missing.
        writer.startTAG("Attr").attr("darkTheme", darkTheme);
        super.writeAttr(writer);
        writer.end();
        writer.end();
    }


    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("Attr".equals(reader.getTagName())) {
                darkTheme = reader.getAttrAsBoolean("darkTheme", false);
                super.readAttr(reader);
            }
        }
    }

    /**
     * Anything that is not a ThemeAttr, null included, returns false before the base comparison
     * runs.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ThemeAttr) {
            return super.equals(obj)
                    && ComparatorUtils.equals(((ThemeAttr) obj).isDarkTheme(), this.isDarkTheme());
        }
        return false;
    }

    public ThemeAttr clone() throws CloneNotSupportedException {
        ThemeAttr themeAttr = (ThemeAttr) super.clone();
        themeAttr.setDarkTheme(this.isDarkTheme());
        return themeAttr;
    }

    @Override
    public void updatePreDefinedStyle(PredefinedStyle predefinedStyle) {
        this.darkTheme = !predefinedStyle.isLightMode();
    }
}
