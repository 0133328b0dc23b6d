package com.fr.io.exporter.poi.wrapper;

/**
 * 对POI单元格样式的包装.
 *
 * @param <T> 被包装的POI样式类型
 */
public interface POICellStyleAction<T> {

    /**
     * 被包装的POI样式
     *
     * @return 样式
     */
    T getCellStyle();

    void setDataFormat(short format);

    void setFont(POIFontAction font);

    void setBorderTop(short border);

    void setBorderLeft(short border);

    void setBorderBottom(short border);

    void setBorderRight(short border);

    void setWrapText(boolean wrap);

    void setRotation(short rotation);

    /**
     * @param align POI水平对齐代码: 1左, 2居中, 3右
     */
    void setAlignment(short align);

    /**
     * @param align POI垂直对齐代码: 0上, 1居中, 2下
     */
    void setVerticalAlignment(short align);
}
