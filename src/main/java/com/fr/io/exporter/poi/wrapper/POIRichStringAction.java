package com.fr.io.exporter.poi.wrapper;

/**
 * 对POI富文本的包装.
 *
 * @param <T> 被包装的POI富文本类型
 */
public interface POIRichStringAction<T> {

    /**
     * 被包装的富文本
     *
     * @return 富文本
     */
    T getRichString();

    /**
     * 给[start, end)之间的字符设置字体
     *
     * @param start 开始位置
     * @param end   结束位置(不含)
     * @param font  字体
     */
    void applyFont(int start, int end, POIFontAction font);
}
