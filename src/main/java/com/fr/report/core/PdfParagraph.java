package com.fr.report.core;

import com.fr.base.Style;
import com.fr.general.FRFont;
import com.fr.report.core.utils.PdfUtils;
import com.fr.third.v2.lowagie.text.Paragraph;
import com.fr.third.v2.lowagie.text.html.IndentAttribute;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * A paragraph of HTML content: runs of text in their fonts, broken into lines that fit the width,
 * aligned left, centred or right.
 */
public class PdfParagraph extends AbstractPdfBlock {

    private static final BufferedImage MEASURE_IMAGE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

    private final List<Chunk> chunks = new ArrayList<Chunk>();
    private final List<Line> lines = new ArrayList<Line>();
    private int alignment = Element.ALIGN_LEFT;

    public PdfParagraph(float width, float height, Style style, int resolution) {
        this.width = width;
        this.height = height;
        this.style = style;
        this.resolution = resolution;
    }

    /**
     * Adds the text runs of an element: a chunk, or a phrase, paragraph or list item with its
     * chunks.
     */
    public void add(com.fr.third.v2.lowagie.text.Element element, Style style) {
        if (style != null) {
            this.style = style;
        }
        for (Object chunk : element.getChunks()) {
            chunks.add((Chunk) chunk);
        }
    }

    /**
     * Takes the paragraph's alignment, its spacing before and after as the top and bottom margin,
     * and its indentation as the left and right margin.
     */
    public void getOtherAttribute(Paragraph paragraph) {
        this.alignment = paragraph.getAlignment();
        this.margin = new IndentAttribute(paragraph.getSpacingBefore(), paragraph.getIndentationRight(),
                paragraph.getSpacingAfter(), paragraph.getIndentationLeft());
    }

    /**
     * @return the lines of the paragraph, after calculateHeight
     */
    public List getLines() {
        return lines;
    }

    /**
     * Breaks the runs into lines no wider than the paragraph, at spaces where it can and inside a
     * word that alone is too wide; a line break in a run always starts a new line.
     */
    @Override
    public void calculateHeight() {
        lines.clear();
        float available = width - margin.getLeft() - margin.getRight();
        Line line = new Line();
        for (Chunk chunk : chunks) {
            Font font = awtFont(chunk);
            FontMetrics metrics = metrics(font);
            String[] parts = chunk.getContent().split("\n", -1);
            for (int p = 0; p < parts.length; p++) {
                if (p > 0) {
                    line = newLine(line, metrics);
                }
                String rest = parts[p];
                while (!rest.isEmpty()) {
                    int fit = fittingLength(rest, metrics, available - line.width, line.runs.isEmpty());
                    if (fit == 0) {
                        line = newLine(line, metrics);
                        continue;
                    }
                    line.add(new Run(rest.substring(0, fit), font, colorOf(chunk), metrics));
                    rest = rest.substring(fit);
                    if (!rest.isEmpty()) {
                        line = newLine(line, metrics);
                        rest = rest.replaceFirst("^ +", "");
                    }
                }
                line.fitHeight(metrics);
            }
        }
        if (!line.runs.isEmpty() || lines.isEmpty()) {
            lines.add(line);
        }
        height = 0;
        for (Line l : lines) {
            height += l.height;
        }
    }

    private Line newLine(Line line, FontMetrics metrics) {
        line.fitHeight(metrics);
        lines.add(line);
        return new Line();
    }

    /**
     * @return how many characters of the text fit the space, broken after a space when possible; at
     * least one when the line is empty
     */
    private static int fittingLength(String text, FontMetrics metrics, float space, boolean lineEmpty) {
        if (metrics.stringWidth(text) <= space) {
            return text.length();
        }
        int fit = 0;
        while (fit < text.length() && metrics.stringWidth(text.substring(0, fit + 1)) <= space) {
            fit++;
        }
        int lastSpace = text.lastIndexOf(' ', fit);
        if (lastSpace > 0 && fit < text.length()) {
            return lastSpace + 1;
        }
        return fit == 0 && lineEmpty ? 1 : fit;
    }

    @Override
    public void draw(Graphics2D g2, Style hs) {
        float y = 0;
        for (Line line : lines) {
            float x = margin.getLeft() + offsetOf(line);
            for (Run run : line.runs) {
                g2.setFont(run.font);
                g2.setColor(run.color);
                g2.drawString(run.text, x, y + line.ascent);
                x += run.width;
            }
            y += line.height;
        }
    }

    private float offsetOf(Line line) {
        float free = width - margin.getLeft() - margin.getRight() - line.width;
        if (free <= 0) {
            return 0;
        }
        if (alignment == Element.ALIGN_CENTER) {
            return free / 2;
        }
        return alignment == Element.ALIGN_RIGHT ? free : 0;
    }

    /**
     * Writes the lines that overlap the range as a paragraph of spans.
     */
    @Override
    public String toHtmlString(double heightOfPreviousPages, double clipBottomPosition) {
        StringBuilder sb = new StringBuilder();
        float top = 0;
        for (Line line : lines) {
            if (PdfUtils.inClipArea(top, top + line.height, heightOfPreviousPages, clipBottomPosition)) {
                for (Run run : line.runs) {
                    sb.append("<span style='font-family:").append(run.font.getFamily())
                            .append(";font-size:").append(run.font.getSize()).append("px;")
                            .append(run.font.isBold() ? "font-weight:bold;" : "")
                            .append(run.font.isItalic() ? "font-style:italic;" : "")
                            .append(String.format("color:#%02x%02x%02x;", run.color.getRed(), run.color.getGreen(), run.color.getBlue()))
                            .append("'>").append(escape(run.text)).append("</span>");
                }
                sb.append("<br>");
            }
            top += line.height;
        }
        if (sb.length() == 0) {
            return "";
        }
        String align = alignment == Element.ALIGN_CENTER ? "center" : alignment == Element.ALIGN_RIGHT ? "right" : "left";
        return "<p style='margin:0;text-align:" + align + ";'>" + sb + "</p>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * The chunk's own font where it sets one, the cell's font otherwise, sized for the resolution.
     */
    private Font awtFont(Chunk chunk) {
        FRFont cellFont = (style == null ? Style.DEFAULT_STYLE : style).getFRFont();
        com.lowagie.text.Font font = chunk.getFont();
        String family = font == null || font.getFamilyname() == null || "unknown".equalsIgnoreCase(font.getFamilyname())
                ? cellFont.getFamily() : font.getFamilyname();
        float size = font == null || font.getSize() <= 0 ? cellFont.getSize2D() : font.getSize();
        int awtStyle = cellFont.getStyle();
        if (font != null && font.getStyle() != com.lowagie.text.Font.UNDEFINED) {
            awtStyle = ((font.getStyle() & com.lowagie.text.Font.BOLD) != 0 ? Font.BOLD : 0)
                    | ((font.getStyle() & com.lowagie.text.Font.ITALIC) != 0 ? Font.ITALIC : 0);
        }
        return new Font(family, awtStyle, Math.round(size * resolution / 72f));
    }

    private Color colorOf(Chunk chunk) {
        com.lowagie.text.Font font = chunk.getFont();
        if (font != null && font.getColor() != null) {
            return font.getColor();
        }
        Color foreground = (style == null ? Style.DEFAULT_STYLE : style).getFRFont().getForeground();
        return foreground == null ? Color.BLACK : foreground;
    }

    private static FontMetrics metrics(Font font) {
        Graphics2D g = MEASURE_IMAGE.createGraphics();
        try {
            return g.getFontMetrics(font);
        } finally {
            g.dispose();
        }
    }

    /**
     * Text of one font on one line.
     */
    private static class Run {
        final String text;
        final Font font;
        final Color color;
        final float width;

        Run(String text, Font font, Color color, FontMetrics metrics) {
            this.text = text;
            this.font = font;
            this.color = color;
            this.width = metrics.stringWidth(text);
        }
    }

    /**
     * The runs of one line; the line is as high as its tallest font.
     */
    private static class Line {
        final List<Run> runs = new ArrayList<Run>();
        float width;
        float height;
        float ascent;

        void add(Run run) {
            runs.add(run);
            width += run.width;
        }

        void fitHeight(FontMetrics metrics) {
            height = Math.max(height, metrics.getHeight());
            ascent = Math.max(ascent, metrics.getAscent());
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (Run run : runs) {
                sb.append(run.text);
            }
            return sb.toString();
        }
    }
}
