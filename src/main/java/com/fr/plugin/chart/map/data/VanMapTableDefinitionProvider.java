package com.fr.plugin.chart.map.data;

/**
 * TODO-DOC
 */
public interface VanMapTableDefinitionProvider {
}
