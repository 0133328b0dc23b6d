package com.fr.web.core.service;

import com.fr.base.ServerConfig;
import com.fr.base.print.PrintSettingsAttrMark;
import com.fr.web.core.ReportSessionIDInfor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

/**
 * Print offsets (fs_print, native, applet_print): the printer's offsets of the print settings,
 * turned from millimetres into points.
 */
class PrintOffsetCalculatorTest {

    private final PrintSettingsAttrMark original = ServerConfig.getInstance().getPrintSettings();

    @AfterEach
    void restore() {
        ServerConfig.getInstance().setPrintSettings(original);
    }

    @Test
    void takesTheServersOffsetsForATemplateWithoutItsOwn() {
        PrintSettingsAttrMark settings = new PrintSettingsAttrMark();
        settings.setHorizontalOffset(25.4f);
        settings.setVerticalOffset(-12.7f);
        ServerConfig.getInstance().setPrintSettings(settings);

        float[] offset = new PrintOffsetCalculator().calculateOffset(new ReportSessionIDInfor(new HashMap()));
        assertArrayEquals(new float[]{72f, -36f}, offset, 0.001f);
    }
}
