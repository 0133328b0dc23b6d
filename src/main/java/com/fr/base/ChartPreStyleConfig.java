package com.fr.base;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's predefined chart colour styles, by name.
 */
public class ChartPreStyleConfig {

    private static final ChartPreStyleConfig INSTANCE = new ChartPreStyleConfig();

    private final Map<String, List<Color>> styles = new LinkedHashMap<String, List<Color>>();

    private ChartPreStyleConfig() {
    }

    public static ChartPreStyleConfig getInstance() {
        return INSTANCE;
    }

    public synchronized boolean containsName(String name) {
        return name != null && styles.containsKey(name);
    }

    /**
     * The colours of the style of that name, or an empty list.
     */
    public synchronized List<Color> getColors(String name) {
        List<Color> colors = styles.get(name);
        return colors == null ? new ArrayList<Color>() : new ArrayList<Color>(colors);
    }
}
