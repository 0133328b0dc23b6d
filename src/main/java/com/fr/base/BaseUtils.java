package com.fr.base;

import javax.swing.SwingConstants;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers of the base layer: border widths, alignment, line breaking, resources.
 */
public class BaseUtils {

    private BaseUtils() {
    }

    /**
     * The drawn width in pixels of a border line style: none 0; thin, dash, hair, dot, dash-dot
     * and dash-dot-dot 1; medium and the medium dashed styles 2; thick and double 3.
     */
    public static int getBorderWidth(int lineStyle) {
        switch (lineStyle) {
            case 0:
                return 0;
            case 2:
            case 8:
            case 10:
            case 12:
            case 13:
                return 2;
            case 5:
            case 6:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * The horizontal alignment of a style.
     */
    public static int getAlignment4Horizontal(Style style) {
        return style == null ? SwingConstants.LEFT : style.getHorizontalAlignment();
    }

    /**
     * The horizontal alignment a value is shown with: a style aligned "by type"
     * (SwingConstants.LEADING) puts numbers right and everything else left.
     */
    public static int getAlignment4Horizontal(Style style, Object value) {
        int alignment = getAlignment4Horizontal(style);
        if (alignment != SwingConstants.LEADING) {
            return alignment;
        }
        return value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEFT;
    }

    /**
     * A text value as it is shown: Windows and old Mac line ends become "\n"; null becomes "".
     */
    public static String textToString(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", "\n").replace('\r', '\n');
    }

    /**
     * The lines text is broken into in a cell of cellWidth pixels with the font at the
     * resolution, after the style's left and right padding; hard line breaks are kept. A
     * single-line text style gives one line per hard line.
     */
    public static List<String> getLineTextList(String text, Style style, Font font, double cellHeight, double cellWidth, int resolution) {
        List<String> lines = new ArrayList<String>();
        if (text == null) {
            return lines;
        }
        Style s = style == null ? Style.DEFAULT_STYLE : style;
        double room = cellWidth - s.getPaddingLeft() - s.getPaddingRight();
        boolean wrap = s.getTextStyle() == Style.TEXTSTYLE_WRAPTEXT || s.getTextStyle() == Style.TEXTSTYLE_MULTILINEADJUSTFONT;
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            FontMetrics fm = g.getFontMetrics(font);
            for (String paragraph : textToString(text).split("\n", -1)) {
                if (!wrap) {
                    lines.add(paragraph);
                    continue;
                }
                StringBuilder line = new StringBuilder();
                for (int i = 0; i < paragraph.length(); i++) {
                    char c = paragraph.charAt(i);
                    if (line.length() > 0 && fm.stringWidth(line.toString() + c) > room) {
                        lines.add(line.toString());
                        line.setLength(0);
                    }
                    line.append(c);
                }
                lines.add(line.toString());
            }
        } finally {
            g.dispose();
        }
        return lines;
    }

    /**
     * A list of rows (each a List or an array) as a two-dimensional array.
     */
    public static Object[][] list2Array2D(List list) {
        if (list == null) {
            return new Object[0][];
        }
        Object[][] result = new Object[list.size()][];
        for (int i = 0; i < list.size(); i++) {
            Object row = list.get(i);
            if (row instanceof List) {
                result[i] = ((List) row).toArray();
            } else if (row instanceof Object[]) {
                result[i] = (Object[]) row;
            } else {
                result[i] = new Object[]{row};
            }
        }
        return result;
    }

    /**
     * A class-path resource read as UTF-8 text, or null when it is not there.
     */
    public static String readResourceAsString(String path) {
        if (path == null) {
            return null;
        }
        String p = path.startsWith("/") ? path.substring(1) : path;
        InputStream in = BaseUtils.class.getClassLoader().getResourceAsStream(p);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignore) {
                // nothing to do
            }
        }
    }
}
