/*
 * Holds the settings of the native print client: printer, copies, which pages, fit-to-paper and
 * scale, and sheet selection. It also holds orientation, paper and margin, each with a flag to
 * follow the report's own page setup, plus the client's port and download addresses. Every field
 * has a default. A new object therefore prints all pages once at 100 percent with an empty printer
 * name and the report's page setup.
 */
package com.fr.base.print;

import com.fr.base.Margin;
import com.fr.base.PaperSize;

import java.io.Serializable;

/**
 * 本地打印（打印客户端）的设置：打印机、份数、页码范围、纸张、方向、边距、缩放，
 * 以及打印客户端的端口与下载地址
 */
public class NativePrintAttr implements Serializable {

    /**
     * A fixed serial version keeps saved settings readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 打印客户端默认监听的端口
     */
    private static final int DEFAULT_PRINT_PORT = 9092;

    private static final int DEFAULT_SCALE_PERCENT = 100;

    /**
     * 打印哪些页
     */
    public enum PageType {
        /**
         * 全部页
         */
        ALL(0),
        /**
         * 当前页
         */
        CURRENT(1),
        /**
         * 指定页码范围（见 {@link NativePrintAttr#getArea()}）
         */
        SPECIFIED(2);

        /**
         * getIndex gives 0, 1 and 2 for ALL, CURRENT and SPECIFIED; unlike the ordinal, these
         * numbers stay fixed if the constants are reordered.
         */
        private final int index;

        PageType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    private String printerName = "";
    private int copy = 1;
    private PageType pageType = PageType.ALL;
    private String area = "";
    private boolean fitPaperSize = false;
    /**
     * A percentage, so the default of 100 means actual size.
     */
    private int scalePercent = DEFAULT_SCALE_PERCENT;
    private boolean needSelectSheet = false;

    /**
     * Each inherit flag defaults to true, so orientation, paper and margin start out following the
     * report's own page setup rather than the values beside them.
     */
    private boolean inheritPageLayoutSetting = true;
    private int orientation = 0;
    private boolean inheritPagePaperSetting = true;
    private PaperSize paperSize = new PaperSize();
    private boolean inheritPageMarginSetting = true;
    private Margin margin = new Margin();

    private int printPort = DEFAULT_PRINT_PORT;
    /**
     * By default the client downloads from the default address, and both custom addresses start
     * empty.
     */
    private boolean useDefaultDownloadUrl = true;
    private String customDownloadUrlWin = "";
    private String customDownloadUrlMac = "";

    public String getPrinterName() {
        return printerName;
    }

    public int getCopy() {
        return copy;
    }

    public PageType getPageType() {
        return pageType;
    }

    /**
     * 指定的页码范围，例如 "1-3,5"
     */
    public String getArea() {
        return area;
    }

    public boolean isFitPaperSize() {
        return fitPaperSize;
    }

    public int getScalePercent() {
        return scalePercent;
    }

    public boolean isNeedSelectSheet() {
        return needSelectSheet;
    }

    /**
     * 方向是否沿用报表的页面设置
     */
    public boolean isInheritPageLayoutSetting() {
        return inheritPageLayoutSetting;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * 纸张是否沿用报表的页面设置
     */
    public boolean isInheritPagePaperSetting() {
        return inheritPagePaperSetting;
    }

    public PaperSize getPaperSize() {
        return paperSize;
    }

    /**
     * 边距是否沿用报表的页面设置
     */
    public boolean isInheritPageMarginSetting() {
        return inheritPageMarginSetting;
    }

    public Margin getMargin() {
        return margin;
    }

    public int getPrintPort() {
        return printPort;
    }

    public boolean isUseDefaultDownloadUrl() {
        return useDefaultDownloadUrl;
    }

    public String getCustomDownloadUrlWin() {
        return customDownloadUrlWin;
    }

    public String getCustomDownloadUrlMac() {
        return customDownloadUrlMac;
    }
}
