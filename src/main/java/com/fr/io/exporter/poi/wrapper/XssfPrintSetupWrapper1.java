/*
 * Adapts a shared-usermodel PrintSetup to POIPrintSetupAction, so print options can be set the
 * same way for both formats. These options are paper, orientation, scaling, fit-to-page counts,
 * and header and footer margins. Each method forwards its value unchanged.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.ss.usermodel.PrintSetup;

/**
 * 2007格式(XSSF/SXSSF)打印设置的包装.
 */
public class XssfPrintSetupWrapper1 implements POIPrintSetupAction {

    private PrintSetup setup;

    public XssfPrintSetupWrapper1(PrintSetup setup) {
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
