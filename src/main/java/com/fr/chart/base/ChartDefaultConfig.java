package com.fr.chart.base;

import java.util.HashMap;

/**
 * The values chart attributes start with, by attribute name; attributes write only what differs
 * from them.
 */
public class ChartDefaultConfig {

    /**
     * Defaults of a text: no rotation, alignment 0, no font.
     */
    public static final HashMap<String, Object> TEXT_ATTR_DEFAULT = new HashMap<String, Object>();

    /**
     * Defaults of the series style: opacity 1, no border, no fill.
     */
    public static final HashMap<String, Object> INFO_DEFAULT = new HashMap<String, Object>();

    static {
        TEXT_ATTR_DEFAULT.put("alignText", 0);
        TEXT_ATTR_DEFAULT.put("rotation", 0);
        INFO_DEFAULT.put("seriesAttrAlpha", new AttrAlpha());
        INFO_DEFAULT.put("seriesAttrBorder", new AttrBorder());
        INFO_DEFAULT.put("seriesAttrBackground", new AttrBackground());
    }

    private ChartDefaultConfig() {
    }
}
