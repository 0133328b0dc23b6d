/*
 * Holds the alpha, border and background attributes of a chart series glyph, such as a line or a
 * pie slice, and lets callers read and change them. Most accessors pass straight through to one of
 * the three attribute objects, while the changeStyleAttr methods and setAttrAlpha swap a whole
 * object in. XML is written as a GI element that wraps the three attribute elements. Reading
 * accepts both those attribute elements and plain Background, Border and Alpha child tags. JSON
 * output comes in three forms: the full state, only the attributes that differ from the chart
 * defaults, and a web configuration object.
 */
package com.fr.chart.chartglyph;

import com.fr.base.BaseXMLUtils;
import com.fr.chart.ChartWebParaProvider;
import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrBackground;
import com.fr.chart.base.AttrBorder;
import com.fr.chart.base.AttrColor;
import com.fr.chart.base.AttrContents;
import com.fr.chart.base.AttrLineStyle;
import com.fr.chart.base.BackgroundWithPreStyle;
import com.fr.chart.base.ChartDefaultConfig;
import com.fr.chart.base.ColorWithPreStyle;
import com.fr.chart.base.StyleContactWithConditionCollection;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.HashMap;

/**
 * 图表中拆线或者扇块的一些通用的信息
 */
public class GeneralInfo implements XMLable, StyleContactWithConditionCollection {

    private static final long serialVersionUID = 810327482099522620L;
    /**
     * Element name that writeXML opens and closes around the nested attribute elements; readXML
     * receives that element's children.
     */
    public final static String XML_TAG = "GI";
    // 透明度
    private AttrAlpha seriesAttrAlpha;
    // 拆线或者扇块的边框
    private AttrBorder seriesAttrBorder;
    // 背景信息
    private AttrBackground seriesAttrBackground;

    /**
     * 构造函数
     */
    public GeneralInfo() {
        // Fresh attribute objects are made here so the delegating accessors have a target right
        // after construction.
        this.seriesAttrAlpha = new AttrAlpha();
        this.seriesAttrBorder = new AttrBorder();
        this.seriesAttrBackground = new AttrBackground();
    }

    /**
     * 构造函数
     * 
     * @param background
     *            背景
     * @param color
     *            颜色
     * @param style
     *            风格
     * @param alpha
     *            透明度
     */
    public GeneralInfo(Background background, Color color, int style, float alpha) {
        // The colour and style go into one border object, and the alpha into its own attribute
        // object.
        this.seriesAttrBackground = new AttrBackground(background);
        this.seriesAttrBorder = new AttrBorder(color, style);
        this.seriesAttrAlpha = new AttrAlpha(alpha);
    }

    /**
     * @return 背景
     */
    public Background getBackground() {
        return this.seriesAttrBackground.getSeriesBackground();
    }

    /**
     * @param background 背景
     */
    public void setBackground(Background background) {
        this.seriesAttrBackground.setSeriesBackground(background);
    }

    /**
     * @return 风格
     */
    public int getBorderStyle() {
        return this.seriesAttrBorder.getBorderStyle();
    }

    /**
     * @param borderStyle 风格
     */
    public void setBorderStyle(int borderStyle) {
        this.seriesAttrBorder.setBorderStyle(borderStyle);
    }

    /**
     * @return 颜色
     */
    public Color getBorderColor() {
        return this.seriesAttrBorder.getBorderColor();
    }

    /**
     * @param borderColor 颜色
     */
    public void setBorderColor(Color borderColor) {
        this.seriesAttrBorder.setBorderColor(borderColor);
    }
    
    /**
     * The border keeps the colour together with its preset style, so this reads the border object
     * and not the background.
     */
    public ColorWithPreStyle getColorWithPreStyle (){
        return this.seriesAttrBorder.getColorWithPreStyle();
    }
    
    public void setColorWithPreStyle (ColorWithPreStyle colorWithPreStyle){
         this.seriesAttrBorder.setColorWithPreStyle(colorWithPreStyle);
    }
    
    /**
     * The background preset style lives in the background attribute object, separately from the
     * border's colour preset.
     */
    public BackgroundWithPreStyle getBackgroundWithPreStyle (){
        return this.seriesAttrBackground.getBackgroundWithPreStyle();
    }
    
    public void setBackgroundWithPreStyle (BackgroundWithPreStyle backgroundWithPreStyle){
         this.seriesAttrBackground.setBackgroundWithPreStyle(backgroundWithPreStyle);
    }
    
    /**
     * @return 透明度
     */
    public float getAlpha() {
        return this.seriesAttrAlpha.getAlpha();
    }

    public void setAlpha(float alpha) {
        this.seriesAttrAlpha.setAlpha(alpha);
    }

    /**
     * 设置透明度
     * 
     * @param alpha
     *            透明度
     */
    public void setAttrAlpha(AttrAlpha alpha) {
        // Stores the given object itself, so later setAlpha calls change the caller's AttrAlpha as
        // well.
        this.seriesAttrAlpha = alpha;
    }

    /**
     * @param round
     *            边框是否是圆边框
     */
    public void setRoundBorder(boolean round) {
        this.seriesAttrBorder.setRoundBorder(round);
    }

    /**
     * @return 边框是否是圆边框
     */
    public boolean isRoundBorder() {
        return this.seriesAttrBorder.isRoundBorder();
    }
    
    /**
     * 返回圆角半径
     */
    public int getRoundRadius() {
    	return this.seriesAttrBorder.getRoundRadius();
    }
    
    /**
     * 阴影
     * @return
     */
    public boolean isShadow () {
    	return this.seriesAttrBackground.isShadow();
    }

    /**
     * 设置圆角半径
     */
    public void setRoundRadius(int radius) {
    	this.seriesAttrBorder.setRoundRadius(radius);
    }
    
    /**
     * 设置阴影
     */
    public void setShadow(boolean shadow) {
    	this.seriesAttrBackground.setShadow(shadow);
    }
    
    /**
     * 获取是否是自动背景
     * @return 返回是否是自动背景
     */
    public boolean isAutoBackground() {
         return this.seriesAttrBackground.isAutoBackground();
    }
    /**
     * 设置是否是自动背景
     * @param b 是否是自动背景
     */
    public void setAutoBackground(boolean b) {
         this.seriesAttrBackground.setAutoBackground(b);
    }

    /*
     * 调整风格中的颜色
     * 
     * @param attrColor 新的颜色无风格的颜色
     */
    @Override
    public void changeStyleAttrColor(AttrColor attrColor) {
        return;
    }

    /*
     * 调整风格中的透明度
     * 
     * @param attrAlpha 新的透明度风格
     */
    @Override
    public void changeStyleAttrAlpha(AttrAlpha attrAlpha) {
        // As with the border and background versions below, the passed object is stored by
        // reference, and later setters mutate that shared instance.
        this.seriesAttrAlpha = attrAlpha;
    }

    /*
     * 调整风格中的边框属性
     * 
     * @param attrBorder 新的边框属性
     */
    @Override
    public void changeStyleAttrBorder(AttrBorder attrBorder) {
        this.seriesAttrBorder = attrBorder;
    }

    /*
     * 调整风格中的背景属性
     * 
     * @param attrBackground 新的背景属性
     */
    @Override
    public void changeStyleAttrBackground(AttrBackground attrBackground) {
        this.seriesAttrBackground = attrBackground;
    }

    @Override
    public void changeStyleAttrContents(AttrContents attrContents) {
        // 空方法, 实现接口
    }

    @Override
    public void changeStyleAttrLineStyle(AttrLineStyle attrLineStyle) {
        // 空方法, 实现接口
    }

    /**
     * 是否相等
     * 
     * @param obj
     *            相等的对象
     * @return true 如果相等
     */
    public boolean equals(Object obj) {
        if (obj instanceof GeneralInfo) {
            // Two instances are equal when all three attribute objects match under
            // ComparatorUtils.equals; an object of another type gives false.
            return ComparatorUtils.equals(((GeneralInfo) obj).seriesAttrBackground, this.seriesAttrBackground)
                    && ComparatorUtils.equals(((GeneralInfo) obj).seriesAttrAlpha, this.seriesAttrAlpha)
                    && ComparatorUtils.equals(((GeneralInfo) obj).seriesAttrBorder, this.seriesAttrBorder);
        }

        return false;
    }

    /**
     * 读取xml
     * 
     * @param reader
     *            XMLReader 读取xml的reader
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Every child tag goes through readGeneralInfoXML first, so a subclass override sees
            // all tags. Tags ending in AttrAlpha, AttrBackground or AttrBorder replace a whole
            // field there. The plain names below only edit the objects already held, because none
            // of them ends with those suffixes.
            this.readGeneralInfoXML(tagName, reader);
            if (tagName.equals("Background")) {
                this.setBackground(BaseXMLUtils.readBackground(reader));
            } else if (tagName.equals("Border")) {// style和color作为Border的属性
                // If an attribute is missing, style falls back to 0 and colour to black. For
                // example, <Border color=.../> with no style sets style 0.
                int borderStyle = reader.getAttrAsInt("style", 0);
                setBorderStyle(borderStyle);
                setBorderColor(reader.getAttrAsColor("color", Color.black));
            } else if (tagName.equals("Alpha")) {// value作为Alpha的属性
                // If the value attribute is missing, alpha becomes 1.
                this.setAlpha(reader.getAttrAsFloat("value", 1));
            }
        }
    }

    /**
     * 读取xml
     * 
     * @param tagName 标签名
     * @param reader  XMLReader 读xml的reader
     */
    protected void readGeneralInfoXML(String tagName, XMLableReader reader) {
        // The check uses endsWith, so a prefixed tag also matches. The three checks are
        // independent, but a tag can end with only one of the suffixes, so at most one field is
        // replaced per tag.
        if (tagName.endsWith("AttrAlpha")) {
            this.seriesAttrAlpha = (AttrAlpha) reader.readXMLObject(new AttrAlpha());
        }
        if (tagName.endsWith("AttrBackground")) {
            this.seriesAttrBackground = (AttrBackground) reader.readXMLObject(new AttrBackground());
        }
        if (tagName.endsWith("AttrBorder")) {
            this.seriesAttrBorder = (AttrBorder) reader.readXMLObject(new AttrBorder());
        }
    }

    /**
     * 输出对象的XML
     * 
     * @param writer
     *            输出xml
     */
    public void writeXML(XMLPrintWriter writer) {
        // Opens GI, writes the nested attributes, then closes the element, matching the child tags
        // that readXML expects.
        writer.startTAG(XML_TAG);
        this.writeGeneralInfoXML(writer);
        writer.end();
    }

    protected void writeGeneralInfoXML(XMLPrintWriter writer) {
        // Writes background, border, then alpha, and skips any null attribute.
        if (this.seriesAttrBackground != null) {
            this.seriesAttrBackground.writeXML(writer);
        }
        if (this.seriesAttrBorder != null) {
            this.seriesAttrBorder.writeXML(writer);
        }
        if (this.seriesAttrAlpha != null) {
            this.seriesAttrAlpha.writeXML(writer);
        }
    }

    /**
     * clone
     * 
     * @return 副本
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies only the references. Each non-null attribute is then cloned, so
        // editing the copy does not change the original.
        GeneralInfo gi = (GeneralInfo) super.clone();
        if (this.seriesAttrBackground != null) {
            gi.seriesAttrBackground = (AttrBackground) this.seriesAttrBackground.clone();
        }
        if (this.seriesAttrAlpha != null) {
            gi.seriesAttrAlpha = (AttrAlpha) this.seriesAttrAlpha.clone();
        }
        if (this.seriesAttrBorder != null) {
            gi.seriesAttrBorder = (AttrBorder) this.seriesAttrBorder.clone();
        }
        return gi;
    }
    
	/**
	 * Each non-null attribute goes under a key named after its field. A null attribute leaves its
	 * key out, and nothing is compared against defaults.
	 */
	public JSONObject toJSONObject(Repository cacher) throws JSONException {
		JSONObject jo = new JSONObject();
		
		if (this.seriesAttrAlpha != null)  {
			jo.put("seriesAttrAlpha", this.seriesAttrAlpha.toJSONObject(cacher));
		}
		
		if (this.seriesAttrBorder != null)  {
			jo.put("seriesAttrBorder", this.seriesAttrBorder.toJSONObject(cacher));
		}
		
		if (this.seriesAttrBackground != null)  {
			jo.put("seriesAttrBackground", this.seriesAttrBackground.toJSONObject(cacher));
		}

		return jo;
	}

    /**
     * 被修改的属性,转成JSON节点写进去
     * @return 节点
     * @throws JSONException exception
     */
    public JSONObject changedAttrToJSONObject() throws JSONException {
        JSONObject attrObject = new JSONObject();

        // The default map is looked up with the same key names that toJSONObject uses.
        HashMap defaultInfo = ChartDefaultConfig.INFO_DEFAULT;

        // Alpha is written as a bare float under "alpha", and only when it differs from the stored
        // default.
        if (this.seriesAttrAlpha != null && !ComparatorUtils.equals(defaultInfo.get("seriesAttrAlpha"), this.seriesAttrAlpha)) {
            attrObject.put("alpha", this.seriesAttrAlpha.getAlpha());
        }
        // A border is written only if it differs from the default and its style is not 0. For
        // example, style 0 with a red colour still gives no "border" key.
        if (this.seriesAttrBorder != null && !ComparatorUtils.equals(defaultInfo.get("seriesAttrBorder"), this.seriesAttrBorder) && this.seriesAttrBorder.getBorderStyle() != 0) {
            // The repository argument is null here; the result appears under "border", and the
            // background under "brush".
            attrObject.put("border", this.seriesAttrBorder.toJSONObject(null));
        }
        if (this.seriesAttrBackground != null && !ComparatorUtils.equals(defaultInfo.get("seriesAttrBackground"), this.seriesAttrBackground)) {
            attrObject.put("brush", this.seriesAttrBackground.toJSONObject(null));
        }

        return attrObject;
    }

    public JSONObject createBorderAndBackgroundConfig(ChartWebParaProvider parameterProvider, String subTitle) {
        // Starts from the background's own config, which also uses subTitle, then lets the border
        // and alpha add their entries to that same object. All three fields must be non-null,
        // because none is checked here.
        JSONObject config = seriesAttrBackground.createAttributeConfig(parameterProvider, subTitle);
        seriesAttrBorder.addAttributeConfig(parameterProvider, config);

	    seriesAttrAlpha.addAttributeConfig(parameterProvider, config);
        return config;
    }

    public JSONObject createBorderAndBackgroundConfig(ChartWebParaProvider parameterProvider) {
        // Unlike the overload above, this starts from an empty object and the background adds its
        // entries just like the border and alpha. All three fields must be non-null here as well.
        JSONObject config = new JSONObject();

        seriesAttrBackground.addAttributeConfig(parameterProvider, config);
        seriesAttrBorder.addAttributeConfig(parameterProvider, config);
        seriesAttrAlpha.addAttributeConfig(parameterProvider, config);
        return config;
    }

}
