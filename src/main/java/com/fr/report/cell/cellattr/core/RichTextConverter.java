package com.fr.report.cell.cellattr.core;

import com.fr.base.Style;
import com.fr.general.FRFont;
import com.fr.stable.StringUtils;
import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;
import java.awt.Color;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Turns the HTML of a cell into rich text: runs of text with the font each one is shown in.
 * Bold, italic and underline tags, font tags and the font-family, font-size, font-weight,
 * font-style and color of style attributes change the font; line breaks and paragraphs give new
 * lines. The cell's style gives the font the HTML starts from.
 */
public class RichTextConverter {

    /**
     * The underline style of a thin single line, which an underline tag gives.
     */
    private static final int UNDERLINE_THIN = 1;

    private RichTextConverter() {
    }

    /**
     * Wraps the HTML in a span in the cell's font, so the HTML shows in that font where it sets
     * none of its own.
     */
    public static String wrapperSpan(String html, Style style) {
        FRFont font = fontOf(style);
        StringBuilder css = new StringBuilder();
        css.append("font-family:").append(font.getFamily()).append(';');
        css.append("font-size:").append(font.getSize2D()).append("pt;");
        if (font.isBold()) {
            css.append("font-weight:bold;");
        }
        if (font.isItalic()) {
            css.append("font-style:italic;");
        }
        Color color = font.getForeground();
        if (color != null) {
            css.append("color:").append(String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue())).append(';');
        }
        return "<span style=\"" + css + "\">" + (html == null ? "" : html) + "</span>";
    }

    /**
     * @param check the tags the target can show
     * @throws UnsupportedOperationException when the HTML holds a tag the target can not show
     */
    public static RichText html2RichText(String html, Style style, HtmlParseCheck check) throws IOException {
        RichText richText = new RichText();
        for (RichChar richChar : parse(html, fontOf(style), check)) {
            richText.addRichChar(richChar);
        }
        return richText;
    }

    /**
     * The runs as iText chunks, for a Word export.
     *
     * @param keepBreaks true to keep line breaks as chunks of their own
     */
    public static Chunk[] html2ChunkArray(String html, Style style, HtmlParseCheck check, boolean keepBreaks) {
        List<Chunk> chunks = new ArrayList<Chunk>();
        try {
            for (RichChar richChar : parse(html, fontOf(style), check)) {
                String text = richChar.toString();
                if (!keepBreaks) {
                    text = text.replace("\n", "");
                }
                if (text.isEmpty()) {
                    continue;
                }
                chunks.add(new Chunk(text, toPdfFont(richChar.getFont())));
            }
        } catch (IOException e) {
            return new Chunk[0];
        }
        return chunks.toArray(new Chunk[0]);
    }

    private static FRFont fontOf(Style style) {
        return (style == null ? Style.DEFAULT_STYLE : style).getFRFont();
    }

    private static Font toPdfFont(FRFont font) {
        int pdfStyle = Font.NORMAL;
        if (font.isBold()) {
            pdfStyle |= Font.BOLD;
        }
        if (font.isItalic()) {
            pdfStyle |= Font.ITALIC;
        }
        if (font.getUnderline() != FRFont.LINE_NONE) {
            pdfStyle |= Font.UNDERLINE;
        }
        return FontFactory.getFont(font.getFamily(), font.getSize2D(), pdfStyle, font.getForeground());
    }

    private static List<RichChar> parse(String html, final FRFont baseFont, final HtmlParseCheck check) throws IOException {
        final List<RichChar> result = new ArrayList<RichChar>();
        final Deque<FRFont> fonts = new ArrayDeque<FRFont>();
        fonts.push(baseFont);
        HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {
            @Override
            public void handleText(char[] data, int pos) {
                append(result, new String(data), fonts.peek());
            }

            @Override
            public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
                checkTag(check, tag);
                if (tag == HTML.Tag.P || tag == HTML.Tag.DIV) {
                    startLine(result, fonts.peek());
                }
                fonts.push(deriveFont(fonts.peek(), tag, attributes));
            }

            @Override
            public void handleEndTag(HTML.Tag tag, int pos) {
                if (fonts.size() > 1) {
                    fonts.pop();
                }
            }

            @Override
            public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
                checkTag(check, tag);
                if (tag == HTML.Tag.BR) {
                    append(result, "\n", fonts.peek());
                }
            }
        };
        new ParserDelegator().parse(new StringReader(html == null ? "" : html), callback, true);
        return result;
    }

    private static void checkTag(HtmlParseCheck check, HTML.Tag tag) {
        if (tag == HTML.Tag.HTML || tag == HTML.Tag.HEAD || tag == HTML.Tag.BODY || tag == HTML.Tag.IMPLIED) {
            return;
        }
        if (check != null && !check.isSupported(tag.toString())) {
            throw new UnsupportedOperationException("Unsupported tag: " + tag);
        }
    }

    /**
     * A paragraph starts on a new line unless it is the first text.
     */
    private static void startLine(List<RichChar> result, FRFont font) {
        if (!result.isEmpty() && !result.get(result.size() - 1).toString().endsWith("\n")) {
            append(result, "\n", font);
        }
    }

    /**
     * Text in the same font as the run before joins that run.
     */
    private static void append(List<RichChar> result, String text, FRFont font) {
        if (text.isEmpty()) {
            return;
        }
        int last = result.size() - 1;
        if (last >= 0 && result.get(last).getFont().equals(font)) {
            result.set(last, new RichChar(result.get(last) + text, font));
        } else {
            result.add(new RichChar(text, font));
        }
    }

    private static FRFont deriveFont(FRFont font, HTML.Tag tag, MutableAttributeSet attributes) {
        String name = font.getName();
        int style = font.getStyle();
        float size = font.getSize2D();
        Color color = font.getForeground();
        int underline = font.getUnderline();
        if (tag == HTML.Tag.B || tag == HTML.Tag.STRONG) {
            style |= java.awt.Font.BOLD;
        } else if (tag == HTML.Tag.I || tag == HTML.Tag.EM) {
            style |= java.awt.Font.ITALIC;
        } else if (tag == HTML.Tag.U) {
            underline = UNDERLINE_THIN;
        }
        Object face = attributes.getAttribute(HTML.Attribute.FACE);
        if (face != null) {
            name = face.toString();
        }
        Object fontColor = attributes.getAttribute(HTML.Attribute.COLOR);
        if (fontColor != null) {
            color = parseColor(fontColor.toString(), color);
        }
        Object css = attributes.getAttribute(HTML.Attribute.STYLE);
        if (css != null) {
            for (String declaration : css.toString().split(";")) {
                int colon = declaration.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String property = declaration.substring(0, colon).trim().toLowerCase();
                String value = declaration.substring(colon + 1).trim();
                if ("font-family".equals(property)) {
                    name = StringUtils.strip(value, "'\"");
                } else if ("font-size".equals(property)) {
                    size = parseSize(value, size);
                } else if ("font-weight".equals(property)) {
                    style = "bold".equalsIgnoreCase(value) ? style | java.awt.Font.BOLD : style & ~java.awt.Font.BOLD;
                } else if ("font-style".equals(property)) {
                    style = "italic".equalsIgnoreCase(value) ? style | java.awt.Font.ITALIC : style & ~java.awt.Font.ITALIC;
                } else if ("color".equals(property)) {
                    color = parseColor(value, color);
                }
            }
        }
        return FRFont.getInstance(name, style, size, color, underline);
    }

    /**
     * Sizes in pt are taken as they are and sizes in px at 96 dpi; others keep the size.
     */
    private static float parseSize(String value, float size) {
        try {
            if (value.endsWith("pt")) {
                return Float.parseFloat(value.substring(0, value.length() - 2).trim());
            } else if (value.endsWith("px")) {
                return Float.parseFloat(value.substring(0, value.length() - 2).trim()) * 72 / 96;
            }
        } catch (NumberFormatException e) {
            return size;
        }
        return size;
    }

    private static Color parseColor(String value, Color color) {
        try {
            if (value.startsWith("#") && value.length() == 7) {
                return new Color(Integer.parseInt(value.substring(1), 16));
            }
        } catch (NumberFormatException e) {
            return color;
        }
        return color;
    }
}
