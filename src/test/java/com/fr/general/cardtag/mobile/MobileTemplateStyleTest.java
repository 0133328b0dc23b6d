/*
 * Round-trips three mobile tab styles through their XML writer and reader, then checks the JSON
 * config each one builds. toXML puts writeXML's output inside one opening and closing tag so the
 * reader gets a single root element. read fills a fresh style from that text and returns it for
 * chaining. createJSONConfig is called with three null arguments throughout, so these styles are
 * expected to build their config without them.
 */
package com.fr.general.cardtag.mobile;

import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MobileTemplateStyleTest {

    private static String toXML(MobileTemplateStyle style) {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writer.startTAG("MobileTemplateStyle");
        style.writeXML(writer);
        // end closes the tag that startTAG opened; without it the text would have no closing root
        // tag.
        writer.end();
        writer.flush();
        return out.toString();
    }

    private static <T extends MobileTemplateStyle> T read(String xml, T style) throws Exception {
        XMLableReader.createXMLableReader(xml).readXMLObject(style);
        return style;
    }

    @Test
    void upMenuStyleReadsBackWhatItWritesAndGivesItsConfig() throws Exception {
        UpMenuStyle style = new UpMenuStyle();
        style.setGapFix(true);
        style.setTitleWidthFix(false);
        style.setUnderline(new LineDescription(2, Color.RED));

        // The style is read back into a new UpMenuStyle, so every check below sees only what
        // survived the XML.
        UpMenuStyle read = read(toXML(style), new UpMenuStyle());

        assertTrue(read.isGapFix());
        assertFalse(read.isTitleWidthFix());
        assertEquals(2, read.getUnderline().getLineStyle());
        assertEquals(Color.RED.getRGB(), read.getUnderline().getColor().getRGB());

        // The config is built from the read copy, so it reflects the XML round trip rather than
        // the setters.
        JSONObject jo = read.createJSONConfig(null, null, null);
        assertEquals(true, jo.get("gapFix"));
        // minTabWidth is sent only for fixed-width titles
        assertFalse(jo.has("minTabWidth"));
        assertEquals(2, jo.getJSONObject("underline").getInt("lineStyle"));
        assertEquals(UpMenuStyle.STYLE_NAME, jo.get("type"));
    }

    @Test
    void sliderStyleDotColoursRoundTripAndMissingOnesReadBlack() throws Exception {
        SliderStyle style = new SliderStyle();
        style.setInitDotColor(Color.BLUE);
        SliderStyle read = read(toXML(style), new SliderStyle());
        assertEquals(Color.BLUE.getRGB(), read.getInitDotColor().getRGB());
        // Colours go into the config as CSS rgb() text, so blue, 0 0 255, becomes rgb(0,0,255).
        assertEquals("rgb(0,0,255)", read.createJSONConfig(null, null, null).getString("initDotColor"));

        // The document holds nothing but an empty extraConfig element, so no dot colour is stored,
        // and reading it gives black for both.
        SliderStyle bare = read("<S><extraConfig/></S>", new SliderStyle());
        assertEquals(Color.black, bare.getInitDotColor());
        assertEquals(Color.black, bare.getSelectDotColor());
    }

    @Test
    void uniteStyleKeepsATransparentBorderAndSendsTheWidthOfItsLineStyle() throws Exception {
        UniteStyle style = new UniteStyle();
        // A null border colour is stored as a colour with alpha 0, so it reads back as a
        // transparent colour, not null.
        style.setBorderColor(null);
        style.setBorderLineStyle(5);
        style.setPaddingLeft(7);

        UniteStyle read = read(toXML(style), new UniteStyle());

        assertEquals(0, read.getBorderColor().getAlpha());
        assertEquals(7, read.getPaddingLeft());
        JSONObject jo = read.createJSONConfig(null, null, null);
        // The config carries a width worked out from the line style, 3 for style 5, rather than
        // the style number itself.
        assertEquals(3, jo.getInt("borderWidth"));
        assertEquals(7, jo.getInt("paddingLeft"));
    }
}
