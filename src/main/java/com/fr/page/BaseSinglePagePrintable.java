/*
 * A Printable base that only carries the paper setting given at construction; printing itself is
 * left to subclasses.
 */
package com.fr.page;

import java.awt.print.Printable;

/**
 * 打印的一页，带它自己的纸张设置
 */
public abstract class BaseSinglePagePrintable implements Printable {

    private PaperSettingProvider paperSetting;

    protected BaseSinglePagePrintable(PaperSettingProvider paperSetting) {
        this.paperSetting = paperSetting;
    }

    /**
     * 这一页的纸张设置
     *
     * @return 纸张设置，没有时为null
     */
    public PaperSettingProvider getPaperSetting() {
        return paperSetting;
    }
}
