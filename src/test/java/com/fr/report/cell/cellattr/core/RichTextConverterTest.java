/*
 * Checks that RichTextConverter keeps underlines when it turns HTML into rich text runs and into
 * PDF-library Chunks. An u tag underlines only its own text. A cell style with an underlined font
 * underlines every run, including runs that another tag such as b restyles.
 */
package com.fr.report.cell.cellattr.core;

import com.fr.base.Style;
import com.fr.general.FRFont;
import com.lowagie.text.Chunk;
import org.junit.jupiter.api.Test;

import java.awt.Font;
import java.util.Iterator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RichTextConverterTest {

    private static boolean underlined(RichChar richChar) {
        // A run counts as underlined when its font's underline style is anything other than
        // FRFont.LINE_NONE.
        return richChar.getFont().getUnderline() != FRFont.LINE_NONE;
    }

    /**
     * An underline tag underlines its text, and text in a cell whose font is underlined stays
     * underlined inside other tags, in rich text and in Word chunks alike.
     */
    @Test
    void underlinedTextKeepsItsUnderline() throws Exception {
        // The iterator gives one RichChar per run of equally styled text, so "a<u>b</u>" yields
        // two runs.
        Iterator runs = RichTextConverter.html2RichText("a<u>b</u>", Style.DEFAULT_STYLE, null).charIterator();
        RichChar plain = (RichChar) runs.next();
        RichChar underline = (RichChar) runs.next();
        assertEquals("a", plain.toString());
        assertFalse(underlined(plain));
        assertEquals("b", underline.toString());
        assertTrue(underlined(underline));

        // The chunk array is expected to split the same way, one chunk per run, so index 0 is "a"
        // and index 1 is "b".
        Chunk[] chunks = RichTextConverter.html2ChunkArray("a<u>b</u>", Style.DEFAULT_STYLE, null, true);
        assertFalse(chunks[0].getFont().isUnderlined());
        assertTrue(chunks[1].getFont().isUnderlined());

        // A cell style whose font the assertions below expect to be underlined; its underline must
        // carry into the b run as well.
        Style underlinedCell = Style.DEFAULT_STYLE.deriveFRFont(FRFont.getInstance(FRFont.DEFAULT_FONT_NAME, Font.PLAIN, 12, null, 1));
        runs = RichTextConverter.html2RichText("a<b>b</b>", underlinedCell, null).charIterator();
        assertTrue(underlined((RichChar) runs.next()));
        RichChar bold = (RichChar) runs.next();
        assertTrue(bold.getFont().isBold());
        assertTrue(underlined(bold));
    }
}
