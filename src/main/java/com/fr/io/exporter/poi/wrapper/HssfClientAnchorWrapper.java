/*
 * Adapts an HSSFClientAnchor to POIClientAnchorAction. HssfPatriarchWrapper casts the result of
 * getAnchor back to HSSFClientAnchor when it places a picture.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;

/**
 * HSSF锚点的包装.
 */
public class HssfClientAnchorWrapper implements POIClientAnchorAction<HSSFClientAnchor> {

    private HSSFClientAnchor anchor;

    public HssfClientAnchorWrapper(HSSFClientAnchor anchor) {
        this.anchor = anchor;
    }

    @Override
    public HSSFClientAnchor getAnchor() {
        return anchor;
    }

    @Override
    public void setAnchorType(int type) {
        anchor.setAnchorType(type);
    }
}
