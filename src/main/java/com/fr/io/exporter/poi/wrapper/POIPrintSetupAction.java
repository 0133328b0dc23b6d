/*
 * Shared print-setup operations, implemented for both formats by HssfPrintSetupWrapper1 and
 * XssfPrintSetupWrapper1, which forward each value unchanged.
 */
package com.fr.io.exporter.poi.wrapper;

/**
 * 对POI打印设置的包装.
 */
public interface POIPrintSetupAction {

    /**
     * @param size POI纸张代码
     */
    void setPaperSize(short size);

    void setLandscape(boolean landscape);

    /**
     * @param scale 缩放百分比
     */
    void setScale(short scale);

    void setFitWidth(short width);

    void setFitHeight(short height);

    void setHeaderMargin(double margin);

    void setFooterMargin(double margin);
}
