/*
 * Lists the map service's styles, each pairing a style address with a localisation key for its
 * display name.
 */
package com.fr.plugin.chart.type;

import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The map styles of the GaoDe map service, each with its style URL.
 */
public enum GaoDeGisType {
    BLUE("amap://styles/blue", "Fine-Engine_Chart_GaoDe_Blue"),
    DARK("amap://styles/dark", "Fine-Engine_Chart_GaoDe_Dark"),
    FRESH("amap://styles/fresh", "Fine-Engine_Chart_GaoDe_Fresh"),
    GREY("amap://styles/grey", "Fine-Engine_Chart_GaoDe_Grey"),
    MAC_ARON("amap://styles/macaron", "Fine-Engine_Chart_GaoDe_Macaron"),
    WHITE_SMOKE("amap://styles/whitesmoke", "Fine-Engine_Chart_GaoDe_Whitesmoke");

    private final String url;
    private final String locKey;

    GaoDeGisType(String url, String locKey) {
        this.url = url;
        this.locKey = locKey;
    }

    public String getUrl() {
        return url;
    }

    /**
     * @return the display names of all styles, in order
     */
    public static List<String> getGaoDeGisTypeNames() {
        List<String> names = new ArrayList<String>();
        // Names follow declaration order, so a name's position in the list equals its style's
        // ordinal (index 4 is MAC_ARON), and reordering the constants changes that mapping.
        for (GaoDeGisType type : values()) {
            // Each call asks the current locale provider, so the names follow the language in
            // effect at that moment.
            names.add(InterProviderFactory.getProvider().getLocText(type.locKey));
        }
        return names;
    }
}
