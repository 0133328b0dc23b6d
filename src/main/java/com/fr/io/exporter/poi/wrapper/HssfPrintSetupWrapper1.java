/*
 * Adapts an HSSFPrintSetup to POIPrintSetupAction, so print options can be set the same way for
 * both formats. These options are paper, orientation, scaling, fit-to-page counts, and header and
 * footer margins. Each method forwards its value unchanged.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.hssf.usermodel.HSSFPrintSetup;

/**
 * HSSF打印设置的包装.
 */
public class HssfPrintSetupWrapper1 implements POIPrintSetupAction {

    private HSSFPrintSetup setup;

    public HssfPrintSetupWrapper1(HSSFPrintSetup setup) {
        this.setup = setup;
    }

    @Override
    public void setPaperSize(short size) {
        setup.setPaperSize(size);
    }

    @Override
    public void setLandscape(boolean landscape) {
        setup.setLandscape(landscape);
    }

    /**
     * The scale is passed through as given, and no range check is done at this level.
     */
    @Override
    public void setScale(short scale) {
        setup.setScale(scale);
    }

    @Override
    public void setFitWidth(short width) {
        setup.setFitWidth(width);
    }

    @Override
    public void setFitHeight(short height) {
        setup.setFitHeight(height);
    }

    @Override
    public void setHeaderMargin(double margin) {
        setup.setHeaderMargin(margin);
    }

    @Override
    public void setFooterMargin(double margin) {
        setup.setFooterMargin(margin);
    }
}
