/*
 * Adds an alpha value, 1 by default, to a chart title, reading and writing it among the title's
 * attributes and counting it in equality.
 */
package com.fr.plugin.chart.attr;

import com.fr.chart.chartattr.Title;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.base.background.ColorBackground;

/**
 * The title of a web chart, which can be drawn see-through over the chart.
 */
public class VanChartTitle extends Title {

    private ColorBackground background;

    private float alpha = 1;

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Alpha is read only when the reader is at the attributes, and a missing value gives 1.
        if (reader.isAttr()) {
            alpha = reader.getAttrAsFloat("alpha", 1);
        }
    }

    @Override
    protected void writeTitleAttr(XMLPrintWriter writer) {
        writer.attr("alpha", alpha);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && alpha == ((VanChartTitle) obj).alpha;
    }

    @Override
    public int hashCode() {
        // Only the base hash is used, so titles that differ in alpha alone still hash alike, which
        // equals allows.
        return super.hashCode();
    }

    public void setBackground(ColorBackground colorBackground) {
        this.background = colorBackground;
    }
}
