package com.fr.plugin.chart.map.data;

/**
 * A data set definition of map data: whether its rows find their places by area name (true) or by
 * longitude and latitude (false).
 */
public interface VanMapTableDefinitionProvider {

    /**
     * @return whether the rows are placed by their area name
     */
    boolean isUseAreaName();

    /**
     * @param useAreaName whether the rows are placed by their area name
     */
    void setUseAreaName(boolean useAreaName);
}
