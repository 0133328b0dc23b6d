/*
 * Resolves the paper setting for one sheet and exposes its margins, paper size and orientation.
 * Each getter returns a default when no setting was found. The constructor picks the setting once,
 * and the getters only read it.
 */
package com.fr.io.exporter.poi.wrapper;

import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportSettingsProvider;

import java.util.List;

/**
 * 一个sheet导出时用的纸张设置: 工作簿给出的纸张设置列表中该sheet的一项, 没有时取报表自己的设置.
 */
public class PaperSettingWrapper {

    /**
     * Null when neither the list nor the report settings supplied a setting. Every getter checks
     * for this.
     */
    private PaperSettingProvider paperSetting;

    /**
     * @param paperSettingList 各sheet的纸张设置, 可为null
     * @param reportIndex      sheet序号
     * @param reportSettings   报表页面设置
     */
    public PaperSettingWrapper(List paperSettingList, int reportIndex, ReportSettingsProvider reportSettings) {
        // An index outside the list, including a negative one, falls through to the report's own
        // setting instead of throwing. A null entry in the list does the same.
        if (paperSettingList != null && reportIndex >= 0 && reportIndex < paperSettingList.size()) {
            paperSetting = (PaperSettingProvider) paperSettingList.get(reportIndex);
        }
        if (paperSetting == null && reportSettings != null) {
            paperSetting = reportSettings.getPaperSetting();
        }
    }

    /**
     * @return 上、左、下、右边距, 英寸; 没有纸张设置时为null
     */
    public double[] getMargin() {
        if (paperSetting == null || paperSetting.getMargin() == null) {
            return null;
        }
        Margin margin = paperSetting.getMargin();
        // The order is top, left, bottom, right, so callers must index the array that way rather
        // than clockwise.
        return new double[]{
                margin.getTop().toINCHValue4Scale3(),
                margin.getLeft().toINCHValue4Scale3(),
                margin.getBottom().toINCHValue4Scale3(),
                margin.getRight().toINCHValue4Scale3()
        };
    }

    public PaperSize getPaperSize() {
        return paperSetting == null ? null : paperSetting.getPaperSize();
    }

    /**
     * @return 方向, 1为横向; 没有纸张设置时为0(纵向)
     */
    public int getOrientation() {
        return paperSetting == null ? 0 : paperSetting.getOrientation();
    }
}
