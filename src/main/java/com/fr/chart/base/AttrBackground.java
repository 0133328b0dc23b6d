/*
 * Describes a series fill as a data series condition: a background held in a
 * BackgroundWithPreStyle that also carries a predefined-style flag, plus auto, shadow and gradient
 * settings. readXML and writeXML carry all of these, with the background as a child Background
 * node. toJSONObject sends only the color of a color background together with the auto and shadow
 * flags. Cloning copies the holder, so the clone's background can be changed on its own.
 */
package com.fr.chart.base;

import com.fr.base.BaseXMLUtils;
import com.fr.chart.ChartWebParaProvider;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.base.background.ColorBackground;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ToJSONUtils;
import com.fr.plugin.chart.type.GradientType;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * The fill of series: a background (a color mostly), whether the chart picks it automatically,
 * whether it has a shadow, and a gradient (none, automatic, or between two custom colors).
 */
public class AttrBackground extends DataSeriesCondition {

    private float alpha;

    public static final String XML_TAG = "AttrBackground";

    private BackgroundWithPreStyle backgroundWithPreStyle = new BackgroundWithPreStyle();
    private boolean autoBackground;
    private boolean shadow;
    private GradientType gradient = GradientType.NONE;
    private Color gradientStartColor;
    private Color gradientEndColor;

    public AttrBackground() {
    }

    /**
     * Wraps the given background in a new holder in place of the default empty one.
     */
    public AttrBackground(Background background) {
        this.backgroundWithPreStyle = new BackgroundWithPreStyle(background);
    }

    public Background getSeriesBackground() {
        // The null check is needed because setBackgroundWithPreStyle accepts null; with no holder
        // there is no background.
        return backgroundWithPreStyle == null ? null : backgroundWithPreStyle.getBackground();
    }

    public void setSeriesBackground(Background background) {
        // Recreates the holder when it has been set to null, so a background can always be stored
        // afterwards.
        if (backgroundWithPreStyle == null) {
            backgroundWithPreStyle = new BackgroundWithPreStyle();
        }
        backgroundWithPreStyle.setBackground(background);
    }

    public BackgroundWithPreStyle getBackgroundWithPreStyle() {
        return backgroundWithPreStyle;
    }

    public void setBackgroundWithPreStyle(BackgroundWithPreStyle backgroundWithPreStyle) {
        this.backgroundWithPreStyle = backgroundWithPreStyle;
    }

    public boolean isAutoBackground() {
        return autoBackground;
    }

    public void setAutoBackground(boolean autoBackground) {
        this.autoBackground = autoBackground;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public GradientType getGradient() {
        return gradient;
    }

    public Color getGradientStartColor() {
        return gradientStartColor;
    }

    public Color getGradientEndColor() {
        return gradientEndColor;
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject jo = super.toJSONObject(repository);
        Background background = getSeriesBackground();
        // Only a ColorBackground yields a "color" entry; for other kinds, or for no background,
        // the key is absent.
        if (background instanceof ColorBackground) {
            jo.put("color", ToJSONUtils.getStringColor(((ColorBackground) background).getColor()));
        }
        jo.put("auto", autoBackground);
        jo.put("shadow", shadow);
        return jo;
    }

    /**
     * @return the fill config of the series, with images kept for the given part of the chart
     */
    public JSONObject createAttributeConfig(ChartWebParaProvider para, String correlateID) {
        // Unlike toJSONObject, this hands any kind of background to ToJSONUtils, together with the
        // page para and the id of the chart part.
        return ToJSONUtils.createBackgroundColorConfig(getSeriesBackground(), para, correlateID);
    }

    @Override
    public void readXML(XMLableReader reader) {
        String tagName = reader.getTagName();
        if (XML_TAG.equals(tagName)) {
            autoBackground = reader.getAttrAsBoolean("auto", false);
            shadow = reader.getAttrAsBoolean("shadow", false);
            // The attribute must be an exact GradientType constant name, as writeXML writes it;
            // other text makes valueOf throw IllegalArgumentException, and a missing attribute
            // reads as NONE.
            gradient = GradientType.valueOf(reader.getAttrAsString("gradient", GradientType.NONE.name()));
            gradientStartColor = reader.getAttrAsColor("gradientStartColor", null);
            gradientEndColor = reader.getAttrAsColor("gradientEndColor", null);
            // Sets the flag on the current holder; a Background child then goes through
            // setSeriesBackground, which keeps that holder, so the flag survives.
            backgroundWithPreStyle.setPredefinedStyle(reader.getAttrAsBoolean("predefinedStyle", false));
        } else if (reader.isChildNode() && "Background".equals(tagName)) {
            // Only a child node named Background is read here; other child nodes are ignored.
            setSeriesBackground(BaseXMLUtils.readBackground(reader));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The predefined-style flag is written as false when there is no holder.
        writer.startTAG(XML_TAG)
                .attr("auto", autoBackground)
                .attr("shadow", shadow)
                .attr("gradient", gradient.name())
                .attr("predefinedStyle", backgroundWithPreStyle != null && backgroundWithPreStyle.isPredefinedStyle());
        // Colors are written as ARGB ints from getRGB, and only when set, so a missing attribute
        // reads back as null.
        if (gradientStartColor != null) {
            writer.attr("gradientStartColor", gradientStartColor.getRGB());
        }
        if (gradientEndColor != null) {
            writer.attr("gradientEndColor", gradientEndColor.getRGB());
        }
        if (getSeriesBackground() != null) {
            BaseXMLUtils.writeBackground(writer, getSeriesBackground());
        }
        // The Background child is written before end() so that it nests inside the AttrBackground
        // tag.
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AttrBackground)) {
            return false;
        }
        AttrBackground other = (AttrBackground) obj;
        // ComparatorUtils compares the holders, which carry both the background and the
        // predefined-style flag, besides the flags, gradient type and gradient colors.
        return autoBackground == other.autoBackground && shadow == other.shadow && gradient == other.gradient
                && ComparatorUtils.equals(backgroundWithPreStyle, other.backgroundWithPreStyle)
                && ComparatorUtils.equals(gradientStartColor, other.gradientStartColor)
                && ComparatorUtils.equals(gradientEndColor, other.gradientEndColor);
    }

    @Override
    public int hashCode() {
        // Every instance hashes alike, so hashCode agrees with equals whatever fields differ.
        return XML_TAG.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AttrBackground cloned = (AttrBackground) super.clone();
        if (backgroundWithPreStyle != null) {
            // A separate holder keeps edits to the clone's background off the original; the Color
            // fields need no copy because Color is immutable.
            cloned.backgroundWithPreStyle = backgroundWithPreStyle.clone();
        }
        return cloned;
    }

    public void setAlpha(float f) {
        this.alpha = f;
    }
}
