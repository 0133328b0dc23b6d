package com.fr.xml;

import com.fr.base.BaseXMLUtils;
import com.fr.base.Style;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The styles of pages written to XML, kept once each: a cell writes the index of its style, and
 * the list is written after the pages ("StyleList") and read back before the cells look their
 * styles up. One list serves the whole server, so its methods are synchronized.
 */
public class SynchronizedStyleList {

    private static final SynchronizedStyleList INSTANCE = new SynchronizedStyleList();

    private static final String STYLE_LIST_TAG = "StyleList";

    private static final String STYLE_TAG = "Style";

    private static final String BORDER_TAG = "Border";

    private final List<Style> styles = new ArrayList<Style>();

    private final Map<Style, Integer> indexes = new HashMap<Style, Integer>();

    private SynchronizedStyleList() {
    }

    public static SynchronizedStyleList getSynchronizedStyleList() {
        return INSTANCE;
    }

    /**
     * @return the index of the style, adding it when it is new; -1 for null
     */
    public synchronized int indexOfStyle(Style style) {
        if (style == null) {
            return -1;
        }
        Integer index = indexes.get(style);
        if (index == null) {
            index = styles.size();
            styles.add(style);
            indexes.put(style, index);
        }
        return index;
    }

    /**
     * @return the style at the index, or null when there is none
     */
    public synchronized Style getStyle(int index) {
        return index < 0 || index >= styles.size() ? null : styles.get(index);
    }

    /**
     * Writes the styles, in index order, as a StyleList tag.
     */
    public synchronized void xmlizeStyleList(XMLPrintWriter writer) {
        writer.startTAG(STYLE_LIST_TAG);
        for (Style style : styles) {
            writeStyle(writer, style);
        }
        writer.end();
    }

    /**
     * Reads the StyleList tag the reader stands on; its styles replace the list, in the order
     * written.
     */
    public synchronized void deXmlizeStyleList(XMLableReader reader) {
        styles.clear();
        indexes.clear();
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode() && STYLE_TAG.equals(reader.getTagName())) {
                    indexOfStyle(readStyle(reader));
                }
            }
        });
    }

    /**
     * Writes one style as a Style tag (a template cell's style is written so too).
     */
    public static void writeStyle(XMLPrintWriter writer, Style style) {
        writer.startTAG(STYLE_TAG)
                .attr("horizontal_alignment", style.getHorizontalAlignment())
                .attr("vertical_alignment", style.getVerticalAlignment())
                .attr("textStyle", style.getTextStyle())
                .attr("rotation", style.getRotation())
                .attr("imageLayout", style.getImageLayout())
                .attr("paddingLeft", style.getPaddingLeft())
                .attr("paddingRight", style.getPaddingRight())
                .attr("spacingBefore", style.getSpacingBefore())
                .attr("spacingAfter", style.getSpacingAfter())
                .attr("lineSpacing", style.getLineSpacing());
        BaseXMLUtils.writeFRFont(writer, style.getFRFont());
        BaseXMLUtils.writeFormat(writer, style.getFormat());
        if (style.getBackground() != null) {
            BaseXMLUtils.writeBackground(writer, style.getBackground());
        }
        writer.startTAG(BORDER_TAG)
                .attr("top", style.getBorderTop()).attr("topColor", style.getBorderTopColor().getRGB())
                .attr("left", style.getBorderLeft()).attr("leftColor", style.getBorderLeftColor().getRGB())
                .attr("bottom", style.getBorderBottom()).attr("bottomColor", style.getBorderBottomColor().getRGB())
                .attr("right", style.getBorderRight()).attr("rightColor", style.getBorderRightColor().getRGB())
                .end();
        writer.end();
    }

    /**
     * @return the style of the Style tag the reader stands on
     */
    public static Style readStyle(XMLableReader reader) {
        final Style[] style = {Style.getInstance()};
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isAttr()) {
                    style[0] = style[0]
                            .deriveHorizontalAlignment(reader.getAttrAsInt("horizontal_alignment", style[0].getHorizontalAlignment()))
                            .deriveVerticalAlignment(reader.getAttrAsInt("vertical_alignment", style[0].getVerticalAlignment()))
                            .deriveTextStyle(reader.getAttrAsInt("textStyle", style[0].getTextStyle()))
                            .deriveRotation(reader.getAttrAsInt("rotation", 0))
                            .deriveImageLayout(reader.getAttrAsInt("imageLayout", style[0].getImageLayout()))
                            .derivePadding(reader.getAttrAsInt("paddingLeft", style[0].getPaddingLeft()),
                                    reader.getAttrAsInt("paddingRight", style[0].getPaddingRight()))
                            .deriveSpacingBefore(reader.getAttrAsInt("spacingBefore", 0))
                            .deriveSpacingAfter(reader.getAttrAsInt("spacingAfter", 0))
                            .deriveLineSpacing(reader.getAttrAsInt("lineSpacing", 0));
                    return;
                }
                String tag = reader.getTagName();
                if (BaseXMLUtils.isFRFontTagName(tag)) {
                    style[0] = style[0].deriveFRFont(BaseXMLUtils.readFRFont(reader));
                } else if ("Format".equals(tag)) {
                    style[0] = style[0].deriveFormat(BaseXMLUtils.readFormat(reader));
                } else if ("Background".equals(tag)) {
                    style[0] = style[0].deriveBackground(BaseXMLUtils.readBackground(reader));
                } else if (BORDER_TAG.equals(tag)) {
                    style[0] = style[0].deriveBorder(
                            reader.getAttrAsInt("top", 0), reader.getAttrAsColor("topColor", Color.BLACK),
                            reader.getAttrAsInt("left", 0), reader.getAttrAsColor("leftColor", Color.BLACK),
                            reader.getAttrAsInt("bottom", 0), reader.getAttrAsColor("bottomColor", Color.BLACK),
                            reader.getAttrAsInt("right", 0), reader.getAttrAsColor("rightColor", Color.BLACK));
                }
            }
        });
        return style[0];
    }
}
