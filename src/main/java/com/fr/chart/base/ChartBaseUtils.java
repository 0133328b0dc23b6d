package com.fr.chart.base;

import com.fr.base.BaseFormula;
import com.fr.base.Utils;
import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.general.FRFont;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Helpers of chart attributes: fonts and formats for the browser, series colors, numbers of
 * formulas, dates as numbers, and images sent as attachments.
 */
public class ChartBaseUtils {

    private static final int PX_PER_PT_NUMERATOR = 4;
    private static final int PX_PER_PT_DENOMINATOR = 3;

    private ChartBaseUtils() {
    }

    /* ------------------------------ fonts ------------------------------ */

    /**
     * @return the font as CSS (family, size in pt, weight, style, color), {} for no font
     */
    public static JSONObject getCSSFontJSONWithFont(FRFont font) {
        JSONObject jo = JSONObject.create();
        if (font == null) {
            return jo;
        }
        jo.put("fontFamily", font.getName());
        jo.put("fontSize", font.getSize2D() + "pt");
        jo.put("fontWeight", font.isBold() ? "bold" : "normal");
        jo.put("fontStyle", font.isItalic() ? "italic" : "normal");
        if (font.getForeground() != null) {
            jo.put("color", StableUtils.javaColorToCSSColor(font.getForeground()));
        }
        return jo;
    }

    /**
     * @return the font as CSS for the page of the repository
     */
    public static JSONObject getCSSFontJSON(FRFont font, Repository repository) {
        return getCSSFontJSONWithFont(font);
    }

    /**
     * @return the font as CSS with the size in pixels
     */
    public static JSONObject getCSSFontJSONWithPX(FRFont font, Repository repository) {
        JSONObject jo = getCSSFontJSONWithFont(font);
        if (font != null) {
            jo.put("fontSize", Math.round(font.getSize2D() * PX_PER_PT_NUMERATOR / PX_PER_PT_DENOMINATOR) + "px");
        }
        return jo;
    }

    /**
     * @return the font name when the system has that font, else the default chart font
     */
    public static String getLocalDefaultFont(String fontName) {
        String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        return Arrays.asList(names).contains(fontName) ? fontName : Font.SANS_SERIF;
    }

    /* ------------------------------ formats ------------------------------ */

    /**
     * @return the pattern of the format as the browser's formatter takes it: a number pattern as
     * it is, a date pattern after a "D"; "" for no format
     */
    public static String format2JS(Format format) {
        if (format instanceof DecimalFormat) {
            return ((DecimalFormat) format).toPattern();
        }
        if (format instanceof SimpleDateFormat) {
            return "D" + ((SimpleDateFormat) format).toPattern();
        }
        return "";
    }

    public static String format2JS(Format format, Repository repository) {
        return format2JS(format);
    }

    /* ------------------------------ colors ------------------------------ */

    /**
     * @return count colors from the fill style, repeating its colors; the default chart colors
     * when it has none
     */
    public static Color[] createFillColorArray(AttrFillStyle fillStyle, int count) {
        List<Color> colors = fillStyle == null || fillStyle.colorListIsEmpty()
                ? Arrays.asList(ChartConstants.CHART_COLOR_ARRAY) : fillStyle.getColorList();
        Color[] result = new Color[Math.max(0, count)];
        for (int i = 0; i < result.length; i++) {
            result[i] = colors.get(i % colors.size());
        }
        return result;
    }

    /**
     * @return the first count colors of the fill style as they are, padded with the default
     * chart colors
     */
    public static Color[] createOriginalFillColorArray(AttrFillStyle fillStyle, int count) {
        List<Color> colors = new ArrayList<Color>();
        if (fillStyle != null) {
            colors.addAll(fillStyle.getColorList());
        }
        Color[] result = new Color[Math.max(0, count)];
        for (int i = 0; i < result.length; i++) {
            result[i] = i < colors.size() ? colors.get(i) : ChartConstants.CHART_COLOR_ARRAY[i % ChartConstants.CHART_COLOR_ARRAY.length];
        }
        return result;
    }

    /* ------------------------------ numbers and dates ------------------------------ */

    /**
     * @return the number a formula stands for: its result, else its text read as a number
     */
    public static Number formula2Number(BaseFormula formula) {
        if (formula == null) {
            return null;
        }
        Object value = formula.getResult() != null ? formula.getResult() : formula.getContent();
        if (value instanceof Number) {
            return (Number) value;
        }
        String text = Utils.objectToString(value);
        if (text.startsWith("=")) {
            text = text.substring(1);
        }
        return Utils.objectToNumber(text, true);
    }

    /**
     * @return the number of the formula moved by the offset (of a time axis)
     */
    public static Number formula2Number(BaseFormula formula, double offset) {
        Number number = formula2Number(formula);
        return number == null ? null : number.doubleValue() + offset;
    }

    /**
     * The time of a date in milliseconds, kept down to the given field: 1 year, 2 month, 3 day,
     * 4 hour, 5 minute, 6 second; finer fields are dropped.
     */
    public static long date2Int(Date date, int level) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int[] fields = {Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
        for (int i = Math.max(0, level - 1); i < fields.length; i++) {
            calendar.set(fields[i], fields[i] == Calendar.DAY_OF_MONTH ? 1 : 0);
        }
        return calendar.getTimeInMillis();
    }

    /* ------------------------------ images ------------------------------ */

    /**
     * Keeps the image as an attachment the page can download.
     *
     * @return the attachment id
     */
    public static String addImageAsEmb(Image image) {
        String id = UUID.randomUUID().toString();
        BufferedImage buffered = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
        buffered.getGraphics().drawImage(image, 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(buffered, "png", out);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        AttachmentSource.putAttachment(new Attachment(id, id + ".png", out.toByteArray()));
        return id;
    }
}
