/*
 * Checks that cloning a VanMapOneValueCDDefinition also copies its custom match map. Adding a pair
 * to the clone's matches leaves the original with its single pair.
 */
package com.fr.plugin.chart.map.data;

import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Copies of the map data definition of a multi-series map.
 */
public class VanMapOneValueCDDefinitionTest {

    @Test
    public void editingTheCloneMatchesLeavesTheOriginalMatches() throws CloneNotSupportedException {
        Map<String, String> matches = new LinkedHashMap<String, String>();
        matches.put("Jiangsu", "Jiangsu Province");
        VanMapOneValueCDDefinition definition = new VanMapOneValueCDDefinition();
        // The original holds one pair, so any pair added through a shared map would raise its size
        // above 1.
        definition.getMatchResult().setCustomResult(matches);

        VanMapOneValueCDDefinition cloned = (VanMapOneValueCDDefinition) definition.clone();
        cloned.getMatchResult().getCustomResult().put("Tibet", "Tibet Autonomous Region");

        assertEquals(1, definition.getMatchResult().getCustomResult().size());
        assertEquals(2, cloned.getMatchResult().getCustomResult().size());
    }
}
