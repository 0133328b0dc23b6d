/*
 * Holds the fill colors for a chart series by wrapping a ColorFillStyle (color style code, style
 * name, custom flag and color list). It also keeps a flag and a name that link it to a predefined
 * server style. The color accessors go through the wrapped style, so replacing that object changes
 * what they return. readXML handles each child element on its own, including a legacy Attr
 * start/end color pair, and writeXML writes the current children. updatePreDefinedStyle looks up
 * the named predefined style and replaces the wrapped style with that style's ColorFillStyle.
 */
package com.fr.chart.base;

import com.fr.base.ChartPreStyleConfig;
import com.fr.config.ServerPreferenceConfig;
import com.fr.config.predefined.ColorFillStyle;
import com.fr.config.predefined.PredefinedStyle;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.List;

/**
 * 这个用来保存图表块背景色
 */
public class AttrFillStyle extends DataSeriesCondition implements ChartPreStyleProvider {

    private static final long serialVersionUID = 3618157424711826953L;

    public static final String XML_TAG = "AttrFillStyle";

    /**
     * Package-private. setColorFillStyle, clone and updatePreDefinedStyle replace it as a whole.
     */
    ColorFillStyle colorFillStyle = new ColorFillStyle();

    private boolean predefinedStyle = false;
    /**
     * Set only while predefinedStyle is true. Neither readXML nor writeXML handles it, and equals
     * ignores it.
     */
    private String predefinedStyleName;

    public boolean isPredefinedStyle() {
        return predefinedStyle;
    }

    public void setPredefinedStyle(boolean predefinedStyle) {
        this.predefinedStyle = predefinedStyle;
    }

    public String getPredefinedStyleName() {
        return predefinedStyleName;
    }

    @Override
    public void setPredefinedStyleName(String predefinedStyleName) {
        // The name is ignored unless the flag is already true, so setPredefinedStyle(true) has to
        // be called first.
        if(isPredefinedStyle()){
            this.predefinedStyleName = predefinedStyleName;
        }
    }

    public ColorFillStyle getColorFillStyle() {
        return colorFillStyle;
    }

    public void setColorFillStyle(ColorFillStyle colorFillStyle) {
        this.colorFillStyle = colorFillStyle;
    }

    public boolean isCustomFillStyle() {
        return colorFillStyle.isCustomFillStyle();
    }

    public void setCustomFillStyle(boolean isCustomFillStyle) {
        this.colorFillStyle.setCustomFillStyle(isCustomFillStyle);
    }

    public void setFillStyleName(String styleName) {
        this.colorFillStyle.setFillStyleName(styleName);
    }

    public String getFillStyleName() {
        return this.colorFillStyle.getFillStyleName();
    }

    public void setColorStyle(int v) {
        this.colorFillStyle.setColorStyle(v);
    }

    public int getColorStyle() {
        return this.colorFillStyle.getColorStyle();
    }

    /**
     * 根据索引获得颜色, 索引超出颜色数量时循环取值,
     * 负索引返回白色
     *
     * @return 返回颜色
     */
    public Color getColorIndex(int pos) {
        // The index wraps with modulo: with 3 colors, pos 4 gives index 1. Any negative pos gives
        // white. A non-negative pos needs a non-empty list, because % 0 throws
        // ArithmeticException.
        if (pos >= 0) {
            return getColorList().get(pos % getColorList().size());
        }
        return Color.white;
    }

    /**
     * 清空颜色
     *
     */
    public void clearColors() {
        getColorList().clear();
    }

    /**
     * 返回颜色数量
     *
     * @return 颜色数量
     */
    public int getColorSize() {
        return getColorList().size();
    }

    public boolean colorListIsEmpty() {
        return getColorList().isEmpty();
    }

    /**
     * 增加填充颜色
     *
     * @param color 颜色
     */
    public void addFillColor(Color color) {
        getColorList().add(color);
    }

    /**
     * 返回颜色列表
     *
     * @return 颜色列表
     */
    public List<Color> getColorList() {
        return colorFillStyle.getColorList();
    }
    
    public void setColorList(List<Color> colorList) {
        colorFillStyle.setColorList(colorList);
    }

    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("colorStyle", this.getColorStyle());
        // An empty list leaves out colorList. Null entries are skipped, so array positions can
        // differ from list positions.
        if (!this.getColorList().isEmpty()) {
            JSONArray ja_color = new JSONArray();
            int p = this.getColorList().size();
            for (int i = 0; i < p; i++) {
                Color c = this.getColorList().get(i);
                if (c != null) {
                    ja_color.put(StableUtils.javaColorToCSSColor(c));
                }
            }
            jo.put("colorList", ja_color);
        }
        return jo;
    }

	public JSONObject changedAttrToJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		// Unlike toJSONObject, this sends the color style as a string through ChartUtils.
		jo.put("colorStyle", ChartUtils.getColorStyleString(this.getColorStyle()));

        // If the fill style name matches a chart preset in ChartPreStyleConfig, the preset's
        // colors are sent as definedColors and the list is ignored; otherwise the list is sent as
        // in toJSONObject.
        if (ChartPreStyleConfig.getInstance().containsName(this.getFillStyleName())){
        	JSONArray definedColors = ChartUtils.getDefinedColorsByName(this.getFillStyleName());
        	jo.put("definedColors", definedColors);
        } else {
            if (!this.getColorList().isEmpty()) {
                JSONArray ja_color = new JSONArray();
                int p = this.getColorList().size();
                for (int i = 0; i < p; i++) {
                    Color c = this.getColorList().get(i);
                    if (c != null) {
                        ja_color.put(StableUtils.javaColorToCSSColor(c));
                    }
                }
                jo.put("colorList", ja_color);
            }
        }
		return jo;
	}

	/**
     * 读取xml
     *
     * @param reader xml读取器
     * @see com.fr.stable.xml.XMLReadable#readXML(com.fr.stable.xml.XMLableReader)
     */
    @Override
    public void readXML(XMLableReader reader) {
        // 兼容原有的颜色
        // 若是读到“Attr”标签 则将这个颜色赋值给list颜色
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Legacy format. A start and end color pair becomes a two-entry list with color style
            // 2. If either color is missing, the list is emptied and the style set to 0.
            if (tagName.equals("Attr")) {
                Color startColor = reader.getAttrAsColor("startColor", null);
                Color endColor = reader.getAttrAsColor("endColor", null);
                getColorList().clear();
                setColorStyle(0);
                if (startColor != null && endColor != null) {
                    getColorList().add(startColor);
                    getColorList().add(endColor);
                    setColorStyle(2);
                }
            } else if (ComparatorUtils.equals("AFStyle", tagName)) {
                // Each tag sets a single field, so the order of the children does not matter here.
                setColorStyle(reader.getAttrAsInt("colorStyle", 0));
            } else if (ComparatorUtils.equals("FillStyleName", tagName)) {
                setFillStyleName(reader.getAttrAsString("fillStyleName", StringUtils.EMPTY));
            } else if (ComparatorUtils.equals("isCustomFillStyle", tagName)) {
                setCustomFillStyle(reader.getAttrAsBoolean("isCustomFillStyle", false));
            } else if (ComparatorUtils.equals("PredefinedStyle", tagName)) {
                setPredefinedStyle(reader.getAttrAsBoolean("predefinedStyle", false));
            } else if (ComparatorUtils.equals("ColorList", tagName)) {
                // OColor entries are appended to whatever the list already holds; this branch does
                // not clear it.
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if (ComparatorUtils.equals(reader.getTagName(), "OColor")) {
                            // An OColor without colvalue is read as white. writeXML writes null
                            // entries exactly that way, so they come back as white.
                            Color c = reader.getAttrAsColor("colvalue", Color.white);
                            addFillColor(c);
                        }
                    }
                });
            }
        }
    }

    /**
     * 写xml代码
     *
     * @param writer xml输入输出流
     * @see com.fr.stable.xml.XMLWriter#writeXML(com.fr.stable.xml.XMLPrintWriter)
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Always writes the four attribute tags and writes ColorList only when the list is
        // non-empty. The legacy Attr tag and predefinedStyleName are never written.
        writer.startTAG(XML_TAG);
        writer.startTAG("AFStyle")
                .attr("colorStyle", this.getColorStyle())
                .end();
        writer.startTAG("FillStyleName")
                .attr("fillStyleName", this.getFillStyleName())
                .end();
        writer.startTAG("isCustomFillStyle")
                .attr("isCustomFillStyle", this.isCustomFillStyle())
                .end();
        writer.startTAG("PredefinedStyle")
                .attr("predefinedStyle", this.isPredefinedStyle())
                .end();
        if (!this.getColorList().isEmpty()) {
            writer.startTAG("ColorList");
            int p = this.getColorList().size();
            for (int i = 0; i < p; i++) {
                writer.startTAG("OColor");
                Color c = this.getColorList().get(i);
                if (c != null) {
                    writer.attr("colvalue", c.getRGB());
                }
                writer.end();
            }
            writer.end();
        }
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only the wrapped style and the predefined flag; the predefined name is not
        // compared.
        return obj instanceof AttrFillStyle
                && ComparatorUtils.equals(this.getColorFillStyle(), ((AttrFillStyle) obj).getColorFillStyle())
                && (((AttrFillStyle) obj).isPredefinedStyle() == this.isPredefinedStyle());
    }

    @Override
    public AttrFillStyle clone() throws CloneNotSupportedException {
        AttrFillStyle attrFillStyle = (AttrFillStyle) super.clone();
        // Replaces the shallow-copied reference with a clone, so the copy gets its own
        // ColorFillStyle rather than sharing this one's. The flag and name come from super.clone.
        attrFillStyle.setColorFillStyle((ColorFillStyle) this.colorFillStyle.clone());
        return attrFillStyle;
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public void updatePreDefinedStyle() {
        // Runs only when the flag is set and the name is non-empty; an unknown name returns
        // without changing anything.
        if(isPredefinedStyle() && !StringUtils.isEmpty(getPredefinedStyleName())){
            PredefinedStyle predefinedStyle = ServerPreferenceConfig.getInstance().getPreferenceStyleConfig()
                    .getStyle(getPredefinedStyleName());
            if(predefinedStyle == null){
                return;
            }
            updatePreDefinedStyle(predefinedStyle);
        }
    }

    @Override
    public void updatePreDefinedStyle(PredefinedStyle predefinedStyle) {
        // Replaces the whole wrapped style, so the custom colors, style name and color style code
        // all come from the predefined style.
        setColorFillStyle(predefinedStyle.getPredefinedColorStyle().getColorFillStyle());
    }
}
