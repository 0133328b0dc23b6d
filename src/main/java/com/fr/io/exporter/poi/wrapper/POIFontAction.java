package com.fr.io.exporter.poi.wrapper;

/**
 * 对POI字体的包装. 包装的字体可以后设, 以便先查缓存再新建.
 *
 * @param <T> 被包装的POI字体类型
 */
public interface POIFontAction<T> {

    /**
     * 被包装的POI字体, 还没有时为null
     *
     * @return 字体
     */
    T getFont();

    /**
     * 设置被包装的POI字体
     *
     * @param font 字体, 类型须为T
     */
    void setFont(Object font);

    /**
     * @param height 字高, 单位为1/20磅
     */
    void setFontHeight(short height);

    void setFontHeightInPoints(short height);

    void setFontName(String name);

    /**
     * @param weight 700粗体, 400常规
     */
    void setBoldweight(short weight);

    void setItalic(boolean italic);

    void setStrikeout(boolean strikeout);

    /**
     * @param offset 0常规, 1上标, 2下标
     */
    void setTypeOffset(short offset);

    /**
     * @param underline 0无, 1单线, 2双线
     */
    void setUnderline(byte underline);

    void setCharSet(byte charset);
}
