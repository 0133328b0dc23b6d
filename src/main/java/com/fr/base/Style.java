/*
 * Describes how a report cell looks, and paints cells with it. Each derive method copies the style
 * through copy() and changes one group of fields. No method here sets a field of an existing
 * style, so DEFAULT_STYLE can be shared. The static painters draw a cell placed at the graphics
 * origin; the Rectangle overloads translate to the cell and clip before delegating. valueToText,
 * modCellStyleString and paintContent together turn a value into fitted, aligned text, and
 * toJSONObject with border2JSONObject sends the same settings to the browser.
 */
package com.fr.base;

import com.fr.general.Background;
import com.fr.general.FRFont;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;

import javax.swing.SwingConstants;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The look of a cell: font, format, background, borders (line style and colour per side),
 * alignment, text mode, rotation, padding and spacing. A style never changes: the derive methods
 * return a changed copy.
 */
public class Style implements Cloneable {

    /** Text wraps inside the cell. */
    public static final int TEXTSTYLE_WRAPTEXT = 0;
    /** Text stays on one line; the font shrinks until it fits. */
    public static final int TEXTSTYLE_SINGLELINEADJUSTFONT = 2;
    /** Text wraps; the font shrinks until it fits. */
    public static final int TEXTSTYLE_MULTILINEADJUSTFONT = 3;

    public static final int HORIZONTALTEXT = 0;

    public static final int LEFT_TO_RIGHT = 0;

    /** Image layouts of a cell whose value is an image. */
    public static final int IMAGE_DEFAULT = 0;
    public static final int IMAGE_TILED = 1;
    public static final int IMAGE_EXTEND = 2;
    /**
     * IMAGE_CENTER is the layout of a new style; paintImageContent also uses it for a null style,
     * and any unknown layout value is drawn centred.
     */
    public static final int IMAGE_CENTER = 3;
    public static final int IMAGE_ADJUST = 4;

    /**
     * Pixels on each side; paintContent and modCellStyleString subtract left plus right from the
     * cell width, so text gets 4 pixels less than the cell by default.
     */
    public static final int DEFAULT_PADDING = 2;

    /**
     * Returned by getInstance, used by paintContent for a null style, and the base that
     * GraphHelper derives image layouts from.
     */
    public static final Style DEFAULT_STYLE = new Style();

    private FRFont frFont = FRFont.getInstance();
    private Format format;
    private Background background;

    /**
     * Border line styles per side. BaseUtils.getBorderWidth turns each one into a pixel width for
     * drawing, and a value of 0 leaves that side out of border2JSONObject.
     */
    private int borderTop;
    private int borderLeft;
    private int borderBottom;
    private int borderRight;
    /**
     * Black unless deriveBorder sets another colour; a null colour is drawn and exported as black.
     */
    private Color borderTopColor = Color.BLACK;
    private Color borderLeftColor = Color.BLACK;
    private Color borderBottomColor = Color.BLACK;
    private Color borderRightColor = Color.BLACK;

    private int horizontalAlignment = SwingConstants.LEFT;
    private int verticalAlignment = SwingConstants.CENTER;
    private int textStyle = TEXTSTYLE_WRAPTEXT;
    private int verticalText = HORIZONTALTEXT;
    private int textDirection = LEFT_TO_RIGHT;
    private int rotation;
    private int imageLayout = IMAGE_CENTER;

    private int paddingLeft = DEFAULT_PADDING;
    private int paddingRight = DEFAULT_PADDING;
    /**
     * Vertical gaps in pixels: spacingBefore moves top-aligned text down, spacingAfter moves
     * bottom-aligned text up, and lineSpacing is added to every line's height.
     */
    private int spacingBefore;
    private int spacingAfter;
    private int lineSpacing;

    protected Style() {
    }

    /**
     * The default style.
     */
    public static Style getInstance() {
        return DEFAULT_STYLE;
    }

    /**
     * Shallow copy used by every derive method: the font, format and background objects are shared
     * with the original. The class is Cloneable, so the exception cannot occur here, hence the
     * AssertionError.
     */
    private Style copy() {
        try {
            return (Style) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public FRFont getFRFont() {
        return frFont;
    }

    public Style deriveFRFont(FRFont font) {
        Style s = copy();
        // Null is replaced by the default FRFont, so deriving never stores a null font.
        s.frFont = font == null ? FRFont.getInstance() : font;
        return s;
    }

    public Format getFormat() {
        return format;
    }

    public Style deriveFormat(Format format) {
        Style s = copy();
        s.format = format;
        return s;
    }

    public Background getBackground() {
        return background;
    }

    public Style deriveBackground(Background background) {
        Style s = copy();
        s.background = background;
        return s;
    }

    public int getBorderTop() {
        return borderTop;
    }

    public int getBorderLeft() {
        return borderLeft;
    }

    public int getBorderBottom() {
        return borderBottom;
    }

    public int getBorderRight() {
        return borderRight;
    }

    public Color getBorderTopColor() {
        return borderTopColor;
    }

    public Color getBorderLeftColor() {
        return borderLeftColor;
    }

    public Color getBorderBottomColor() {
        return borderBottomColor;
    }

    public Color getBorderRightColor() {
        return borderRightColor;
    }

    /**
     * The drawn width of the top border, from its line style.
     */
    public int getBorderTopWidth() {
        return BaseUtils.getBorderWidth(borderTop);
    }

    public int getBorderLeftWidth() {
        return BaseUtils.getBorderWidth(borderLeft);
    }

    /**
     * Sets all four borders: line style and colour for top, left, bottom and right.
     */
    public Style deriveBorder(int top, Color topColor, int left, Color leftColor,
                              int bottom, Color bottomColor, int right, Color rightColor) {
        Style s = copy();
        s.borderTop = top;
        s.borderTopColor = topColor;
        s.borderLeft = left;
        s.borderLeftColor = leftColor;
        s.borderBottom = bottom;
        s.borderBottomColor = bottomColor;
        s.borderRight = right;
        s.borderRightColor = rightColor;
        return s;
    }

    /**
     * SwingConstants.LEFT (2), CENTER (0) or RIGHT (4).
     */
    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public Style deriveHorizontalAlignment(int horizontalAlignment) {
        Style s = copy();
        s.horizontalAlignment = horizontalAlignment;
        return s;
    }

    /**
     * SwingConstants.TOP (1), CENTER (0) or BOTTOM (3).
     */
    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public Style deriveVerticalAlignment(int verticalAlignment) {
        Style s = copy();
        s.verticalAlignment = verticalAlignment;
        return s;
    }

    /**
     * One of the TEXTSTYLE_ constants.
     */
    public int getTextStyle() {
        return textStyle;
    }

    public Style deriveTextStyle(int textStyle) {
        Style s = copy();
        s.textStyle = textStyle;
        return s;
    }

    public int getVerticalText() {
        return verticalText;
    }

    public int getTextDirection() {
        return textDirection;
    }

    public int getRotation() {
        return rotation;
    }

    public Style deriveRotation(int rotation) {
        Style s = copy();
        s.rotation = rotation;
        return s;
    }

    public int getImageLayout() {
        return imageLayout;
    }

    public Style deriveImageLayout(int imageLayout) {
        Style s = copy();
        s.imageLayout = imageLayout;
        return s;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public Style derivePadding(int paddingLeft, int paddingRight) {
        Style s = copy();
        s.paddingLeft = paddingLeft;
        s.paddingRight = paddingRight;
        return s;
    }

    public int getSpacingBefore() {
        return spacingBefore;
    }

    public Style deriveSpacingBefore(int spacingBefore) {
        Style s = copy();
        s.spacingBefore = spacingBefore;
        return s;
    }

    public int getSpacingAfter() {
        return spacingAfter;
    }

    public Style deriveSpacingAfter(int spacingAfter) {
        Style s = copy();
        s.spacingAfter = spacingAfter;
        return s;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public Style deriveLineSpacing(int lineSpacing) {
        Style s = copy();
        s.lineSpacing = lineSpacing;
        return s;
    }

    /**
     * The text a cell shows for value: formatted by format when it is given and applies (numbers
     * and dates), otherwise the value's own text; a whole Double loses its ".0"; null gives "".
     */
    public static String valueToText(Object value, Format format) {
        if (value == null) {
            return "";
        }
        // Only numbers and dates go through the format; a format that throws
        // IllegalArgumentException for the value falls through to the plain text below.
        if (format != null && (value instanceof Number || value instanceof Date)) {
            try {
                return format.format(value);
            } catch (IllegalArgumentException e) {
                // the format does not apply to this value
            }
        }
        // A whole, finite Double under 1e15 in size prints as a long: 3.0 gives "3", 1.0E10 gives
        // "10000000000", while 2.5 and 1e15 keep Double.toString's "2.5" and "1.0E15".
        if (value instanceof Double && !((Double) value).isInfinite() && !((Double) value).isNaN()
                && ((Double) value).doubleValue() == Math.rint((Double) value)
                && Math.abs((Double) value) < 1e15) {
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString();
    }

    /**
     * The style to show text in a box of w by h pixels: for the adjust-font text styles the font
     * is made smaller until the text fits the width (at least size 1); other styles are returned
     * as they are.
     */
    public static Style modCellStyleString(int w, int h, String text, Style style, int resolution) {
        // The style comes back unchanged for a null style, null or empty text, and any text style
        // other than the two adjust-font ones.
        if (style == null || text == null || text.length() == 0
                || (style.textStyle != TEXTSTYLE_SINGLELINEADJUSTFONT && style.textStyle != TEXTSTYLE_MULTILINEADJUSTFONT)) {
            return style;
        }
        // Usable width is the cell width minus both paddings: 100 - 2 - 2 = 96 pixels with the
        // default padding.
        int room = w - style.paddingLeft - style.paddingRight;
        FRFont font = style.getFRFont();
        float size = font.getSize2D();
        // The 1 by 1 image only supplies a Graphics2D for measuring; nothing is drawn on it.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            while (size > 1) {
                // size is in points; the measuring font is scaled to pixels by resolution / 72, so
                // 12 points at 96 dpi measure as 16 pixels.
                Font f = font.deriveFont(size * resolution / 72f);
                FontMetrics fm = g.getFontMetrics(f);
                // For the multi-line style, as many lines as fit the height count, at least one: h
                // = 40 with a 19-pixel line allows 2 lines, so the text may be up to twice room
                // wide.
                int lines = style.textStyle == TEXTSTYLE_MULTILINEADJUSTFONT ? Math.max(1, h / Math.max(1, fm.getHeight())) : 1;
                if (fm.stringWidth(text) <= room * lines) {
                    break;
                }
                // Shrinks one point at a time; the loop stops at size 1 even if the text still
                // does not fit, and a font of 1 point or less is never changed.
                size -= 1;
            }
        } finally {
            g.dispose();
        }
        // The same style object comes back when the size did not change; otherwise a copy whose
        // font has the smaller point size, not the pixel size used for measuring.
        return size == font.getSize2D() ? style : style.deriveFRFont(font.applySize(size));
    }

    /**
     * Fills the background of a width by height cell at the origin.
     */
    public static void paintBackground(Graphics2D g2d, Style style, double width, double height) {
        if (style != null && style.getBackground() != null) {
            style.getBackground().paint(g2d, new Rectangle2D.Double(0, 0, width, height));
        }
    }

    /**
     * Fills the background of the cell rectangle, limited to clip (relative to the cell's corner).
     */
    public static void paintBackground(Graphics2D g2d, Style style, Rectangle rect, Rectangle clip) {
        if (style == null || style.getBackground() == null) {
            return;
        }
        Shape oldClip = g2d.getClip();
        // Translating before clipping makes clip relative to the cell's top-left corner;
        // translating back and restoring the old clip afterwards leaves the graphics as they were.
        g2d.translate(rect.x, rect.y);
        if (clip != null) {
            g2d.clip(clip);
        }
        style.getBackground().paint(g2d, new Rectangle2D.Double(0, 0, rect.getWidth(), rect.getHeight()));
        g2d.translate(-rect.x, -rect.y);
        g2d.setClip(oldClip);
    }

    /**
     * Draws the four borders of a width by height cell at the origin.
     */
    public static void paintBorder(Graphics2D g2d, Style style, double width, double height) {
        if (style == null) {
            return;
        }
        // Saved because drawLine changes stroke and colour for each drawn side.
        Stroke oldStroke = g2d.getStroke();
        Color oldColor = g2d.getColor();
        drawLine(g2d, style.borderTop, style.borderTopColor, 0, 0, width, 0);
        drawLine(g2d, style.borderLeft, style.borderLeftColor, 0, 0, 0, height);
        drawLine(g2d, style.borderBottom, style.borderBottomColor, 0, height, width, height);
        drawLine(g2d, style.borderRight, style.borderRightColor, width, 0, width, height);
        g2d.setStroke(oldStroke);
        g2d.setColor(oldColor);
    }

    /**
     * Draws the borders of the cell at bounds, limited to clip.
     */
    public static void paintBorder(Graphics2D g2d, Style style, Rectangle bounds, Rectangle clip) {
        if (style == null || bounds == null) {
            return;
        }
        Shape oldClip = g2d.getClip();
        if (clip != null) {
            // Here clip is moved by the cell's corner by hand before the translate, so it has the
            // same cell-relative meaning as in the other Rectangle overloads.
            g2d.clip(new Rectangle(bounds.x + clip.x, bounds.y + clip.y, clip.width, clip.height));
        }
        g2d.translate(bounds.x, bounds.y);
        // Delegates with the cell's size; the translate puts the cell's corner at the origin the
        // width and height overload expects.
        paintBorder(g2d, style, bounds.getWidth(), bounds.getHeight());
        g2d.translate(-bounds.x, -bounds.y);
        g2d.setClip(oldClip);
    }

    private static void drawLine(Graphics2D g2d, int lineStyle, Color color, double x1, double y1, double x2, double y2) {
        int width = BaseUtils.getBorderWidth(lineStyle);
        // A line style whose width is zero or less draws nothing and leaves stroke and colour
        // untouched.
        if (width <= 0) {
            return;
        }
        g2d.setColor(color == null ? Color.BLACK : color);
        g2d.setStroke(new BasicStroke(width));
        // BasicStroke centres the line on its path, so half of a wide border falls outside the
        // width by height area.
        g2d.draw(new Line2D.Double(x1, y1, x2, y2));
    }

    /**
     * Draws value in a width by height cell at the origin: images by the image layout, anything
     * else as its text, aligned, wrapped or kept on one line by the text style.
     */
    public static void paintContent(Graphics2D g2d, Object value, Style style, double width, double height, int resolution) {
        if (value == null) {
            return;
        }
        Style s = style == null ? DEFAULT_STYLE : style;
        if (value instanceof Image) {
            paintImageContent(g2d, (Image) value, s, width, height, resolution);
            return;
        }
        String text = valueToText(value, s.getFormat());
        // A value whose text is empty, such as "", draws nothing.
        if (text.length() == 0) {
            return;
        }
        // Point size scaled to pixels: 10 points at 96 dpi give a 13.33-pixel font.
        Font font = s.getFRFont().deriveFont(s.getFRFont().getSize2D() * resolution / 72f);
        Color oldColor = g2d.getColor();
        Font oldFont = g2d.getFont();
        Shape oldClip = g2d.getClip();
        // Clipping to the cell cuts text that overflows; the old clip, font and colour are
        // restored at the end.
        g2d.clip(new Rectangle2D.Double(0, 0, width, height));
        g2d.setFont(font);
        g2d.setColor(s.getFRFont().getForeground() == null ? Color.BLACK : s.getFRFont().getForeground());
        FontMetrics fm = g2d.getFontMetrics();
        double room = width - s.paddingLeft - s.paddingRight;
        // The two wrapping styles break lines at room; any other text style value joins everything
        // into one line, newlines turned into spaces.
        List<String> lines = s.textStyle == TEXTSTYLE_WRAPTEXT || s.textStyle == TEXTSTYLE_MULTILINEADJUSTFONT
                ? wrap(text, fm, room) : single(text);
        int lineHeight = fm.getHeight() + s.lineSpacing;
        double textHeight = lineHeight * lines.size();
        double y;
        // Top alignment uses spacingBefore, bottom uses spacingAfter, centre ignores both: height
        // 40 with two 16-pixel lines gives textHeight 32 and y = 4.
        if (s.verticalAlignment == SwingConstants.TOP) {
            y = s.spacingBefore;
        } else if (s.verticalAlignment == SwingConstants.BOTTOM) {
            y = height - textHeight - s.spacingAfter;
        } else {
            y = (height - textHeight) / 2;
        }
        for (String line : lines) {
            int lw = fm.stringWidth(line);
            double x;
            // Right and left alignment honour padding, centre does not: in a 100-pixel cell a
            // 40-pixel line starts at 58 right, 30 centred and 2 left.
            if (s.horizontalAlignment == SwingConstants.RIGHT) {
                x = width - s.paddingRight - lw;
            } else if (s.horizontalAlignment == SwingConstants.CENTER) {
                x = (width - lw) / 2;
            } else {
                x = s.paddingLeft;
            }
            // drawString takes the baseline, so the ascent is added to the top of the line.
            g2d.drawString(line, (float) x, (float) (y + fm.getAscent()));
            y += lineHeight;
        }
        g2d.setClip(oldClip);
        g2d.setFont(oldFont);
        g2d.setColor(oldColor);
    }

    /**
     * Draws value in the cell rectangle, limited to clip (relative to the cell's corner).
     */
    public static void paintContent(Graphics2D g2d, Object value, int resolution, Style style, Rectangle rect, Rectangle clip) {
        Shape oldClip = g2d.getClip();
        g2d.translate(rect.x, rect.y);
        if (clip != null) {
            g2d.clip(clip);
        }
        paintContent(g2d, value, style, rect.getWidth(), rect.getHeight(), resolution);
        g2d.translate(-rect.x, -rect.y);
        g2d.setClip(oldClip);
    }

    /**
     * Draws an image in a width by height cell at the origin: stretched (IMAGE_EXTEND), scaled
     * keeping its proportions (IMAGE_ADJUST), tiled (IMAGE_TILED), or at its own size, centred
     * (IMAGE_CENTER) or at the top left (IMAGE_DEFAULT).
     */
    public static void paintImageContent(Graphics2D g2d, Image image, Style style, double width, double height, int resolution) {
        if (image == null) {
            return;
        }
        int iw = image.getWidth(null);
        int ih = image.getHeight(null);
        // An image with no known size yet, width or height zero or less, draws nothing.
        if (iw <= 0 || ih <= 0) {
            return;
        }
        int layout = style == null ? IMAGE_CENTER : style.imageLayout;
        Shape oldClip = g2d.getClip();
        g2d.clip(new Rectangle2D.Double(0, 0, width, height));
        switch (layout) {
            case IMAGE_EXTEND:
                g2d.drawImage(image, 0, 0, (int) width, (int) height, null);
                break;
            case IMAGE_ADJUST: {
                // Scales up or down to the largest size that fits, keeping proportions: 200 by 100
                // in a 100 by 100 cell gives scale min(0.5, 1.0) = 0.5, drawn 100 by 50 at (0,
                // 25).
                double scale = Math.min(width / iw, height / ih);
                int w = (int) (iw * scale);
                int h = (int) (ih * scale);
                g2d.drawImage(image, (int) ((width - w) / 2), (int) ((height - h) / 2), w, h, null);
                break;
            }
            case IMAGE_TILED:
                // Tiles start at the top-left corner in steps of the image size; the clip cuts the
                // last row and column of tiles.
                for (int x = 0; x < width; x += iw) {
                    for (int y = 0; y < height; y += ih) {
                        g2d.drawImage(image, x, y, null);
                    }
                }
                break;
            case IMAGE_DEFAULT:
                g2d.drawImage(image, 0, 0, null);
                break;
            default:
                // IMAGE_CENTER and any other value end here; an image larger than the cell gets a
                // negative offset, so its middle shows.
                g2d.drawImage(image, (int) ((width - iw) / 2), (int) ((height - ih) / 2), null);
        }
        g2d.setClip(oldClip);
    }

    private static List<String> single(String text) {
        List<String> lines = new ArrayList<String>();
        lines.add(text.replace('\n', ' '));
        return lines;
    }

    private static List<String> wrap(String text, FontMetrics fm, double room) {
        List<String> lines = new ArrayList<String>();
        // The limit -1 keeps empty paragraphs, so "a\n" gives the lines "a" and "".
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < paragraph.length(); i++) {
                char c = paragraph.charAt(i);
                // The line breaks before the character that would pass room, at any character, not
                // only at spaces; a line always keeps at least one character, so a character wider
                // than room gets its own line.
                if (line.length() > 0 && fm.stringWidth(line.toString() + c) > room) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                line.append(c);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /**
     * The borders for the browser: per side the drawn width, the line style and the CSS colour.
     */
    public JSONObject border2JSONObject() {
        JSONObject jo = JSONObject.create();
        putBorder(jo, "top", borderTop, borderTopColor);
        putBorder(jo, "left", borderLeft, borderLeftColor);
        putBorder(jo, "bottom", borderBottom, borderBottomColor);
        putBorder(jo, "right", borderRight, borderRightColor);
        return jo;
    }

    private static void putBorder(JSONObject jo, String side, int lineStyle, Color color) {
        // Line style 0 leaves the side out of the JSON entirely.
        if (lineStyle == 0) {
            return;
        }
        JSONObject b = JSONObject.create();
        b.put("width", BaseUtils.getBorderWidth(lineStyle));
        b.put("style", lineStyle);
        b.put("color", toCSSColor(color));
        jo.put(side, b);
    }

    private static String toCSSColor(Color color) {
        Color c = color == null ? Color.BLACK : color;
        // Lowercase "#rrggbb" with alpha dropped: Color.RED gives "#ff0000".
        return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    /**
     * The style for the browser: font, alignment, text mode, rotation, padding, spacing, borders
     * and, when set, the background (sized by box when given).
     */
    public JSONObject toJSONObject(Repository repo, Dimension box, boolean isMobile) {
        JSONObject jo = JSONObject.create();
        FRFont font = getFRFont();
        JSONObject f = JSONObject.create();
        f.put("name", font.getName());
        f.put("size", font.getSize());
        f.put("bold", font.isBold());
        f.put("italic", font.isItalic());
        f.put("color", toCSSColor(font.getForeground()));
        jo.put("font", f);
        jo.put("halign", horizontalAlignment);
        jo.put("valign", verticalAlignment);
        jo.put("textStyle", textStyle);
        jo.put("verticalText", verticalText);
        jo.put("rotation", rotation);
        jo.put("paddingLeft", paddingLeft);
        jo.put("paddingRight", paddingRight);
        jo.put("spacingBefore", spacingBefore);
        jo.put("spacingAfter", spacingAfter);
        jo.put("lineSpacing", lineSpacing);
        jo.put("border", border2JSONObject());
        if (background != null) {
            // With a box the background is sized for it; without one the background's own JSON
            // form is used.
            jo.put("background", box == null ? background.toJSONObject(repo) : background.toJSONObject(repo, box));
        }
        return jo;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Style)) {
            return false;
        }
        Style s = (Style) o;
        // Every field takes part; a new field has to be added here for styles that differ in it to
        // stay apart.
        return eq(frFont, s.frFont) && eq(format, s.format) && eq(background, s.background)
                && borderTop == s.borderTop && borderLeft == s.borderLeft && borderBottom == s.borderBottom && borderRight == s.borderRight
                && eq(borderTopColor, s.borderTopColor) && eq(borderLeftColor, s.borderLeftColor)
                && eq(borderBottomColor, s.borderBottomColor) && eq(borderRightColor, s.borderRightColor)
                && horizontalAlignment == s.horizontalAlignment && verticalAlignment == s.verticalAlignment
                && textStyle == s.textStyle && verticalText == s.verticalText && textDirection == s.textDirection
                && rotation == s.rotation && imageLayout == s.imageLayout && paddingLeft == s.paddingLeft
                && paddingRight == s.paddingRight && spacingBefore == s.spacingBefore && spacingAfter == s.spacingAfter
                && lineSpacing == s.lineSpacing;
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Uses only the font, both alignments, the top border and the text style, all compared in
        // equals, so equal styles always hash alike; styles that differ only in other fields share
        // a hash.
        return (frFont == null ? 0 : frFont.hashCode()) * 31 + horizontalAlignment * 7 + verticalAlignment + borderTop + textStyle;
    }
}
