package com.fr.base;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map layers the server offers the GIS maps, by name, in the order added.
 */
public class MapLayerConf {

    private static final MapLayerConf INSTANCE = new MapLayerConf();

    private final Map<String, Object> layers = new LinkedHashMap<String, Object>();

    private MapLayerConf() {
    }

    public static MapLayerConf getInstance() {
        return INSTANCE;
    }

    public synchronized Object getMapLayer(String name) {
        return name == null ? null : layers.get(name);
    }

    public synchronized List<String> names() {
        return new ArrayList<String>(layers.keySet());
    }
}
