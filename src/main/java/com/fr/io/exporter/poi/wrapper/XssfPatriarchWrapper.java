/*
 * Places workbook pictures on an XSSFDrawing through POIPatriarchAction.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;

/**
 * 2007格式绘图层的包装.
 */
public class XssfPatriarchWrapper implements POIPatriarchAction<XSSFDrawing> {

    private XSSFDrawing patriarch;

    public XssfPatriarchWrapper(XSSFDrawing patriarch) {
        this.patriarch = patriarch;
    }

    @Override
    public void createPicture(POIClientAnchorAction anchor, int pictureIndex) {
        // Casts the anchor to the shared ClientAnchor type, so any anchor wrapper holding a
        // ClientAnchor works. Other types throw ClassCastException.
        patriarch.createPicture((ClientAnchor) anchor.getAnchor(), pictureIndex);
    }
}
