/*
 * Static helpers that turn chart settings (colors, gradients, backgrounds, fonts, line styles,
 * marker kinds, number formats and formulas) into JSON objects and JavaScript function text for
 * the browser-side chart. The color helpers feed the larger builders:
 * getRGBAColorWithColorAndAlpha underlies getGradientBackgroundJSON, and both are reused by
 * addBackgroundJSONFromGeneralInfo and createBackgroundColorConfig. The format helpers convert a
 * java.text.Format through ChartBaseUtils.format2JS and embed the result in a JS function string
 * that calls FR.contentFormat when FR is present. No state is kept beyond constants, so calls can
 * come in any order.
 */
package com.fr.plugin.chart;

import com.fr.base.BaseFormula;
import com.fr.base.TemplateUtils;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.GradientBackground;
import com.fr.base.background.ImageBackground;
import com.fr.chart.ChartWebParaProvider;
import com.fr.chart.base.AttrLineStyle;
import com.fr.chart.base.AttrMarkerType;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.ChartConstants;
import com.fr.chart.chartglyph.GeneralInfo;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.chart.marker.type.MarkerType;
import com.fr.plugin.chart.type.LineType;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.session.SessionIDInfo;

import java.awt.Color;
import java.awt.Image;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ToJSONUtils {
    public static final double PERCENT = 100d;
    /**
     * Fully transparent white, written wherever a color or background is null.
     */
    public static final String TRANSPARENT_COLOR = "rgba(255,255,255,0)";

    /**
     * Marker radius written by createMarker.
     */
    private static final double RADIUS = 4.5;
    //渐变色的最小值最大值
    public static final double DEFAULT_GRADIENT_VALUE_MIN = 0d;
    public static final double DEFAULT_GRADIENT_VALUE_MAX = 1d;
    /**
     * 往map里加数据
     *
     * @param dataMap  map
     * @param key      key
     * @param position 坐标
     * @param <T>      key类型
     */
    public static <T> void putIndex2Map(Map<T, List<Integer>> dataMap, T key, int position) {
        // Duplicates are kept: calling twice with key "A" and position 3 leaves [3, 3] under "A".
        ToJSONUtils.getMapValue(dataMap, key).add(position);
    }

    /**
     * 往map里加入一组数据
     *
     * @param composedMap composedMap
     * @param key         key
     * @param integers    integers
     * @param <T>         key类型
     */
    public static <T> void putIndexList2Map(Map<T, List<Integer>> composedMap, T key, List<Integer> integers) {
        getMapValue(composedMap, key).addAll(integers);
    }

    /**
     * Returns the list stored in the map itself, inserting a new empty ArrayList when none exists,
     * so the callers' add and addAll land in the map. A key mapped to null is treated like a
     * missing key.
     */
    private static <T> List<Integer> getMapValue(Map<T, List<Integer>> dataMap, T key) {
        List<Integer> keyList = dataMap.get(key);
        if (keyList == null) {
            keyList = new ArrayList<Integer>();
            dataMap.put(key, keyList);
        }
        return keyList;
    }

    public static JSONObject createMarker(String type) throws JSONException {
        JSONObject marker = JSONObject.create();
        marker.put("radius", RADIUS);
        marker.put("symbol", AttrMarkerType.getMarkerType(type));
        return marker;
    }

    //获取一个enabled为false的json,且不会为null.
    public static JSONObject getDisabledJSON() throws JSONException {
        JSONObject dataLabelsJSON = JSONObject.create();
        dataLabelsJSON.put("enabled", false);
        return dataLabelsJSON;
    }

    /**
     * 格式化方法
     *
     * @param format java下的数字format
     *
     * @return 格式化方法字符串
     */
    public static String getFormatFunction(Format format) {
        String formatString = ChartBaseUtils.format2JS(format);
        // A null conversion becomes the empty string so that %s does not print the word null into
        // the script.
        formatString = formatString == null ? "" : formatString;
        // The returned function formats its first argument with FR.contentFormat when window.FR
        // exists and otherwise returns the value unchanged.
        return String.format("function(){return window.FR ? FR.contentFormat(arguments[0], '%s') : arguments[0]}", formatString);
    }

    /**
     * 格式化成内容型的内容格式化方法
     *
     * @param format format
     *
     * @return 返回一个 js 里的方法
     */
    public static String getContentFormatFunction(Format format) {
        String formatString = ChartBaseUtils.format2JS(format);
        formatString = formatString == null ? "" : formatString;
        // Unlike getFormatFunction, the function takes a named parameter v and checks typeof FR
        // === 'object' rather than window.FR.
        return String.format("function(v){return typeof FR === 'object' ? FR.contentFormat(v, '%s') : v}",
                formatString);
    }

    /**
     * java里的color变为字符串
     *
     * @param color color
     *
     * @return 字符串
     */
    public static String getStringColor(Color color) {
        // A non-null color keeps its own alpha; null gives TRANSPARENT_COLOR.
        return color == null ? TRANSPARENT_COLOR : StableUtils.javaColor2JSColorWithAlpha(color);
    }

    /**
     * The color's own alpha is replaced by alpha * 255, truncated: alpha 0.5 gives 127. A null
     * color gives transparent white whatever alpha is passed. Alpha outside 0 to 1 yields a
     * component outside 0 to 255, which the Color constructor rejects with
     * IllegalArgumentException.
     */
    public static String getRGBAColorWithColorAndAlpha(Color color,float alpha) {
        if(color == null){
            color = new Color(255,255,255,0);
        } else {
            color = new Color(color.getRed(),color.getGreen(), color.getBlue(), (int) (alpha * 255));
        }
        return StableUtils.javaColor2JSColorWithAlpha(color);
    }

    /**
     * Codes 21, 22 and 23 become 1, 2 and 3, and 5 becomes 3; any other code passes through
     * unchanged, so 1 stays 1.
     */
    public static int getAxisLineStyle(int style) {
        switch (style) {
            case 5:
                return 3;
            case 21:
                return 1;
            case 22:
                return 2;
            case 23:
                return 3;
            default:
                return style;
        }
    }

    public static boolean isShowArrowWithLineStyle(int style) {
        // True only for 21, 22 and 23, the codes getAxisLineStyle remaps to 1 to 3; code 5 is
        // excluded even though it also maps to 3.
        return style == 22 || style == 23 || style == 21;
    }

    /**
     * line及其子类的JSON创建时,设置线段宽度和类型的方法
     *
     * @param json  json
     * @param Style 线的类型
     *
     * @throws JSONException
     */
    @Deprecated
    public static void addDashLineStyleJSON(JSONObject json, int Style) throws JSONException {
        // By default the width equals the style code itself: style 2 gives width 2, solid. Style 7
        // instead gives width 1, dashed.
        int lineWidth = Style;
        int dashStyle = 0;
        switch (Style) {
            case 3:
                lineWidth = 2;
                dashStyle = 1;
                break;
            case 5:
                lineWidth = 3;
                break;
            case 7:
                lineWidth = 1;
                dashStyle = 1;
                break;
            case 8:
                lineWidth = 3;
                dashStyle = 1;
                break;
            default:
                break;
        }
        json.put("lineWidth", lineWidth);
        // Any nonzero dashStyle selects the dashed type.
        json.put("lineType", dashStyle != 0 ? LineType.DASHED.getStringType() : LineType.SOLID.getStringType());
    }

    /**
     * line及其子类的JSON创建时,设置线段宽度和类型的方法
     *
     * @param json json
     * @param attr 线的类型
     *
     */
    public static void addDashLineStyleJSON(JSONObject json, AttrLineStyle attr) {
        // attr must be non-null; width and type are read straight from it.
        json.put("lineWidth", attr.getLineWidth());
        json.put("lineType", attr.getLineType().getStringType());
    }


    public static double dealNumberFormula(BaseFormula formula) {
        // The evaluated result is preferred, with the formula's pure content as fallback when no
        // result is set; a null formula yields null.
        Object value = getObjectFromFormula(formula);
        Number numberValue = GeneralUtils.objectToNumber(value);
        // Whenever objectToNumber gives null, for example for a null formula, the result is 0.
        return numberValue == null ? 0 : numberValue.doubleValue();
    }

    private static Object getObjectFromFormula(BaseFormula formula) {
        if (formula == null) {
            return null;
        } else {
            return formula.getResult() == null ? formula.getPureContent() : formula.getResult();
        }
    }

    /**
     * 专门给甘特图解析时间format
     *
     * @param format format
     *
     * @return 字符串,js函数
     */
    public static String getGanttTimeFormat(Format format) {
        // A null format gives an empty string rather than a function.
        if (format == null) {
            return "";
        }
        String formatString = ChartBaseUtils.format2JS(format);
        formatString = (formatString == null ? "" : formatString);
        // Drops the first character of the converted format string; an empty string stays empty.
        formatString = formatString.length() > 0 ? formatString.substring(1) : formatString;
        return String.format("function(d){return d.format('%s')}", formatString);
    }

    /**
     * 专门给甘特图解析format
     *
     * @param format format
     *
     * @return 字符串,js函数
     */
    public static String getGanttProcessFormat(Format format) {
        String formatString = ChartBaseUtils.format2JS(format);
        formatString = formatString == null ? "" : formatString;
        // The function formats each element's name through FR.contentFormat when window.FR exists
        // and joins the results with single spaces.
        return String.format("function(ps){return ps.map(function(obj){ return  window.FR ? FR.contentFormat(obj.name, '%s') : obj.name}).join(' ')}",
                formatString);
    }

    public static boolean isSupportDynamicChart() {
        return VT4FR.DynamicChart.isSupport();
    }

    public static void checkSupportChartAdvancedInteraction(Repository repository) {
        // Without a repository or HTTP request the check is skipped and nothing is thrown.
        if (repository == null || repository.getHttpServletRequest() == null) {
            return;
        }
        // Interactive support is checked first, so when both features are missing the exception
        // names InteractiveChart.
        if (!VT4FR.InteractiveChart.isSupport()) {
            throw new RegistEditionException(VT4FR.InteractiveChart);
        }
        if (!isSupportDynamicChart()) {
            throw new RegistEditionException(VT4FR.DynamicChart);
        }
    }

    public static String getMarkerType(MarkerType markerType) {
        // A null markerType makes this enum switch throw NullPointerException. MARKER_NULL and any
        // constant not listed both return null.
        switch (markerType){
            case MARKER_AUTO:
                return "auto";
            case MARKER_NULL:
                return null;
            case MARKER_CIRCLE:
                return "circle";
            case MARKER_CIRCLE_HOLLOW:
                return "circle_hollow";
            case MARKER_DIAMOND:
                return "diamond";
            case MARKER_DIAMOND_HOLLOW:
                return "diamond_hollow";
            case MARKER_SQUARE:
                return "square";
            case MARKER_SQUARE_HOLLOW:
                return "square_hollow";
            case MARKER_TRIANGLE:
                return "triangle";
            case MARKER_TRIANGLE_HOLLOW:
                return "triangle_hollow";
            case MARKER_STAR:
                return "star";
            case MARKER_RECTANGULAR:
                return "rectangular";
            case MARKER_DIALOG:
                return "dialog";
            case MARKER_PARALLELOGRAM:
                return "parallelogram";
            case MARKER_ELLIPSE:
                return "ellipse";
            case MARKER_LINE_TRIANGLE:
                return "lineTriangle";
            default:
                return null;
        }
    }

    public static JSONObject getGradientBackgroundJSON(GradientBackground gb) throws JSONException {
        // Alpha 1 gives both colors full opacity, overriding whatever alpha they carried.
        return getGradientBackgroundJSON(gb, 1f);
    }

    public static JSONObject getGradientBackgroundJSON(GradientBackground gb, float alpha) throws JSONException {
        JSONObject jo = JSONObject.create();
        // The start point is always (0, 0). Direction 0 ends at (1, 0), a horizontal gradient; any
        // other direction ends at (0, 1), a vertical one.
        jo.put("x1", DEFAULT_GRADIENT_VALUE_MIN);
        jo.put("y1", DEFAULT_GRADIENT_VALUE_MIN);
        if (gb.getDirection() == 0) {
            jo.put("x2", DEFAULT_GRADIENT_VALUE_MAX);
            jo.put("y2", DEFAULT_GRADIENT_VALUE_MIN);
        } else {
            jo.put("x2", DEFAULT_GRADIENT_VALUE_MIN);
            jo.put("y2", DEFAULT_GRADIENT_VALUE_MAX);
        }
        // Both colors get the same alpha.
        jo.put("startColor", getRGBAColorWithColorAndAlpha(gb.getStartColor(), alpha));
        jo.put("endColor", getRGBAColorWithColorAndAlpha(gb.getEndColor(), alpha));
        return jo;
    }

    public static void addBackgroundJSONFromGeneralInfo(GeneralInfo generalInfo, JSONObject json) {
        // A null generalInfo leaves json untouched. Types are matched by name before each cast; a
        // non-null background of any other type, such as an image, writes no key, while a null
        // background writes an empty string.
        if(generalInfo != null) {
            Background background = generalInfo.getBackground();
            if (background != null && ComparatorUtils.equals(background.getBackgroundType(), "ColorBackground")) {
                json.put("backgroundColor", ToJSONUtils.getRGBAColorWithColorAndAlpha(((ColorBackground)background).getColor(), generalInfo.getAlpha()));
            } else if (background != null && ComparatorUtils.equals(background.getBackgroundType(), "GradientBackground")) {
                // Here backgroundColor holds a JSON object, whereas the solid-color branch writes
                // a string, so readers of this key must accept both.
                json.put("backgroundColor", getGradientBackgroundJSON((GradientBackground) background, generalInfo.getAlpha()));
            } else if( background == null){
                json.put("backgroundColor","");
            }
        }
    }

    @Deprecated
    public static String getImageBackground(ImageBackground imgBG, Repository ra) {
        return getImageBackground(imgBG.getImage(), ra);
    }

    @Deprecated
    public static String getImageBackground(Image image, Repository ra) {
        // Without a request the image is encoded inline as base64; this branch runs before the
        // null-image check below.
        if (ra == null || ra.getHttpServletRequest() == null) {
            return ImageToJSONHelper.createLocalBase64(image);
        }

        if (image == null) {
            return "";
        }
        // The image is stored as an embedded attachment. Its id is registered with the session
        // when one is found, then placed in a URL built from the servletURL template. If rendering
        // fails, the error is logged and an empty string is returned.
        String id = ChartBaseUtils.addImageAsEmb(image);
        SessionIDInfo sessionIDInfor = SessionPoolManager.getSessionIDInfor(ra.getSessionID(),
                SessionIDInfo.class);
        if (sessionIDInfor != null) {
            sessionIDInfor.registerAttachmentID(id);
        }
        try {
            return TemplateUtils.render("${servletURL}") + "?op=fr_attach&cmd=ah_image&id=" + id;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return "";
        }
    }

    public static JSONObject createBackgroundColorConfig(Background background, ChartWebParaProvider provider, String correlateID) {
        JSONObject result = JSONObject.create();
        if(background == null){
            result.put("color", TRANSPARENT_COLOR);
        }else{
            // The type is compared with a fresh ImageBackground's type name. Images are resolved
            // through the provider for correlateID, and every other type is delegated to the
            // one-argument overload, whose object replaces result.
            if (StringUtils.equals(new ImageBackground().getBackgroundType(), background.getBackgroundType())) {
                result.put("image", provider.getImageSourceCorrelateSession(((ImageBackground) background).getImage(), correlateID));
            } else{
                result = createBackgroundColorConfig(background);
            }
        }
        return result;
    }

    public static JSONObject createBackgroundColorConfig(Background background) {
        JSONObject result = JSONObject.create();
        if(background == null){
            result.put("color", TRANSPARENT_COLOR);
        }else{
            // A solid color keeps its own alpha through getStringColor, unlike
            // addBackgroundJSONFromGeneralInfo, which applies an explicit alpha. Gradients use
            // alpha 1, and any other type yields an empty object.
            if (StringUtils.equals(ColorBackground.getInstance().getBackgroundType(), background.getBackgroundType())) {
                result.put("color", ToJSONUtils.getStringColor(((ColorBackground) background).getColor()));
            } else if (StringUtils.equals(new GradientBackground().getBackgroundType(), background.getBackgroundType()) ) {
                result.put("gradient", ToJSONUtils.getGradientBackgroundJSON((GradientBackground) background));
            }
        }
        return result;
    }

    public static JSONObject createFontWithAutoConfig(FRFont fontName, Repository ra) {
        JSONObject fontJSON = ChartBaseUtils.getCSSFontJSONWithPX(fontName,ra);
        // Size 0 sets autoSize, and a foreground equal to AUTO_FONT_COLOR sets autoColor; with a
        // null font neither flag is written.
        if(fontName != null && fontName.getSize() == 0) {
            fontJSON.put("autoSize", true);
        }
        if (fontName != null && ComparatorUtils.equals(fontName.getForeground(), ChartConstants.AUTO_FONT_COLOR)){
            fontJSON.put("autoColor",true);
        }
        return fontJSON;
    }
}
