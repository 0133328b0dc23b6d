package com.fr.base;

import com.fr.general.Background;
import com.fr.general.FRFont;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

/**
 * XML of the base types: fonts ("FRFont" tag), backgrounds ("Background" tag naming the class)
 * and formats ("Format" tag with class and pattern).
 */
public class BaseXMLUtils {

    public static final String FRFONT_TAG = "FRFont";

    private BaseXMLUtils() {
    }

    public static boolean isFRFontTagName(String tagName) {
        return FRFONT_TAG.equals(tagName);
    }

    public static void writeFRFont(XMLPrintWriter writer, FRFont font) {
        if (font == null) {
            return;
        }
        writer.startTAG(FRFONT_TAG).attr("name", font.getName()).attr("style", font.getStyle())
                .attr("size", font.getSize2D());
        if (font.getForeground() != null) {
            writer.attr("foreground", font.getForeground().getRGB());
        }
        if (font.getUnderline() != FRFont.LINE_NONE) {
            writer.attr("underline", font.getUnderline());
        }
        writer.end();
    }

    /**
     * The font of the FRFont tag the reader stands on.
     */
    public static FRFont readFRFont(XMLableReader reader) {
        String name = reader.getAttrAsString("name", FRFont.DEFAULT_FONT_NAME);
        int style = reader.getAttrAsInt("style", Font.PLAIN);
        float size = reader.getAttrAsFloat("size", 12);
        Color foreground = reader.getAttrAsColor("foreground", Color.BLACK);
        int underline = reader.getAttrAsInt("underline", FRFont.LINE_NONE);
        return FRFont.getInstance(name, style, size, foreground, underline);
    }

    public static void writeBackground(XMLPrintWriter writer, Background background) {
        GeneralXMLTools.writeXMLable(writer, background, "Background");
    }

    /**
     * The background of the Background tag the reader stands on, or null.
     */
    public static Background readBackground(XMLableReader reader) {
        XMLable x = GeneralXMLTools.readXMLable(reader);
        return x instanceof Background ? (Background) x : null;
    }

    /**
     * Writes a Format tag: decimal and date formats with their pattern, the text format by class.
     */
    public static void writeFormat(XMLPrintWriter writer, Format format) {
        if (format == null) {
            return;
        }
        writer.startTAG("Format").attr("class", format.getClass().getName());
        if (format instanceof DecimalFormat) {
            writer.attr("pattern", ((DecimalFormat) format).toPattern());
        } else if (format instanceof SimpleDateFormat) {
            writer.attr("pattern", ((SimpleDateFormat) format).toPattern());
        }
        writer.end();
    }

    /**
     * The format of the Format tag the reader stands on, or null when its class is none of
     * those writeFormat writes.
     */
    public static Format readFormat(XMLableReader reader) {
        String cls = reader.getAttrAsString("class", null);
        String pattern = reader.getAttrAsString("pattern", "");
        if (cls == null) {
            return null;
        }
        if (cls.equals(TextFormat.class.getName())) {
            return TextFormat.getInstance();
        }
        if (cls.endsWith("SimpleDateFormat")) {
            return new SimpleDateFormat(pattern);
        }
        if (cls.endsWith("DecimalFormat")) {
            return new DecimalFormat(pattern);
        }
        return null;
    }
}
