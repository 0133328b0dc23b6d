package com.fr.plugin.chart.type;

import com.fr.locale.InterProviderFactory;

/**
 * The tile layer under a map: chosen automatically, none, one of the predefined layers, the
 * GaoDe map service, or a custom tile or WMS layer.
 */
public enum GISLayerType {
    AUTO("auto", "Fine-Engine_Chart_Layer_Auto"),
    LAYER_NULL("none", "Fine-Engine_Chart_Layer_Null"),
    PREDEFINED_LAYER("predefined", "Fine-Engine_Chart_Layer_Predefined"),
    GAO_DE_API("gaode", "Fine-Engine_Chart_Layer_GaoDe"),
    CUSTOM_TILE_LAYER("customTile", "Fine-Engine_Chart_Custom_Tile_Layer"),
    CUSTOM_WMS_LAYER("customWMS", "Fine-Engine_Chart_Custom_WMS_Layer");

    private final String stringType;
    private final String locKey;

    GISLayerType(String stringType, String locKey) {
        this.stringType = stringType;
        this.locKey = locKey;
    }

    public String getStringType() {
        return stringType;
    }

    /**
     * @return the display name of the layer type
     */
    public static String getLocString(GISLayerType type) {
        return InterProviderFactory.getProvider().getLocText(type.locKey);
    }
}
