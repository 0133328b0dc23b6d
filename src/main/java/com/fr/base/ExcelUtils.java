/*
 * Checks whether the POI classes needed for .xlsx export can be loaded from this class's loader,
 * looking up each listed name in turn.
 */
package com.fr.base;

/**
 * Excel相关的工具方法.
 */
public class ExcelUtils {

    /**
     * 导出2007格式要用到的POI类(OOXML和流式工作簿)
     */
    private static final String[] POI_2007_CLASSES = {
            "org.apache.poi.xssf.streaming.SXSSFWorkbook",
            "org.openxmlformats.schemas.spreadsheetml.x2006.main.CTWorksheet"
    };

    private ExcelUtils() {
    }

    /**
     * 类路径上是否有导出2007格式(.xlsx)要用的POI
     *
     * @return 是否支持
     */
    public static boolean checkThirdJarSupportPOI() {
        for (String className : POI_2007_CLASSES) {
            try {
                // Passing false skips static initialization; a LinkageError, such as a class found
                // without its dependencies, also counts as unsupported, and the first failure ends
                // the check.
                Class.forName(className, false, ExcelUtils.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                return false;
            }
        }
        return true;
    }
}
