package com.fr.page;

import com.fr.stable.ColumnRow;

import com.fr.general.Background;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLable;

/**
 * 报表设定：纸张、页眉页脚高度、背景与居中方式
 */
public interface ReportSettingsProvider extends XMLable {

    PaperSettingProvider getPaperSetting();

    void setPaperSetting(PaperSettingProvider paperSetting);

    UNIT getHeaderHeight();

    UNIT getFooterHeight();

    Background getBackground();

    boolean isPrintBackground();

    boolean isExportBackground();

    boolean isHorizontalCenterOnPage();

    boolean isVerticalCenterOnPage();

    int getShrinkToFitMode();

    /**
     * @return the cell whose rows above and columns to the left stay in place while filling in, or
     * null
     */
    ColumnRow getWriteFrozenColumnRow();
}
