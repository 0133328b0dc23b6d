/*
 * Places workbook pictures on an HSSF drawing layer through POIPatriarchAction.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;

/**
 * HSSF绘图层的包装.
 */
public class HssfPatriarchWrapper implements POIPatriarchAction<HSSFPatriarch> {

    private HSSFPatriarch patriarch;

    public HssfPatriarchWrapper(HSSFPatriarch patriarch) {
        this.patriarch = patriarch;
    }

    @Override
    public void createPicture(POIClientAnchorAction anchor, int pictureIndex) {
        // The anchor wrapper must hold an HSSFClientAnchor, as HssfClientAnchorWrapper does. Any
        // other anchor type throws ClassCastException.
        patriarch.createPicture((HSSFClientAnchor) anchor.getAnchor(), pictureIndex);
    }
}
