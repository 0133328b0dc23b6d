/*
 * Abstract base for chart axes. It holds an axis's display settings (line style and color, grid,
 * tick marks, label text and format, title, position, zoom, reversal) and its range and unit
 * formulas, most of them inside an AxisData. initAxisGlyph copies these onto an AxisGlyph in a
 * fixed order: lines, grid and ticks first, then labels, then the resolved min, max and unit
 * values, and zoom last. Min and max formulas become numbers either directly or by parsing dates,
 * with a time-zone offset that subclasses may supply through diffWithTimeZone. readXML and
 * writeXML persist the same state under shared tag names, and readXML also accepts older tags
 * through combine. clone and equals cover the nested color and AxisData objects as well.
 */
package com.fr.chart.chartattr;

import com.fr.base.BaseFormula;
import com.fr.base.BaseXMLUtils;
import com.fr.base.Utils;
import com.fr.base.background.ColorBackground;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.ColorWithPreStyle;
import com.fr.chart.base.TextAttr;
import com.fr.chart.base.TimeSwitchAttr;
import com.fr.chart.chartglyph.AxisGlyph;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.FArray;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

/*
 *
 * 坐标轴父类,多继承于这个类:分类轴、数值轴
 *
 */
public abstract class Axis implements XMLable {
    // 分类轴和数值轴都有的属性
    /**
     * xml 标签
     */
    public static final String XML_TAG = "Axis";
    private static final long serialVersionUID = 3591400366172688862L;

    /**
     * LABEL_AROUND is the default position and the default for the older AxisLabelPosition tag.
     * When that tag is read, any value other than LABEL_NONE means labels are shown.
     */
    private static final int LABEL_NONE = 0;
    private static final int LABEL_AROUND = 3;
    //坐标轴是否反转
    protected boolean axisReversed = false;
    //坐标轴的显示位置
    protected int position = LABEL_AROUND;
    //数值本身的属性
    protected AxisData axisData = new AxisData();

    /**
     * 根据ChartData构造AxisGlyph, 数值轴需要传递a)数值宽度(否则无法正确处理Label区域) b)minValue/maxValue/mainUnit/secUnit
     *
     * @param data 传递参数
     * @return 图形
     */
    public abstract AxisGlyph createAxisGlyph(ChartData data);

    /**
     * 检测是否为simpleAxis
     */
    public void checkSimpleAxis4PlotDemo() {
        //do nothing.
    }

    /**
     * 用设置的属性初始化AxisGlyph
     *
     * @param glyph 图形
     */
    public void initAxisGlyph(AxisGlyph glyph) {
        // Line, Gridline,Tick属性
        initAxisGlyphLinesGridTickAttr(glyph);

        // label的属性,如文字属性,Format,标签个数
        initAxisGlyphLabelsAttr(glyph);

        //设置轴最大值／最小值／主次刻度单位
        initAxisGlyphMinMaxValues(glyph);

        // 是否能否缩放
        glyph.setZoom(isZoom);

    }

    /**
     * 初始化坐标轴线
     *
     * @param glyph 图形
     */
    private void initAxisGlyphLinesGridTickAttr(AxisGlyph glyph) {
        //坐标轴位置
        glyph.setPosition(getPosition());
        //倒序排列
        glyph.setAxisReversed(axisReversed);
        //主刻度线样式
        glyph.setTickMarkType(getTickMarkType());
        //小刻度线样式
        glyph.setSecTickMarkType(getSecTickMarkType());
        //主网格线样式
        glyph.setMainGridStyle(getMainGridStyle());
        // 网格线颜色
        glyph.setMainGridColorWithPreStyle(getMainGridColorWithPreStyle());
        // 坐标轴线颜色
        glyph.setLineColorWithPreStyle(getLineColorWithPreStyle());
        // 坐标轴线样式
        glyph.setLineStyle(getAxisStyle());
    }

    /**
     * 初始化label样式
     *
     * @param glyph 图形
     */
    private void initAxisGlyphLabelsAttr(AxisGlyph glyph) {
        // The glyph gets a clone, so changes made while drawing do not reach this axis's TextAttr.
        // If cloning fails, the error is logged and the glyph's text attribute is left as it was.
        try {
            glyph.setTextAttr((TextAttr) this.getTextAttr().clone());
        } catch (CloneNotSupportedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        // The format is cloned only when one is set; with no format, the glyph's own format is
        // left untouched.
        if (this.getFormat() != null) {
            glyph.setFormat((Format) this.getFormat().clone());
        }

        // Three cases decide the label count. If the formula resolves to a number, that count is
        // fixed and wrapping is off; for example a formula of 5 gives 5, and 2.7 gives 2 through
        // intValue. Otherwise, a subclass that supports wrapping gets wrap on with count 1. Any
        // other axis gets wrap off with count 0.
        Number tickNumber = ChartBaseUtils.formula2Number(this.getLabelNumber());
        if (tickNumber != null) {
            glyph.setLabelWrap(false);
            glyph.setLabelNumber(tickNumber.intValue());
        } else if (this.isSupportAxisLabelWrap()) {
            glyph.setLabelWrap(true);
            glyph.setLabelNumber(1);
        } else {
            glyph.setLabelWrap(false);
            glyph.setLabelNumber(0);
        }

        glyph.setShowAxisLabel(this.isShowAxisLabel());
        // The glyph's arrow flag is derived from the line style, not from the isArrowShow field
        // that is stored in XML.
        glyph.setArrowShow(this.isShowAxisWithLineStyle(this.getAxisStyle()));
        // 坐标轴标题
        if (this.getTitle() != null && this.getTitle().isTitleVisible()) {
            glyph.setTitleGlyph(this.getTitle().createGlyph4AxisTitle());
        }
    }

    /**
     * 坐标轴样式为21、22、23时显示箭头
     *
     * @param style 坐标轴样式
     * @return 是否显示箭头
     */
    private boolean isShowAxisWithLineStyle(int style) {
        // The default line style 1, and the style 0 set by the older AxisShow tag, both give false
        // here.
        return style == 22 || style == 23
                || style == 21;
    }

    /**
     * 初始化坐标轴最大值,最小值,主次刻度值
     *
     * @param glyph 图形
     */
    private void initAxisGlyphMinMaxValues(AxisGlyph glyph) {
        //设置最大值
        if (this.isCustomMaxValue()) {
            // The maximum is applied only when the custom flag is set and the formula resolves to
            // a number. If it resolves to null, the glyph's custom flag is not set, so the glyph
            // keeps its own range handling.
            Number max = dealFormula2Value(this.getMaxValue());
            if (max != null) {
                glyph.setMaxValue(max.doubleValue());
                glyph.setCustomMaxValue(this.isCustomMaxValue());
            }
        }
        //设置最小值
        if (this.isCustomMinValue()) {
            Number min = dealFormula2Value(this.getMinValue());
            if (min != null) {
                glyph.setMinValue(min.doubleValue());
                glyph.setCustomMinValue(this.isCustomMinValue());
            }
        }

        //主刻度线
        glyph.setCustomMainUnit(this.isCustomMainUnit());
        // The custom flags for the units are always copied, but a unit value is pushed only when
        // its flag is true. The helper methods fall back to 1 when a formula does not resolve.
        if (this.isCustomMainUnit()) {
            glyph.setMainUnit(dealMainUnitBigDecimal());
        }
        //次刻度线
        glyph.setCustomSecUnit(this.isCustomSecUnit());
        if (this.isCustomSecUnit()) {
            glyph.setSecUnit(dealSecondUnitFormula());
        }
    }

    /**
     * 处理最大最小值公式
     *
     * @param formula 公式
     * @return 最大值或者最小值
     */
    private Number dealFormula2Value(BaseFormula formula) {
        // For an array result, only the first element is used. Otherwise the formula is tried as a
        // number with the time-zone offset, then parsed as a date. For example, a formula of 100
        // returns 100.0, and text that parses as neither a number nor a date returns null.
        Object value = formula.getResult();
        if (value instanceof FArray) {
            return dealStringOrDate2Value(((FArray) value).elementAt(0));
        }
        // The offset passed along is diffWithTimeZone, which is zero in this base class.
        Number number = ChartBaseUtils.formula2Number(formula, diffWithTimeZone());
        if (number != null) {
            return number.doubleValue();
        } else {
            Number dateValue = dealStringOrDate2Value(formula);
            if (dateValue != null) {
                return dateValue;
            } else {
                return null;
            }
        }
    }

    /**
     * 若为数字则直接返回,若为日期,返回时间戳,若为字符串,则按日期进行解析
     *
     * @param object 最大值最小值
     * @return 数字
     */
    private Number dealStringOrDate2Value(Object object) {
        if (object != null) {
            // A value whose string form parses as a number wins, even if it is a Date. A real Date
            // gives its epoch milliseconds plus the offset. Any other value is treated as date
            // text and converted with ChartBaseUtils.date2Int, using the same mode argument that
            // getMinValue and getMaxValue use.
            Number num = Utils.string2Number(Utils.objectToString(object));
            if (num != null) {
                return num.doubleValue();
            } else {
                if (object instanceof java.util.Date) {
                    return getTimeStamp(((java.util.Date) object).getTime());
                } else {
                    // Every equals sign and every double quote is removed before parsing, not just
                    // the leading ones. For example, text written as ="abc" reaches the date
                    // parser as abc.
                    String objString = Pattern.compile("=").matcher(Utils.objectToString(object)).replaceAll("");
                    java.util.Date date = DateUtils.string2Date(Pattern.compile("\"").matcher(objString).replaceAll(""), true);
                    if (date != null) {
                        return getTimeStamp(ChartBaseUtils.date2Int(date, 6));
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    private double getTimeStamp(double time) {
        // Adds the subclass offset; with the base offset of 0 the time is returned unchanged.
        return time + diffWithTimeZone();
    }

    protected double diffWithTimeZone() {
        // Hook for subclasses that need timestamps shifted. The base value of zero leaves every
        // parsed date as it is.
        return 0;
    }

    /**
     * 主刻度按照公式,自定义
     *
     * @return BigDecimal
     */
    private BigDecimal dealMainUnitBigDecimal() {
        // The BigDecimal is built from Double.toString so it keeps the short decimal form. For
        // example, 0.1 becomes exactly 0.1, not the long binary expansion that new BigDecimal(0.1)
        // would give. If the formula does not resolve, the unit is 1.
        if (this.isCustomMainUnit()) {
            Number largeConstant = ChartBaseUtils.formula2Number(this.getMainUnit());
            if (largeConstant != null) {
                return new BigDecimal(Double.toString(largeConstant.doubleValue()));
            }
        }
        return new BigDecimal("1");
    }

    /**
     * 次刻度按照公式,自定义
     *
     * @return double
     */
    private double dealSecondUnitFormula() {
        if (this.isCustomSecUnit()) {
            // A missing or non-numeric minor unit formula falls back to 1, matching the major
            // unit's fallback.
            Number smallConstant = ChartBaseUtils.formula2Number(this.getSecUnit());
            if (smallConstant != null) {
                return smallConstant.doubleValue();
            }
        }
        return 1;
    }

    /**
     * 设置坐标轴是否反转
     *
     * @param absoluteArrange 是否反转
     */
    public void setAxisReversed(boolean absoluteArrange) {
        this.axisReversed = absoluteArrange;
    }

    /**
     * 标志属性,是否反转显示
     *
     * @return 标识属性
     */
    public boolean hasAxisReversed() {
        return axisReversed;
    }

    /**
     * 设置是否自定义Minimum
     */
    public void setCustomMinValue(boolean custom) {
        this.axisData.isCustomMinValue = custom;
    }

    /**
     * 是否用户自定义Minimum
     */
    public boolean isCustomMinValue() {
        return this.axisData.isCustomMinValue;
    }

    /**
     * 设置Minimum
     */
    public void setMinValue(BaseFormula maximum) {
        this.axisData.minValue = maximum;
    }

    /**
     * 返回Minimum
     */
    public BaseFormula getMinValue() {
        // The getter has a side effect. A Date result is replaced in place by its date2Int number,
        // so writeXML, equals and later callers all see a number rather than the Date.
        Object obj = this.axisData.minValue.getResult();
        if (obj instanceof Date) {
            axisData.minValue.setResult(new Double(ChartBaseUtils.date2Int((Date) obj, 6)));
        }
        return this.axisData.minValue;
    }

    /**
     * 设置是否用户自定义Maximum
     */
    public void setCustomMaxValue(boolean custom) {
        this.axisData.isCustomMaxValue = custom;
    }

    /**
     * 是否自定义Maximum
     */
    public boolean isCustomMaxValue() {
        return this.axisData.isCustomMaxValue;
    }

    /**
     * 设置Maximum
     */
    public void setMaxValue(BaseFormula minimum) {
        this.axisData.maxValue = minimum;
    }

    /**
     * 返回Maximum
     */
    public BaseFormula getMaxValue() {
        // Same in-place Date-to-number conversion as getMinValue, applied to the maximum formula.
        Object obj = this.axisData.maxValue.getResult();
        if (obj instanceof Date) {
            axisData.maxValue.setResult(new Double(ChartBaseUtils.date2Int((Date) obj, 6)));
        }
        return this.axisData.maxValue;
    }

    //是否显示箭头
    private boolean isArrowShow = false;

    //坐标是否可以缩放
    private boolean isZoom = false;

    /**
     * 设置是否显示箭头
     *
     * @param arrowShow 是否显示箭头
     */
    public void setArrowShow(boolean arrowShow) {
        this.isArrowShow = arrowShow;
    }

    public boolean isArrowShow() {
        return isArrowShow;
    }

    /**
     * 位置
     *
     * @return 位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置坐标轴的位置
     *
     * @param position 位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    // 标题,属于所有的坐标轴
    public Title getTitle() {
        // The title lives in axisData, so it travels with the AxisData clone made in clone().
        return axisData.title;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(Title title) {
        this.axisData.title = title;
    }

    /**
     * 网格线样式
     *
     * @return 样式
     */
    public int getMainGridStyle() {
        return axisData.mainGridStyle;
    }

    /**
     * 设置网格线样式
     *
     * @param mainGridStyle 样式
     */
    public void setMainGridStyle(int mainGridStyle) {
        this.axisData.mainGridStyle = mainGridStyle;
    }

    /**
     * 网格线颜色
     *
     * @return 颜色
     */
    public Color getMainGridColor() {
        // Grid color reads and writes go through the ColorWithPreStyle object held in axisData.
        return axisData.mainGridColor.getColor();
    }

    /**
     * 设置网格线颜色
     *
     * @param mainGridColor 颜色
     */
    public void setMainGridColor(Color mainGridColor) {
        // This changes the color inside the existing ColorWithPreStyle.
        // setMainGridColorWithPreStyle replaces that whole object instead.
        this.axisData.mainGridColor.setColor(mainGridColor);
    }

    /**
     * 设置网格线颜色
     *
     * @param mainGridColorWithPreStyle 颜色
     */
    public void setMainGridColorWithPreStyle(ColorWithPreStyle mainGridColorWithPreStyle) {
        this.axisData.mainGridColor = mainGridColorWithPreStyle;
    }

    /**
     * 网格线颜色ColorWithPreStyle
     *
     * @return 颜色 ColorWithPreStyle
     */
    public ColorWithPreStyle getMainGridColorWithPreStyle() {
        return axisData.mainGridColor;
    }

    /**
     * 设置标签的个数,此处为公式,可以反序列化
     *
     * @param labelNumber 公式
     * @deprecated
     */
    @Deprecated
    public void setLabelIntervalNumber(BaseFormula labelNumber) {
        this.axisData.labelIntervalNumber = labelNumber;
    }

    /**
     * 返回label的公式
     *
     * @return label 公式
     * @deprecated
     */
    @Deprecated
    public BaseFormula getLabelNumber() {
        // May be null; writeXML checks for null before writing AxisLabelCount.
        return this.axisData.labelIntervalNumber;
    }

    /**
     * 设置是否显示轴坐标
     *
     * @param isShowAxisLabel 是否显示坐标轴
     */
    public void setShowAxisLabel(boolean isShowAxisLabel) {
        this.axisData.isShowAxisLabel = isShowAxisLabel;
    }

    /**
     * 是否显示轴标签
     *
     * @return 是否显示轴标签
     */
    public boolean isShowAxisLabel() {
        return axisData.isShowAxisLabel;
    }


    /**
     * 是否百分数
     */
    public boolean isPercentage() {
        // The base class never reports percentage, and setPercentage below ignores its argument,
        // so only subclasses can change this answer.
        return false;
    }

    /**
     * 设置是否百分数
     */
    public void setPercentage(boolean percentage) {
        //do nothing.
    }


    /**
     * 是否log
     */
    public boolean isLog() {
        // Same pattern as percentage: the base answers false and setLog ignores its argument.
        return false;
    }

    /**
     * 设置是否log
     */
    public void setLog(boolean isLog) {
        //do nothing.
    }

    /**
     * 设置format
     *
     * @param format 公式
     */
    public void setFormat(Format format) {
        this.axisData.format = format;
    }

    /**
     * 返回format
     *
     * @return format
     */
    public Format getFormat() {
        return this.axisData.format;
    }

    /**
     * 设置文字属性
     *
     * @param textAttr 文字属性
     */
    public void setTextAttr(TextAttr textAttr) {
        this.axisData.textAttr = textAttr;
    }

    /**
     * 返回文字属性
     *
     * @return 文字属性
     */
    public TextAttr getTextAttr() {
        return this.axisData.textAttr;
    }

    /**
     * 获取坐标轴颜色
     *
     * @return 颜色
     */
    public Color getAxisColor() {
        // The axis line color is kept in lineColorWithPreStyle, outside axisData, which is why
        // clone copies it separately.
        return lineColorWithPreStyle.getColor();
    }

    /**
     * 设置坐标轴颜色
     *
     * @param aColor 颜色
     */
    public void setAxisColor(Color aColor) {
        lineColorWithPreStyle.setColor(aColor);
    }

    /**
     * 设置坐标轴样式
     *
     * @param style 样式
     */
    public void setAxisStyle(int style) {
        // Style 0 is what the older AxisShow tag sets for a hidden axis; styles 21 to 23 turn on
        // the glyph's arrow.
        this.lineStyle = style;
    }

    /**
     * 获取坐标轴样式
     *
     * @return 样式
     */
    public int getAxisStyle() {
        return this.lineStyle;
    }

    /**
     * 设置坐标轴是否可以缩放
     *
     * @param b 是否可以缩放
     */
    public void setZoom(boolean b) {
        this.isZoom = b;
    }

    /**
     * @return 坐标轴是否可以缩放
     */
    public boolean isZoom() {
        return isZoom;
    }

    /**
     * 设置是否自定义主刻度
     */
    public void setCustomMainUnit(boolean custom) {
        this.axisData.isCustomMainUnit = custom;
    }

    /**
     * 是否自定义主刻度
     */
    public boolean isCustomMainUnit() {
        return this.axisData.isCustomMainUnit;
    }

    /**
     * 设置主刻度单位
     *
     * @param mainUnit 公式
     */
    public void setMainUnit(BaseFormula mainUnit) {
        this.axisData.mainUnit = mainUnit;
    }

    /**
     * 返回主刻度单位
     *
     * @return 公式
     */
    public BaseFormula getMainUnit() {
        return this.axisData.mainUnit;
    }

    /**
     * 设置次刻度单位
     *
     * @param secUnit 公式
     */
    public void setSecUnit(BaseFormula secUnit) {
        this.axisData.secUnit = secUnit;
    }

    /**
     * 返回次刻度
     *
     * @return 公式
     */
    public BaseFormula getSecUnit() {
        return this.axisData.secUnit;
    }

    /**
     * 设置是否次刻度自定义
     */
    public void setCustomSecUnit(boolean custom) {
        this.axisData.isCustomSecUnit = custom;
    }

    /**
     * 是否次刻度自定义
     */
    public boolean isCustomSecUnit() {
        return this.axisData.isCustomSecUnit;
    }

    /**
     * 返回主刻度
     */
    public int getTickMarkType() {
        return this.axisData.tickMarkType;
    }

    /**
     * 设置主刻度
     */
    public void setTickMarkType(int tickMarkType) {
        this.axisData.tickMarkType = tickMarkType;
    }

    /**
     * 设置次刻度
     */
    public void setSecTickMarkType(int secTickMarkType) {
        this.axisData.secTickMarkType = secTickMarkType;
    }

    /**
     * 获取次刻度
     */
    public int getSecTickMarkType() {
        return this.axisData.secTickMarkType;
    }

    // 坐标轴线的颜色
    private ColorWithPreStyle lineColorWithPreStyle = new ColorWithPreStyle(new Color(0xb0, 0xb0, 0xb0));

    //坐标线样式
    private int lineStyle = 1;

    public ColorWithPreStyle getLineColorWithPreStyle() {
        return lineColorWithPreStyle;
    }

    public void setLineColorWithPreStyle(ColorWithPreStyle lineColorWithPreStyle) {
        this.lineColorWithPreStyle = lineColorWithPreStyle;
    }

    private boolean isDateForm(String s) {
        String str = Pattern.compile("\"").matcher(s).replaceAll("");
        if (str.matches("^[+-]?[0-9]*[0-9]$")) {
            return false;
        }
        return DateUtils.string2Date(str, true) == null ? false : true;
    }

    private String getFormulaContents(BaseFormula content) {
        String str = Utils.objectToString(content);
        if (str.startsWith("=")) {
            str = str.substring(1);
        }
        return str;
    }

    /**
     * 处理formula
     *
     * @param formulaContainedObject formulaContainedObject
     */
    public void dealFormula(FormulaProcessor formulaContainedObject) {
        // Formula processing is handed to AxisData, which holds the range, unit and label-count
        // formulas.
        if (this.axisData != null) {
            this.axisData.dealFormula(formulaContainedObject);
        }
    }

    /**
     * 是否支持坐标轴标签换行
     *
     * @return 是否支持坐标轴标签换行
     */
    public boolean isSupportAxisLabelWrap() {
        // Subclasses return true to pick the wrap case in initAxisGlyphLabelsAttr when no label
        // count resolves.
        return false;
    }

    public boolean isDate() {
        return false;
    }

    /**
     * clone
     *
     * @return 克隆值
     * @throws CloneNotSupportedException CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone is shallow. The line color, grid color and AxisData are then replaced with
        // clones, so the copy's editable settings are separate objects from this axis's.
        Axis axis = (Axis) super.clone();

        axis.setLineColorWithPreStyle(this.getLineColorWithPreStyle().clone());
        axis.setMainGridColorWithPreStyle(this.getMainGridColorWithPreStyle().clone());
        if (this.axisData != null) {
            axis.axisData = (AxisData) this.axisData.clone();
        }
        return axis;
    }

    /**
     * 读取xml
     *
     * @param reader reader
     */
    @Override
    public void readXML(XMLableReader reader) {
        // Called once per child node, and dispatches on tag name. Missing attributes fall back to
        // defaults; for example, a TickLine201106 tag with no attributes gives major type 2 and
        // minor type 0. Unknown tags go to combine, which reads older formats.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals(tagName, "Title")) {
                Title title = new Title();
                reader.readXMLObject(title);
                this.setTitle(title);
            } else if (ComparatorUtils.equals("TickLine201106", tagName)) {
                this.setTickMarkType(reader.getAttrAsInt("type", 2));
                this.setSecTickMarkType(reader.getAttrAsInt("secType", 0));
            } else if (ComparatorUtils.equals(tagName, "AxisLabelCount")) {
                // A missing value becomes the formula 0. That resolves to a number, so
                // initAxisGlyph fixes the label count at 0 with wrapping off.
                this.setLabelIntervalNumber(BaseFormula.createFormulaBuilder().build(reader.getAttrAsString("value", "0")));
            } else if (ComparatorUtils.equals(tagName, "AxisLineStyle")) {
                this.setAxisStyle(reader.getAttrAsInt("AxisStyle", 1));
                this.setMainGridStyle(reader.getAttrAsInt("MainGridStyle", 0));
            } else if (ComparatorUtils.equals("newLineColor", tagName)) {
                // A missing mainGridColor sets the grid color to null inside the existing
                // ColorWithPreStyle. The line color's extra attributes are then read by readAttr.
                this.setMainGridColor(reader.getAttrAsColor("mainGridColor", null));
                this.setAxisColor(reader.getAttrAsColor("lineColor", null));
                this.getLineColorWithPreStyle().readAttr(reader);
                this.getMainGridColorWithPreStyle().setPredefinedStyle(reader.getAttrAsBoolean("mainGridPredefinedStyle", false));
            } else if (ComparatorUtils.equals(tagName, "newAxisAttr")) {
                // Written straight to the field; labels default to shown when the attribute is
                // absent.
                this.axisData.isShowAxisLabel = reader.getAttrAsBoolean("isShowAxisLabel", true);
            } else if (ComparatorUtils.equals(tagName, "ZoomAxisAttr")) {
                this.setZoom(reader.getAttrAsBoolean("isZoom", false));
            } else if (ComparatorUtils.equals(tagName, "axisReversed")) {
                this.setAxisReversed(reader.getAttrAsBoolean("axisReversed", false));
            } else if (ComparatorUtils.equals("TextAttr", tagName)) {
                this.setTextAttr((TextAttr) reader.readXMLObject(new TextAttr()));
            } else if (ComparatorUtils.equals(tagName, "Format")) {
                this.setFormat(BaseXMLUtils.readFormat(reader));
            } else if (ComparatorUtils.equals(tagName, "ArrowShow")) {
                this.setArrowShow(reader.getAttrAsBoolean("arrowShow", false));
            } else if (ComparatorUtils.equals(tagName, "AxisRange")) {
                readAxisRange(reader);
            } else if (ComparatorUtils.equals(tagName, "AxisPosition")) {
                // The default 3 equals LABEL_AROUND, the same as the field's initial position.
                this.setPosition(reader.getAttrAsInt("value", 3));
            } else if (ComparatorUtils.equals(tagName, "AxisUnit201106")) {
                readAxisUnit(reader);
            } else {
                combine(reader);
            }
        }
    }

    /**
     * Handles older tag names that map onto the same settings. AxisShow false hides the line by
     * forcing style 0. AxisLabelPosition shows labels unless its value equals LABEL_NONE, so 0
     * hides them and 3 or any other value shows them.
     */
    private void combine(XMLableReader reader) {
        String tgName = reader.getTagName();
        if (ComparatorUtils.equals("AxisLine", tgName)) {
            this.setAxisStyle(reader.getAttrAsInt("style", 1));
            this.setAxisColor(reader.getAttrAsColor("color", new Color(0xb0, 0xb0, 0xb0)));
        } else if (ComparatorUtils.equals(tgName, "AxisLineBackground")) {
            combiAxisLineBackground(reader);
        } else if (ComparatorUtils.equals("MainGridLine", tgName)) {
            this.setMainGridStyle(reader.getAttrAsInt("style", 0));
            this.setMainGridColor(reader.getAttrAsColor("color", null));
        } else if (ComparatorUtils.equals(tgName, "MainGridBackground")) {
            combiGridBackground(reader);
        } else if (ComparatorUtils.equals(tgName, "AxisShow")) {
            // A true or missing axisShow leaves the current style untouched; only false changes
            // it.
            boolean axisShow = reader.getAttrAsBoolean("axisShow", true);
            if (!axisShow) {
                this.setAxisStyle(0);
            }
        } else if (ComparatorUtils.equals(tgName, "AxisLabelPosition")) {
            this.setShowAxisLabel(reader.getAttrAsInt("value", LABEL_AROUND) != LABEL_NONE);
        } else if (ComparatorUtils.equals(tgName, "TickLine")) {
            combineLine(reader);
        }
    }

    /**
     * The presence of an attribute turns its custom flag on. An absent attribute leaves both the
     * flag and the formula as they were, and does not reset them to false.
     */
    private void readAxisRange(XMLableReader reader) {
        String str = "";
        if ((str = reader.getAttrAsString("minValue", null)) != null) {
            this.setCustomMinValue(true);
            this.setMinValue(BaseFormula.createFormulaBuilder().build(str));
        }
        if ((str = reader.getAttrAsString("maxValue", null)) != null) {
            this.setCustomMaxValue(true);
            this.setMaxValue(BaseFormula.createFormulaBuilder().build(str));
        }
    }

    /**
     * Unlike readAxisRange, both custom flags are always overwritten, defaulting to false. A unit
     * formula is replaced only when its attribute is present.
     */
    private void readAxisUnit(XMLableReader reader) {
        String str = "";
        this.axisData.isCustomMainUnit = reader.getAttrAsBoolean("isCustomMainUnit", false);
        this.axisData.isCustomSecUnit = reader.getAttrAsBoolean("isCustomSecUnit", false);
        if ((str = reader.getAttrAsString("mainUnit", null)) != null) {
            this.axisData.mainUnit = BaseFormula.createFormulaBuilder().build(str);
        }
        if ((str = reader.getAttrAsString("secUnit", null)) != null) {
            this.axisData.secUnit = BaseFormula.createFormulaBuilder().build(str);
        }
    }

    private void combiAxisLineBackground(XMLableReader reader) {
        // The nested reader looks only at a Background child. Only a ColorBackground's color is
        // taken as the axis color, and other background kinds are ignored. Axis.this reaches the
        // enclosing axis from inside the callback.
        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader reader) {
                if (ComparatorUtils.equals(reader.getTagName(), "Background")) {
                    Background bg = BaseXMLUtils.readBackground(reader);
                    if (bg instanceof ColorBackground) {
                        Axis.this.setAxisColor(((ColorBackground) bg).getColor());
                    }
                }
            }
        });
    }

    private void combiGridBackground(XMLableReader reader) {
        // Same pattern as combiAxisLineBackground, but the color goes to the grid line.
        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader reader) {
                if (ComparatorUtils.equals(reader.getTagName(), "Background")) {
                    Background bg = BaseXMLUtils.readBackground(reader);
                    if (bg instanceof ColorBackground) {
                        ColorBackground colorBackground = (ColorBackground) bg;
                        Axis.this.setMainGridColor(colorBackground.getColor());
                    }
                }
            }
        });
    }

    private void combineLine(XMLableReader reader) {
        // A zero length or zero stroke means no tick, so the type is 0. For example, with no
        // attributes the length is 8 and the stroke 1, so the major type is the type attribute or
        // 2. The minor length defaults to 0, so the minor type stays 0 unless secLen is given, as
        // with secLen 4 and no secStroke, which gives secType or 1.
        int lineType = 2;
        double mainLen = reader.getAttrAsInt("len", 8);
        double mainStroke = reader.getAttrAsFloat("mainStroke", 1);
        if (mainLen == 0 || mainStroke == 0) {
            this.setTickMarkType(0);
        } else {
            this.setTickMarkType(reader.getAttrAsInt("type", lineType));
        }
        double secLen = reader.getAttrAsInt("secLen", 0);
        double secStroke = reader.getAttrAsFloat("secStroke", 1);
        if (secLen == 0 || secStroke == 0) {
            this.setSecTickMarkType(0);
        } else {
            this.setSecTickMarkType(reader.getAttrAsInt("secType", 1));
        }
    }

    /**
     * 输出xml
     *
     * @param writer writer
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Tags are written with the names readXML expects. The title, text attribute, format and
        // label count are written only when non-null; every other tag is always written.
        if (this.getTitle() != null) {
            this.getTitle().writeXML(writer);
        }
        writer.startTAG("newAxisAttr").attr("isShowAxisLabel", this.axisData.isShowAxisLabel).end();

        writer.startTAG("AxisLineStyle").attr("AxisStyle", this.getAxisStyle()).attr("MainGridStyle", this.getMainGridStyle()).end();
        writer.startTAG("newLineColor");
        writeMainGridColor(writer);
        // A null axis color is written as an empty string instead of being left out.
        if (this.getAxisColor() != null) {
            writer.attr("lineColor", this.getAxisColor().getRGB());
        } else {
            writer.attr("lineColor", "");
        }
        this.getLineColorWithPreStyle().writeAttr(writer);
        writer.end();

        writer.startTAG("AxisPosition").attr("value", this.getPosition()).end();
        writer.startTAG("TickLine201106").attr("type", this.getTickMarkType()).attr("secType", this.getSecTickMarkType()).end();
        writer.startTAG("ArrowShow").attr("arrowShow", this.isArrowShow()).end();

        if (this.getTextAttr() != null) {
            this.getTextAttr().writeXML(writer);
        }

        if (this.getFormat() != null) {
            BaseXMLUtils.writeFormat(writer, this.getFormat());
        }

        if (this.getLabelNumber() != null) {
            writer.startTAG("AxisLabelCount").attr("value", Utils.objectToString(this.getLabelNumber())).end();
        }
        // AxisRange is always written, with an attribute only for a custom, non-null bound.
        // readAxisRange turns a flag on only when its attribute is present, so the custom flags
        // survive a round trip. getMinValue and getMaxValue also turn a Date result into a number
        // here.
        writer.startTAG("AxisRange");
        if (this.isCustomMinValue() && this.getMinValue() != null) {
            writer.attr("minValue", this.getMinValue().toString());
        }
        if (this.isCustomMaxValue() && this.getMaxValue() != null) {
            writer.attr("maxValue", this.getMaxValue().toString());
        }
        writer.end();

        // Both unit flags are always written, and each unit formula is written whenever it is
        // non-null, whatever its flag. This keeps a non-custom unit formula across save and load.
        writer.startTAG("AxisUnit201106");
        writer.attr("isCustomMainUnit", this.axisData.isCustomMainUnit);
        writer.attr("isCustomSecUnit", this.axisData.isCustomSecUnit);
        if (this.axisData.mainUnit != null) {
            writer.attr("mainUnit", this.axisData.mainUnit.toString());
        }
        if (this.axisData.secUnit != null) {
            writer.attr("secUnit", this.axisData.secUnit.toString());
        }
        writer.end();

        writer.startTAG("ZoomAxisAttr").attr("isZoom", this.isZoom()).end();
        writer.startTAG("axisReversed").attr("axisReversed", this.axisReversed).end();
    }

    /**
     * Protected, so subclasses can change how the grid color is written. The predefined-style flag
     * is written even when the color is null.
     */
    protected void writeMainGridColor(XMLPrintWriter writer) {
        if (this.getMainGridColor() != null) {
            writer.attr("mainGridColor", this.getMainGridColor().getRGB());
        }
        writer.attr("mainGridPredefinedStyle", this.getMainGridColorWithPreStyle().isPredefinedStyle());
    }

    @Override
    public boolean equals(Object obj) {
        // Compares almost every persisted setting and also isLabelWrapShow. Calling getMinValue
        // and getMaxValue on both axes can turn Date results into numbers as a side effect of the
        // comparison.
        return obj instanceof Axis &&

                ComparatorUtils.equals(((Axis) obj).getMainGridColorWithPreStyle(), this.getMainGridColorWithPreStyle()) &&
                (((Axis) obj).getMainGridStyle() == this.getMainGridStyle()) &&
                (((Axis) obj).getAxisStyle() == this.getAxisStyle()) &&

                ComparatorUtils.equals(((Axis) obj).getLineColorWithPreStyle(), this.getLineColorWithPreStyle()) &&

                ComparatorUtils.equals(((Axis) obj).getTitle(), this.getTitle()) &&
                (((Axis) obj).getPosition() == this.getPosition()) &&
                (((Axis) obj).getSecTickMarkType() == this.getSecTickMarkType()) &&
                (((Axis) obj).getTickMarkType() == this.getTickMarkType()) &&
                ComparatorUtils.equals(((Axis) obj).getTextAttr(), this.getTextAttr()) &&
                ComparatorUtils.equals(((Axis) obj).getFormat(), this.getFormat()) &&
                ComparatorUtils.equals(((Axis) obj).getLabelNumber(), this.getLabelNumber()) &&
                (((Axis) obj).isShowAxisLabel() == this.isShowAxisLabel()) &&
                (((Axis) obj).isArrowShow() == this.isArrowShow()) &&
                (((Axis) obj).isCustomMinValue() == this.isCustomMinValue()) &&
                ComparatorUtils.equals(((Axis) obj).getMinValue(), this.getMinValue()) &&
                (((Axis) obj).isCustomMaxValue() == this.isCustomMaxValue()) &&
                ComparatorUtils.equals(((Axis) obj).getMaxValue(), this.getMaxValue()) &&
                (((Axis) obj).axisData.isCustomMainUnit == this.axisData.isCustomMainUnit) &&
                ComparatorUtils.equals(((Axis) obj).axisData.mainUnit, this.axisData.mainUnit) &&
                (((Axis) obj).axisData.isCustomSecUnit == this.axisData.isCustomSecUnit) &&
                ComparatorUtils.equals(((Axis) obj).getSecUnit(), this.getSecUnit()) &&
                (((Axis) obj).isZoom == this.isZoom) &&
                (((Axis) obj).axisReversed == this.axisReversed) &&
                (((Axis) obj).axisData.isLabelWrapShow == this.axisData.isLabelWrapShow);

    }

    /**
     * 是否是分类轴
     *
     * @return 是否是分类轴
     */
    public boolean isCategoryAxis() {
        // The base class answers true for any subclass that does not override this method.
        return true;
    }

    public ArrayList<TimeSwitchAttr> getTimeSwitchMap() {
        // The base class returns null, not an empty list.
        return null;
    }
}
