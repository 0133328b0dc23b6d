/*
 * Turns the GIS layer choices offered in a selector into layer types and configuration.
 * getLayerItems lists the configured layer names and then adds the localized labels for a custom
 * tile layer and a custom WMS layer; getGaoDeLayerItems lists the GaoDe type names and then adds
 * the "no layer" label. getGisLayerType maps a chosen label back to a type by comparing it with
 * the same localized strings, so the lists and the classification must use matching labels.
 */
package com.fr.plugin.chart.map.server;

import com.fr.base.MapLayerConf;
import com.fr.base.MapTileLayer;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.plugin.chart.type.GISLayerType;
import com.fr.plugin.chart.type.GaoDeGisType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapLayerConfigManager {

    public static MapTileLayer getMapTileLayer(String name) {
        return (MapTileLayer) MapLayerConf.getInstance().getMapLayer(name);
    }

    public static String[] getLayerItems() {
        List<String> layers = MapLayerConf.getInstance().names();
        List<String> iconLayers = new ArrayList<String>();
        iconLayers.addAll(layers);
        // The two custom entries are appended after every configured name, so they are always the
        // last two items.
        iconLayers.add(GISLayerType.getLocString(GISLayerType.CUSTOM_TILE_LAYER));
        iconLayers.add(GISLayerType.getLocString(GISLayerType.CUSTOM_WMS_LAYER));
        return iconLayers.toArray(new String[0]);
    }

    public static String[] getGaoDeLayerItems() {
        List<String> layers = GaoDeGisType.getGaoDeGisTypeNames();
        List<String> iconLayers = new ArrayList<String>();
        iconLayers.addAll(layers);
        // The "no layer" entry is appended last, after every GaoDe type name.
        iconLayers.add(GISLayerType.getLocString(GISLayerType.LAYER_NULL));
        return iconLayers.toArray(new String[0]);
    }

    /**
     * The checks run in order: custom tile, custom WMS, no layer, auto. Any value that matches
     * none of these labels, such as a configured layer name, stays PREDEFINED_LAYER.
     */
    public static GISLayerType getGisLayerType(String value) {
        GISLayerType result = GISLayerType.PREDEFINED_LAYER;
        if (isCustomLayer(value)) {
            result = GISLayerType.CUSTOM_TILE_LAYER;
        } else if (isCustomWmsLayer(value)) {
            result = GISLayerType.CUSTOM_WMS_LAYER;
        } else if (isLayerNull(value)) {
            result = GISLayerType.LAYER_NULL;
        } else if (isLayerAuto(value)) {
            result = GISLayerType.AUTO;
        }
        return result;
    }

    public static boolean isCustomLayer(String value) {
        return ComparatorUtils.equals(value, GISLayerType.getLocString(GISLayerType.CUSTOM_TILE_LAYER));
    }

    public static boolean isCustomWmsLayer(String value) {
        return ComparatorUtils.equals(value, GISLayerType.getLocString(GISLayerType.CUSTOM_WMS_LAYER));
    }

    public static boolean isLayerNull(String value) {
        return ComparatorUtils.equals(value, GISLayerType.getLocString(GISLayerType.LAYER_NULL));
    }

    public static boolean isLayerAuto(String value) {
        return ComparatorUtils.equals(value, GISLayerType.getLocString(GISLayerType.AUTO));
    }

    public static boolean isTileLayer(MapTileLayer mapTileLayer) {
        return ComparatorUtils.equals(mapTileLayer.getType(), MapTileLayer.TILE_LAYER);
    }

    /**
     * Only layer names whose map flag is true go into the array, in the map's iteration order; an
     * empty map gives an empty array.
     */
    public static JSONArray getWmsLayerArray(MapTileLayer mapTileLayer) {
        Map<String, Boolean> wmsLayers = mapTileLayer.getWMSLayers();
        JSONArray wmsArray = JSONArray.create();
        for (Map.Entry<String, Boolean> entry : wmsLayers.entrySet()) {
            if (entry.getValue()) {
                wmsArray.put(entry.getKey());
            }
        }
        return wmsArray;
    }
}
