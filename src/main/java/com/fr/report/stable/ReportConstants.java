/*
 * Holds report constants that need no instance, chiefly a table of named paper sizes. Each row is
 * a two-element Object array pairing the name with a PaperSize, width first, with metric papers in
 * millimetres and the others in inches, so callers must cast both elements.
 */
package com.fr.report.stable;

import com.fr.base.PaperSize;
import com.fr.stable.unit.INCH;
import com.fr.stable.unit.MM;

/**
 * 报表的常量
 */
public class ReportConstants {

    /**
     * 预定义的纸张：每项是纸张名与它的大小（纵向的宽、高），页面设置与打印按名字找纸张
     */
    public static final Object[][] PaperSizeNameSizeArray = {
            {"A3", new PaperSize(new MM(297), new MM(420))},
            {"A4", new PaperSize(new MM(210), new MM(297))},
            {"A5", new PaperSize(new MM(148), new MM(210))},
            {"B4", new PaperSize(new MM(250), new MM(353))},
            {"B5", new PaperSize(new MM(176), new MM(250))},
            {"JIS B4", new PaperSize(new MM(257), new MM(364))},
            {"JIS B5", new PaperSize(new MM(182), new MM(257))},
            {"Letter", new PaperSize(new INCH(8.5f), new INCH(11))},
            {"Legal", new PaperSize(new INCH(8.5f), new INCH(14))},
            {"Tabloid", new PaperSize(new INCH(11), new INCH(17))},
            {"Executive", new PaperSize(new INCH(7.25f), new INCH(10.5f))},
            {"16K", new PaperSize(new MM(184), new MM(260))},
            {"32K", new PaperSize(new MM(130), new MM(184))}
    };

    /**
     * The private constructor stops the class from being instantiated, so only its static members
     * can be used.
     */
    private ReportConstants() {
    }
}
