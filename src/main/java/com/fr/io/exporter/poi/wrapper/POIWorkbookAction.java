package com.fr.io.exporter.poi.wrapper;

/**
 * 对POI工作簿的包装.
 *
 * @param <T> 被包装的POI工作簿类型
 */
public interface POIWorkbookAction<T> {

    /**
     * 被包装的工作簿
     *
     * @return 工作簿
     */
    T getWorkbook();

    /**
     * 新建一个字体
     *
     * @return 字体
     */
    Object createFont();

    /**
     * 取工作簿中已有的字体
     *
     * @param index 序号
     * @return 字体
     */
    POIFontAction getFontAt(short index);

    int getNumberOfSheets();

    /**
     * @param name 工作表名
     * @return 该名称工作表的序号, 没有时为-1
     */
    int getSheetIndex(String name);

    void setSheetName(int index, String name);

    /**
     * 加入一张图片
     *
     * @param data 图片数据
     * @param type POI图片类型, 6为PNG
     * @return 图片序号
     */
    int addPicture(byte[] data, int type);
}
