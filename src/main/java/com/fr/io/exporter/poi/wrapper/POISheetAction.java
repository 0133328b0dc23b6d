package com.fr.io.exporter.poi.wrapper;

/**
 * 对POI工作表的包装.
 *
 * @param <T> 被包装的POI工作表类型
 */
public interface POISheetAction<T> {

    /**
     * 在该列之后分页
     *
     * @param column 列号
     */
    void setColumnBreak(short column);

    /**
     * 在该行之后分页
     *
     * @param row 行号
     */
    void setRowBreak(int row);

    /**
     * @param margin 边距位置, 取POI Sheet的边距常量
     * @param size   英寸
     */
    void setMargin(short margin, double size);

    void setHorizontallyCenter(boolean value);

    void setVerticallyCenter(boolean value);
}
