package com.fr.base;

/**
 * Export and check settings of the server: Excel size adjustments, full images in Excel, widget
 * checks, and how polygon blocks are shown.
 */
public class CustomConfigManager {

    private static final CustomConfigManager INSTANCE = new CustomConfigManager();

    /**
     * Row heights are given in points and Excel takes twentieths of a point.
     */
    private float excelAdjustHeight = 20;

    /**
     * Column widths are given in pixels and Excel takes 1/256 of a character width (7 pixels).
     */
    private double excelAdjustWidth = 256.0 / 7;

    private boolean exportFullImg4Excel = false;

    private boolean checkWidget = true;

    private boolean polyBlocksShowInOne = false;

    protected CustomConfigManager() {
    }

    public static CustomConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Factor applied to row heights in Excel export.
     */
    public float getExcelAdjustHeight() {
        return excelAdjustHeight;
    }

    /**
     * Factor applied to column widths in Excel export.
     */
    public double getExcelAdjustWidth() {
        return excelAdjustWidth;
    }

    public boolean isExportFullImg4Excel() {
        return exportFullImg4Excel;
    }

    public boolean isCheckWidget() {
        return checkWidget;
    }

    public boolean isPolyBlocksShowInOne() {
        return polyBlocksShowInOne;
    }
}
