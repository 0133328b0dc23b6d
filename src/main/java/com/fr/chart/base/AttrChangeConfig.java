/*
 * Holds the settings for a chart's interactive switching: button or carousel mode, label font,
 * button and carousel colors, an interval in seconds and arrow visibility. The settings are read
 * from and written to a ChangeAttr XML element and exported to the web side in two JSON shapes.
 * Both the constructor and setEnable(false) call initConfig, so creating an instance or switching
 * it off puts every setting back to its default. useChangeModel passes the enable flag on to the
 * ChangeConfigProvider interface.
 */
package com.fr.chart.base;

import com.fr.base.chart.ChangeConfigProvider;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Font;

public class AttrChangeConfig implements XMLable, ChangeConfigProvider {

    public static final String XML_TAG = "ChangeAttr";
    /**
     * Interval in seconds used by initConfig and as the XML fallback; the JSON exports multiply it
     * by MS.
     */
    private static final int DEFAULT_TIME = 5;
    /**
     * This is a double, so getTimeInterval() * MS gives a double; for example 5 seconds becomes
     * 5000.0 milliseconds.
     */
    private static final double MS = 1000;

    /**
     * Starts false; writing false through setEnable also resets every other field.
     */
    private boolean enable = false;
    //交互变化的方式
    private AttrChangeType changeType;
    //文字样式
    private TextAttr styleAttr;
    //按钮颜色
    private Color buttonColor;
    //轮播的颜色
    private Color carouselColor;
    //时间间隔
    private int timeInterval;
    //是否显示切换箭头
    private boolean showArrow;

    public AttrChangeConfig() {
        // initConfig fills every field, so the getters return defaults rather than null straight
        // after construction.
        initConfig();
    }

    public AttrChangeType getChangeType() {
        return changeType;
    }

    public void setChangeType(AttrChangeType changeType) {
        this.changeType = changeType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        // Turning the feature off throws away custom values, even when it was already off; turning
        // it on keeps the current values.
        if (!this.enable) {
            initConfig();
        }
    }

    /**
     * Defaults are button mode, a white 12-point plain font, a 0x99 gray button, a darker 0x7f
     * gray carousel, 5 seconds and a visible arrow.
     */
    private void initConfig() {
        changeType = AttrChangeType.BUTTON;
        styleAttr = new TextAttr();
        styleAttr.setFRFont(FRFont.getInstance("PingFangSC-Regular", Font.PLAIN, 12f, Color.WHITE));
        buttonColor = new Color(0x99, 0x99, 0x99);
        carouselColor = new Color(0x7f, 0x7f, 0x7f);
        timeInterval = DEFAULT_TIME;
        showArrow = true;
    }


    public TextAttr getStyleAttr() {
        return styleAttr;
    }

    public void setStyleAttr(TextAttr styleAttr) {
        this.styleAttr = styleAttr;
    }

    public Color getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(Color buttonColor) {
        this.buttonColor = buttonColor;
    }

    public Color getCarouselColor() {
        return carouselColor;
    }

    public void setCarouselColor(Color carouselColor) {
        this.carouselColor = carouselColor;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the fields shallowly. setEnable has to run first: a copied false
        // calls initConfig and replaces every field, and the setters after it then restore the
        // source's values.
        AttrChangeConfig attrChangeConfig = (AttrChangeConfig) super.clone();
        attrChangeConfig.setEnable(this.isEnable());
        attrChangeConfig.setCarouselColor(this.getCarouselColor());
        attrChangeConfig.setButtonColor(this.getButtonColor());
        // Only the TextAttr is copied deeply; the Color objects are shared, which works because
        // java.awt.Color is immutable.
        attrChangeConfig.setStyleAttr((TextAttr) this.getStyleAttr().clone());
        attrChangeConfig.setChangeType(this.getChangeType());
        attrChangeConfig.setTimeInterval(this.getTimeInterval());
        attrChangeConfig.setShowArrow(this.isShowArrow());
        return attrChangeConfig;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Acts only on a ChangeAttr child node; any other node is ignored.
        if (reader.isChildNode() && ComparatorUtils.equals(XML_TAG, reader.getTagName())) {
            // Enable is set before the other attributes for the same reason as in clone, so a
            // false value cannot reset values that have just been read.
            setEnable(reader.getAttrAsBoolean("enable", false));
            setChangeType(AttrChangeType.parse(reader.getAttrAsString("changeType", "button")));
            setTimeInterval(reader.getAttrAsInt("timeInterval", DEFAULT_TIME));
            setShowArrow(reader.getAttrAsBoolean("showArrow", true));
            // If the attribute is absent, the current color is kept.
            setButtonColor(reader.getAttrAsColor("buttonColor", getButtonColor()));
            setCarouselColor(reader.getAttrAsColor("carouselColor", getCarouselColor()));
            // The style is always replaced by a new TextAttr, which is filled from the element's
            // nested content.
            setStyleAttr((TextAttr) reader.readXMLObject(new TextAttr()));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Colors are written as packed ARGB ints from getRGB, which getAttrAsColor in readXML
        // reads back. The style is nested inside ChangeAttr, so writer.end comes after it.
        writer.startTAG(XML_TAG)
                .attr("enable", isEnable())
                .attr("changeType", getChangeType().getType())
                .attr("timeInterval", timeInterval)
                .attr("buttonColor", buttonColor.getRGB())
                .attr("carouselColor", carouselColor.getRGB())
                .attr("showArrow", isShowArrow());
        getStyleAttr().writeXML(writer);
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the same fields that writeXML stores.
        return obj instanceof AttrChangeConfig
                && this.isEnable() == ((AttrChangeConfig) obj).isEnable()
                && ComparatorUtils.equals(this.getButtonColor(), ((AttrChangeConfig) obj).getButtonColor())
                && ComparatorUtils.equals(this.getCarouselColor(), ((AttrChangeConfig) obj).getCarouselColor())
                && this.getChangeType() == ((AttrChangeConfig) obj).getChangeType()
                && this.getTimeInterval() == ((AttrChangeConfig) obj).getTimeInterval()
                && ComparatorUtils.equals(this.getStyleAttr(), ((AttrChangeConfig) obj).getStyleAttr())
                && ComparatorUtils.equals(this.isShowArrow(), ((AttrChangeConfig) obj).isShowArrow());
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject options = JSONObject.create();
        // Button mode sends "button". Any other type sends "carousel" if the arrow is shown and
        // "no_arrow" if not; for example, CAROUSEL with showArrow false gives "no_arrow".
        options.put("type", changeType == AttrChangeType.BUTTON ? "button" : (isShowArrow() ? "carousel" : "no_arrow"));
        // Each mode sends its own color; any other type gets an empty string.
        switch (changeType) {
            case BUTTON:
                options.put("color", StableUtils.javaColorToCSSColor(buttonColor));
                break;
            case CAROUSEL:
                options.put("color", StableUtils.javaColorToCSSColor(carouselColor));
                break;
            default:
                options.put("color", StringUtils.EMPTY);
                break;
        }
        // The font is converted to CSS in pixel units through the repository.
        options.put("style", ChartBaseUtils.getCSSFontJSONWithPX(getStyleAttr().getFRFont(), repository));
        // Converts seconds to milliseconds: the default 5 gives 5000.0.
        options.put("interval", getTimeInterval() * MS);

        return options;
    }

    /**
     * A second JSON shape. The type is only "button" or "carousel", arrow visibility is sent
     * separately, the color key is background, and the font is converted without a repository.
     */
    public JSONObject createAttrConfig() {
        JSONObject attrOptions = JSONObject.create();
        attrOptions.put("type", changeType == AttrChangeType.BUTTON ? "button" : "carousel");
        // The flag is inverted: showArrow true sends switchButton false.
        attrOptions.put("switchButton", !isShowArrow());
        switch (changeType) {
            case BUTTON:
                attrOptions.put("background", StableUtils.javaColorToCSSColor(buttonColor));
                break;
            case CAROUSEL:
                attrOptions.put("background", StableUtils.javaColorToCSSColor(carouselColor));
                break;
            default:
                attrOptions.put("background", StringUtils.EMPTY);
                break;
        }
        attrOptions.put("style", ChartBaseUtils.getCSSFontJSONWithFont(getStyleAttr().getFRFont()));
        attrOptions.put("interval", getTimeInterval() * MS);
        return attrOptions;
    }

    @Override
    public boolean useChangeModel() {
        return isEnable();
    }
}
