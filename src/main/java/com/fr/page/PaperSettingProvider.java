/*
 * Paper size, orientation and margins, readable and writable as XML. An orientation equal to
 * LANDSCAPE makes ReportPage swap paper width and height.
 */
package com.fr.page;

import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.stable.xml.XMLable;

/**
 * 纸张设置：纸张大小、方向与页边距
 */
public interface PaperSettingProvider extends XMLable {

    /**
     * 横向
     */
    int LANDSCAPE = 1;

    PaperSize getPaperSize();

    void setPaperSize(PaperSize paperSize);

    int getOrientation();

    void setOrientation(int orientation);

    Margin getMargin();

    void setMargin(Margin margin);
}
