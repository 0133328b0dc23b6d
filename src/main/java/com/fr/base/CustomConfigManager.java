package com.fr.base;

/**
 * Export and check settings of the server: Excel size adjustments, full images in Excel, widget
 * checks, and how polygon blocks are shown.
 */
public class CustomConfigManager {

    private static final CustomConfigManager INSTANCE = new CustomConfigManager();

    private double excelAdjustHeight = 1;

    private double excelAdjustWidth = 1;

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
    public double getExcelAdjustHeight() {
        return excelAdjustHeight;
    }

    public void setExcelAdjustHeight(double excelAdjustHeight) {
        this.excelAdjustHeight = excelAdjustHeight;
    }

    /**
     * Factor applied to column widths in Excel export.
     */
    public double getExcelAdjustWidth() {
        return excelAdjustWidth;
    }

    public void setExcelAdjustWidth(double excelAdjustWidth) {
        this.excelAdjustWidth = excelAdjustWidth;
    }

    public boolean isExportFullImg4Excel() {
        return exportFullImg4Excel;
    }

    public void setExportFullImg4Excel(boolean exportFullImg4Excel) {
        this.exportFullImg4Excel = exportFullImg4Excel;
    }

    public boolean isCheckWidget() {
        return checkWidget;
    }

    public void setCheckWidget(boolean checkWidget) {
        this.checkWidget = checkWidget;
    }

    public boolean isPolyBlocksShowInOne() {
        return polyBlocksShowInOne;
    }

    public void setPolyBlocksShowInOne(boolean polyBlocksShowInOne) {
        this.polyBlocksShowInOne = polyBlocksShowInOne;
    }
}
