/*
 * Takes the horizontal and vertical printer offsets from the print settings that ReportUtils
 * resolves for the session's context book. It converts them from millimetres to points so printed
 * pages can be shifted by them.
 */
package com.fr.web.core.service;

import com.fr.base.print.PrintSettingsAttrMark;
import com.fr.report.core.ReportUtils;
import com.fr.web.core.ReportSessionIDInfor;

/**
 * 打印偏移：按模板（没有时按服务器）的打印设置，把打印机的水平、垂直偏移从毫米换成磅（1/72英寸），
 * 打印输出的页按它平移
 */
public class PrintOffsetCalculator {

    private static final float POINTS_PER_INCH = 72f;
    private static final float MM_PER_INCH = 25.4f;

    /**
     * 计算会话打印时的偏移
     *
     * @param sessionIDInfor 报表会话
     * @return 水平与垂直偏移，磅
     */
    public float[] calculateOffset(ReportSessionIDInfor sessionIDInfor) {
        PrintSettingsAttrMark printSettings = ReportUtils.getPrintSettingsFromWorkbookAndGlobal(sessionIDInfor.getContextBook());
        return new float[]{mmToPoint(printSettings.getHorizontalOffset()), mmToPoint(printSettings.getVerticalOffset())};
    }

    private static float mmToPoint(float mm) {
        // Multiplies by 72 points per inch and divides by 25.4 mm per inch: an offset of 10 mm
        // gives 10 × 72 / 25.4 ≈ 28.35 points.
        return mm * POINTS_PER_INCH / MM_PER_INCH;
    }
}
