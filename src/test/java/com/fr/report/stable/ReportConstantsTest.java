package com.fr.report.stable;

import com.fr.base.PaperSize;
import com.fr.stable.unit.MM;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Page setup: a paper is chosen by name (change_page_setup, print_paper_setting) and a report's
 * paper size is shown under its name (read_page_setup_tpl).
 */
class ReportConstantsTest {

    private static Object nameOf(PaperSize size) {
        for (Object[] nameSize : ReportConstants.PaperSizeNameSizeArray) {
            if (size.equals(nameSize[1])) {
                return nameSize[0];
            }
        }
        return null;
    }

    @Test
    void namesAPaperBySize() {
        assertEquals("A4", nameOf(new PaperSize(new MM(210), new MM(297))));
        assertEquals("A4", nameOf(new PaperSize()));
        assertNull(nameOf(new PaperSize(new MM(100), new MM(100))));
    }
}
