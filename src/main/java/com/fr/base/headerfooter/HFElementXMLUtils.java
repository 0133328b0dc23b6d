/*
 * Writes and reads header and footer elements as XML. writeXML takes the tag from the element's
 * simple class name and adds attributes by kind, then a font and, for images, an image child.
 * readXML maps the tag back to a new element and then reads those child tags. Both sides must
 * agree on the tag names, so renaming an element class changes the tag it is written under, and
 * readXML would then return null for it.
 */
package com.fr.base.headerfooter;

import com.fr.base.BaseXMLUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

/**
 * XML of header and footer elements: one tag per kind ("TextHFElement", "FormulaHFElement",
 * "PageNumberHFElement", "NumberOfPageHFElement", "NewLineHFElement", "ImageHFElement") holding
 * the text (or formula, or image) and an "FRFont" tag.
 */
public class HFElementXMLUtils {

    private HFElementXMLUtils() {
    }

    public static void writeXML(XMLPrintWriter writer, HFElement element) {
        if (element == null) {
            return;
        }
        writer.startTAG(element.getClass().getSimpleName());
        // A formula element is also a TextHFElement, so it passes the check below too and gets
        // both a formula and a text attribute.
        if (element instanceof FormulaHFElement) {
            writer.attr("formula", ((FormulaHFElement) element).getFormulaContent());
        }
        // Page-number elements get no text attribute, because their text is set per page; readXML
        // builds them fresh, with their constructors' text "1".
        if (element instanceof TextHFElement && !(element instanceof PageNumberHFElement)
                && !(element instanceof NumberOfPageHFElement)) {
            writer.attr("text", ((TextHFElement) element).getText());
        }
        BaseXMLUtils.writeFRFont(writer, element.getFont());
        if (element instanceof ImageHFElement) {
            GeneralXMLTools.writeImage(writer, ((ImageHFElement) element).getImage());
        }
        writer.end();
    }

    /**
     * The element of the tag the reader stands on, or null for an unknown tag.
     */
    public static HFElement readXML(XMLableReader reader) {
        String tag = reader.getTagName();
        // It is final so the anonymous reader below can set the font and image on it.
        final HFElement element;
        if ("FormulaHFElement".equals(tag)) {
            FormulaHFElement f = new FormulaHFElement(reader.getAttrAsString("formula", ""));
            f.setText(reader.getAttrAsString("text", ""));
            element = f;
        } else if ("PageNumberHFElement".equals(tag)) {
            element = new PageNumberHFElement();
        } else if ("NumberOfPageHFElement".equals(tag)) {
            element = new NumberOfPageHFElement();
        } else if ("TextHFElement".equals(tag)) {
            element = new TextHFElement(reader.getAttrAsString("text", ""));
        } else if ("NewLineHFElement".equals(tag)) {
            element = new NewLineHFElement();
        } else if ("ImageHFElement".equals(tag)) {
            element = new ImageHFElement();
        } else {
            // An unknown tag returns before readXMLObject, so its children are not read here.
            return null;
        }
        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader r) {
                // Only child tags count. A font tag sets the font, and an IM tag sets the image,
                // but only on an image element.
                if (r.isChildNode()) {
                    if (BaseXMLUtils.isFRFontTagName(r.getTagName())) {
                        element.setFont(BaseXMLUtils.readFRFont(r));
                    } else if ("IM".equals(r.getTagName()) && element instanceof ImageHFElement) {
                        ((ImageHFElement) element).setImage(GeneralXMLTools.readImage(r));
                    }
                }
            }
        });
        return element;
    }
}
