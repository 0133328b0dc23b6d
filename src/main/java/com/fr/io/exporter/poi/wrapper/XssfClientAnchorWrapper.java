/*
 * Adapts a shared-usermodel ClientAnchor. XssfPatriarchWrapper casts the result of getAnchor back
 * to ClientAnchor when it places a picture.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.ss.usermodel.ClientAnchor;

/**
 * 2007格式锚点的包装.
 */
public class XssfClientAnchorWrapper implements POIClientAnchorAction<ClientAnchor> {

    private ClientAnchor anchor;

    public XssfClientAnchorWrapper(ClientAnchor anchor) {
        this.anchor = anchor;
    }

    @Override
    public ClientAnchor getAnchor() {
        return anchor;
    }

    @Override
    public void setAnchorType(int type) {
        anchor.setAnchorType(type);
    }
}
