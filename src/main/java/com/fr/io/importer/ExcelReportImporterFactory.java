/*
 * Maps the import type from the request to an importer. Only "cover", compared case-insensitively,
 * turns on cover mode.
 */
package com.fr.io.importer;

/**
 * 按导入方式（请求参数type）给出Excel导入填报的导入器
 */
public class ExcelReportImporterFactory {

    /**
     * 覆盖导入：Excel里没有值的可填报单元格被清空
     */
    public static final String TYPE_COVER = "cover";

    private ExcelReportImporterFactory() {
    }

    /**
     * 导入器
     *
     * @param type "cover" 为覆盖导入，其它（包括空）为只写入Excel里有值的单元格
     * @return 导入器
     */
    public static ExcelReportImporter createExcelImporter(String type) {
        // Calling equalsIgnoreCase on the constant keeps a null type from throwing; a null type
        // simply yields a non-cover importer.
        return new ExcelReportImporter(TYPE_COVER.equalsIgnoreCase(type));
    }
}
