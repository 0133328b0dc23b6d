package com.fr.io.exporter.poi.wrapper;

/**
 * 对POI单元格的包装, 让同一段导出代码既能写HSSF的单元格也能写XSSF的单元格.
 *
 * @param <T> 被包装的POI单元格类型
 */
public interface POICellAction<T> {

    /**
     * 被包装的POI单元格
     *
     * @return 单元格
     */
    T getCell();

    /**
     * 设置单元格类型, 取POI的类型常量: 0数字, 1文本, 2公式
     *
     * @param type 类型
     */
    void setCellType(int type);

    /**
     * 写入文本
     *
     * @param value 文本
     */
    void setCellValue(String value);

    /**
     * 写入数字
     *
     * @param value 数字
     */
    void setCellValue(double value);

    /**
     * 写入公式(不带等号)
     *
     * @param formula 公式
     */
    void setCellFormula(String formula);

    /**
     * 读回单元格里的公式
     *
     * @return 公式
     */
    String getCellFormula();
}
