package com.fr.general;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.AssistUtils;
import com.fr.stable.StableUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * A font of the report: a java.awt.Font with a size in points (which may be fractional), a
 * color, an underline style and the effects strikethrough, shadow, superscript and subscript.
 * The apply methods give a new font; only the color can be changed in place.
 */
public class FRFont extends Font {

    /**
     * The default font: SimSun, plain, 12 points, black.
     */
    public static final String DEFAULT_FONT_NAME = "SimSun";
    private static final float DEFAULT_SIZE = 12f;
    /**
     * The underline style of no underline.
     */
    public static final int LINE_NONE = 0;
    private static final int POINTS_PER_INCH = 72;

    private Color foreground;
    private final int underline;
    private boolean strikethrough;
    private boolean shadow;
    private boolean superscript;
    private boolean subscript;

    private FRFont(String name, int style, float size, Color foreground, int underline) {
        super(attributes(name, style, size));
        this.foreground = foreground == null ? Color.black : foreground;
        this.underline = underline;
    }

    /**
     * @return the default font
     */
    public static FRFont getInstance() {
        return new FRFont(DEFAULT_FONT_NAME, Font.PLAIN, DEFAULT_SIZE, Color.black, LINE_NONE);
    }

    /**
     * @return a black font without underline
     */
    public static FRFont getInstance(String name, int style, float size) {
        return new FRFont(name, style, size, Color.black, LINE_NONE);
    }

    /**
     * @return a font of the given color without underline
     */
    public static FRFont getInstance(String name, int style, float size, Color foreground) {
        return new FRFont(name, style, size, foreground, LINE_NONE);
    }

    /**
     * @return a font with the given underline style
     */
    public static FRFont getInstance(String name, int style, float size, Color foreground, int underline) {
        return new FRFont(name, style, size, foreground, underline);
    }

    public Color getForeground() {
        return this.foreground;
    }

    /**
     * Changes the color of this font; null is taken as black.
     */
    public void setForeground(Color foreground) {
        this.foreground = foreground == null ? Color.black : foreground;
    }

    /**
     * @return the underline style, {@link Constants#LINE_NONE} for none
     */
    public int getUnderline() {
        return this.underline;
    }

    public boolean isStrikethrough() {
        return this.strikethrough;
    }

    public boolean isShadow() {
        return this.shadow;
    }

    public boolean isSuperscript() {
        return this.superscript;
    }

    public boolean isSubscript() {
        return this.subscript;
    }

    /**
     * @return this font in another size
     */
    public FRFont applySize(float size) {
        return copy(getName(), getStyle(), size, this.foreground, this.underline);
    }

    /**
     * Gives the font in the size it has on a device of the resolution, for measuring there: the
     * size in points times resolution / 72.
     *
     * @param resolution dots per inch
     * @return the font for that resolution
     */
    public Font applyResolutionNP(int resolution) {
        return applySize(getSize2D() * resolution / POINTS_PER_INCH);
    }

    /**
     * @return the font for the browser: name, size, style, color (CSS) and the effects
     */
    public JSONObject toJSONObject() throws JSONException {
        return JSONObject.create()
                .put("fontName", getName())
                .put("size", getSize2D())
                .put("style", getStyle())
                .put("foreground", StableUtils.javaColorToCSSColor(this.foreground))
                .put("underline", this.underline)
                .put("strikethrough", this.strikethrough)
                .put("shadow", this.shadow)
                .put("superscript", this.superscript)
                .put("subscript", this.subscript);
    }

    /**
     * @return the attributes of {@link #toJSONObject()} that differ from the default font
     */
    public JSONObject changedAttrToJSONObject() throws JSONException {
        JSONObject all = toJSONObject();
        JSONObject defaults = getInstance().toJSONObject();
        JSONObject changed = JSONObject.create();
        for (java.util.Iterator<String> it = all.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!ComparatorUtils.equals(all.opt(key), defaults.opt(key))) {
                changed.put(key, all.opt(key));
            }
        }
        return changed;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FRFont) || !super.equals(o)) {
            return false;
        }
        FRFont f = (FRFont) o;
        return AssistUtils.equals(this.foreground, f.foreground) && this.underline == f.underline
                && this.strikethrough == f.strikethrough && this.shadow == f.shadow
                && this.superscript == f.superscript && this.subscript == f.subscript;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + this.foreground.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy(getName(), getStyle(), getSize2D(), this.foreground, this.underline);
    }

    private FRFont copy(String name, int style, float size, Color color, int line) {
        FRFont font = new FRFont(name, style, size, color, line);
        font.strikethrough = this.strikethrough;
        font.shadow = this.shadow;
        font.superscript = this.superscript;
        font.subscript = this.subscript;
        return font;
    }

    private static Map<TextAttribute, Object> attributes(String name, int style, float size) {
        Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
        map.put(TextAttribute.FAMILY, name == null ? DEFAULT_FONT_NAME : name);
        map.put(TextAttribute.WEIGHT, (style & Font.BOLD) != 0 ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        map.put(TextAttribute.POSTURE, (style & Font.ITALIC) != 0 ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        map.put(TextAttribute.SIZE, size);
        return map;
    }
}
