package com.fr.page;

import com.fr.json.JSONObject;
import com.fr.stable.unit.UNIT;

import java.awt.image.BufferedImage;
import java.io.PrintWriter;

/**
 * 一张报表页：纸张、页边距、页眉页脚和页上的各块
 */
public interface ReportPageProvider extends Cloneable {

    /**
     * 换成另一分辨率下的这一页
     *
     * @param resolution 分辨率
     * @return 这一页
     */
    ReportPageProvider deriveResolution(int resolution);

    ClippedPageProvider[] getPages();

    void addClippedPage(ClippedPageProvider clippedPage);

    ReportSettingsProvider getReportSettings();

    ReportPageAttrProvider getReportPageAttr();

    ReportHFProvider getHeader();

    ReportHFProvider getFooter();

    /**
     * The header of one kind of page (Word export writes the kinds as RTF header groups).
     *
     * @param type 0 the default one, 1 odd pages, 3 even pages, 4 the first page
     * @return the header, null when the page has none of that kind
     */
    ReportHFProvider getHeader(int type);

    /**
     * The footer of one kind of page, kinds as for {@link #getHeader(int)}.
     *
     * @param type kind of page
     * @return the footer, null when the page has none of that kind
     */
    ReportHFProvider getFooter(int type);

    UNIT getPaperWidth();

    UNIT getPaperHeight();

    UNIT getMarginTop();

    UNIT getMarginLeft();

    UNIT getMarginBottom();

    UNIT getMarginRight();

    int getCurrentPageNumber();

    void setCurrentPageNumber(int currentPageNumber);

    int getTotalPages();

    void setTotalPages(int totalPages);

    int getFirstPage();

    int getBsCurrentPageNumber();

    int getBsTotalPageNumber();

    /**
     * 页在报表中的位置：横向第几块、纵向第几块
     *
     * @return x, y
     */
    int[] getXY();

    int getWebPageWidth();

    int getWebPageHeight();

    /**
     * 把页码写进输出
     *
     * @param output 输出
     * @throws Exception 出错
     */
    void writePageIndex(JSONObject output) throws Exception;

    /**
     * 写出网页中这一页用到的脚本
     *
     * @param out 输出
     */
    void writeScriptForWebPage(PrintWriter out);

    /**
     * 画成图片
     *
     * @return 图片
     */
    BufferedImage toImage();

    /**
     * 画成图片
     *
     * @param isPrint            是否打印
     * @param isShowAsImageInWeb 是否在网页中显示为图片
     * @return 图片
     */
    BufferedImage toImage(boolean isPrint, boolean isShowAsImageInWeb);

    Object clone() throws CloneNotSupportedException;
}
