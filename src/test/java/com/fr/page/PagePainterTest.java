/*
 * Builds single report pages from XML, paints them with PagePainter onto an in-memory image and
 * checks the colours at chosen pixels. Each test looks up a style's index in the shared
 * synchronized style list and writes it into a cell's s attribute, so the parsed page points back
 * to that style. A new TYPE_INT_RGB image starts all black, so white pixels show where the painter
 * filled the paper. Other colours show backgrounds or text. Sample points sit a few pixels inside
 * cell edges, so edge pixels never decide a result.
 */
package com.fr.page;

import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.xml.SynchronizedStyleList;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PagePainterTest {

    @Test
    void cellBackgroundAndTextArePaintedInTheCell() {
        Style red = Style.getInstance().deriveBackground(ColorBackground.getInstance(Color.RED));
        int styleIndex = SynchronizedStyleList.getSynchronizedStyleList().indexOfStyle(red);
        // On a 150x40 px paper with no margins, one 100x40 px cell with a red background and text, next to an empty 50 px column.
        String xml = "<PAGES><REPORTPAGE>"
                + "<PageAttr currentpagenumber=\"1\" totalpagenumber=\"1\" x=\"0\" y=\"0\"/>"
                + "<ReportSettings><PaperSetting class=\"" + PaperSetting.class.getName() + "\" width=\"2857500\""
                + " height=\"762000\" top=\"0\" left=\"0\" bottom=\"0\" right=\"0\"/></ReportSettings>"
                + "<ClippedPage><ClippedPageAttr offsetX=\"0\" offsetY=\"0\"/>"
                + "<ColumnWidth><W v=\"1905000\"/><W v=\"952500\"/></ColumnWidth>"
                + "<RowHeight><H v=\"762000\"/></RowHeight>"
                + "<C c=\"0\" r=\"0\" cs=\"1\" rs=\"1\" s=\"" + styleIndex + "\">WWWW</C>"
                + "</ClippedPage></REPORTPAGE></PAGES>";
        // The XML sizes scale at 19050 units per pixel, matching the comment above: 2857500 gives
        // 150 px, 762000 gives 40 px, and 1905000 and 952500 give the 100 px and 50 px columns.
        ReportPageProvider page = new PageXmlOperator().deXmlizable(xml);

        BufferedImage image = new BufferedImage(150, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        new PagePainter(page, g2d, 96, false).convert();

        // Points just inside the cell's top-left and bottom-right corners must be red. The middle
        // of the empty 50 px column must be white, which the black image shows only if painting
        // filled it.
        assertEquals(Color.RED.getRGB(), image.getRGB(1, 1));
        assertEquals(Color.RED.getRGB(), image.getRGB(98, 38));
        assertEquals(Color.WHITE.getRGB(), image.getRGB(125, 20));
        // Any pixel in the cell that is neither red nor white counts as text, which also catches
        // anti-aliased glyph edges. Both loops stop at the first such pixel.
        boolean text = false;
        for (int x = 0; x < 100 && !text; x++) {
            for (int y = 0; y < 40 && !text; y++) {
                int rgb = image.getRGB(x, y);
                text = rgb != Color.RED.getRGB() && rgb != Color.WHITE.getRGB();
            }
        }
        assertTrue(text, "text drawn inside the cell");
    }

    @Test
    void eachCellIsPaintedWhereItStands() {
        Style red = Style.getInstance().deriveBackground(ColorBackground.getInstance(Color.RED));
        Style blue = Style.getInstance().deriveBackground(ColorBackground.getInstance(Color.BLUE));
        int redIndex = SynchronizedStyleList.getSynchronizedStyleList().indexOfStyle(red);
        int blueIndex = SynchronizedStyleList.getSynchronizedStyleList().indexOfStyle(blue);
        // A 200x80 px paper with no margins: A1 red and 120 px wide, B1 blue and 80 px wide, rows
        // of 40 px; text in B2 only.
        String xml = "<PAGES><REPORTPAGE>"
                + "<PageAttr currentpagenumber=\"1\" totalpagenumber=\"1\" x=\"0\" y=\"0\"/>"
                + "<ReportSettings><PaperSetting class=\"" + PaperSetting.class.getName() + "\" width=\"3810000\""
                + " height=\"1524000\" top=\"0\" left=\"0\" bottom=\"0\" right=\"0\"/></ReportSettings>"
                + "<ClippedPage><ClippedPageAttr offsetX=\"0\" offsetY=\"0\"/>"
                + "<ColumnWidth><W v=\"2286000\"/><W v=\"1524000\"/></ColumnWidth>"
                + "<RowHeight><H v=\"762000\"/><H v=\"762000\"/></RowHeight>"
                + "<C c=\"0\" r=\"0\" cs=\"1\" rs=\"1\" s=\"" + redIndex + "\"/>"
                + "<C c=\"1\" r=\"0\" cs=\"1\" rs=\"1\" s=\"" + blueIndex + "\"/>"
                + "<C c=\"1\" r=\"1\" cs=\"1\" rs=\"1\" s=\"-1\">WWW</C>"
                + "</ClippedPage></REPORTPAGE></PAGES>";
        ReportPageProvider page = new PageXmlOperator().deXmlizable(xml);

        BufferedImage image = new BufferedImage(200, 80, BufferedImage.TYPE_INT_RGB);
        new PagePainter(page, image.createGraphics(), 96, false).convert();

        // Row 0 spans y 0 to 39. x 2 and 117 lie in A1 (0 to 119) and x 123 and 197 in B1 (120 to
        // 199), so the samples show each background stopping at the column boundary.
        assertEquals(Color.RED.getRGB(), image.getRGB(2, 20));
        assertEquals(Color.RED.getRGB(), image.getRGB(117, 20));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(123, 20));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(197, 20));
        // Row 1 covers y 40 to 79 and is scanned from 42 to 77. Left of x 120 is A2, which has no
        // cell, so every pixel there must stay white, while at least one non-white pixel must
        // appear in B2.
        boolean textInB2 = false;
        for (int x = 0; x < 200; x++) {
            for (int y = 42; y < 78; y++) {
                boolean text = image.getRGB(x, y) != Color.WHITE.getRGB();
                assertTrue(!text || x >= 120, "nothing drawn in A2 at " + x + "," + y);
                textInB2 |= text;
            }
        }
        assertTrue(textInB2, "text drawn inside B2");
    }
}
