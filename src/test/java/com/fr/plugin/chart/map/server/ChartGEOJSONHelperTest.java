/*
 * Tests how ChartGEOJSONHelper lists the areas of a GeoJSON map and matches data names to them.
 * setUp points the shared web root at a temporary folder and writes a map with three polygons and
 * one point, and tearDown restores the old root. matchArea resolves a single name against a set of
 * area names, and matchAreaList resolves many names with user replacements taking precedence.
 */
package com.fr.plugin.chart.map.server;

import com.fr.base.FRContext;
import com.fr.chartx.TwoTuple;
import com.fr.plugin.chart.type.MapType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.tree.DefaultMutableTreeNode;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Matching data names with the areas of a small GeoJSON map in a workspace the test makes.
 */
public class ChartGEOJSONHelperTest {

    /**
     * Resolved under WEB-INF of the current web root, where writeTestMap puts the file.
     */
    static final String MAP_URL = "assets/map/geographic/Test.json";

    @TempDir
    File webRoot;

    private String oldWebRoot;

    /**
     * Writes a map with three areas and one point into the workspace of the web root.
     */
    static void writeTestMap(File webRoot) throws IOException {
        File file = new File(webRoot, "WEB-INF/" + MAP_URL);
        file.getParentFile().mkdirs();
        // The Nanjing feature has Point geometry, so an area listing is expected to leave it out.
        String json = "{\"type\":\"FeatureCollection\",\"features\":["
                + area("Jiangsu Province") + "," + area("Tibet Autonomous Region") + "," + area("Zhejiang Province") + ","
                + "{\"type\":\"Feature\",\"properties\":{\"name\":\"Nanjing\"},"
                + "\"geometry\":{\"type\":\"Point\",\"coordinates\":[118.8,32.0]}}]}";
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static String area(String name) {
        return "{\"type\":\"Feature\",\"properties\":{\"name\":\"" + name + "\"},"
                + "\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[0,0],[1,0],[1,1],[0,0]]]}}";
    }

    @BeforeEach
    public void setUp() throws IOException {
        // The web root path is shared state, so the old value is kept for tearDown.
        oldWebRoot = FRContext.getCommonOperator().getWebRootPath();
        FRContext.getCommonOperator().setWebRootPath(webRoot.getAbsolutePath());
        writeTestMap(webRoot);
    }

    @AfterEach
    public void tearDown() {
        FRContext.getCommonOperator().setWebRootPath(oldWebRoot);
    }

    @Test
    public void areasOfTheMapAreListedAndMatched() {
        // The second element of the returned pair is the set of area names; the tree node is not
        // checked here.
        TwoTuple<DefaultMutableTreeNode, Set<String>> tree = ChartGEOJSONHelper.getTreeNodeAndItems(MAP_URL, ChartGEOJSONHelper.DEFAULT_LEVEL, MapType.AREA);
        Set<String> items = tree.getSecond();
        assertTrue(items.contains("Jiangsu Province"));
        assertTrue(items.contains("Tibet Autonomous Region"));
        // the point is no area
        assertTrue(!items.contains("Nanjing"));

        Set<String> areas = new LinkedHashSet<String>(items);
        // An exact name matches itself, a short name such as "Jiangsu" finds the longer area name,
        // no match gives an empty string, and a null name gives null.
        assertEquals("Jiangsu Province", ChartGEOJSONHelper.matchArea("Jiangsu Province", areas));
        assertEquals("Jiangsu Province", ChartGEOJSONHelper.matchArea("Jiangsu", areas));
        assertEquals("Tibet Autonomous Region", ChartGEOJSONHelper.matchArea("Tibet", areas));
        assertEquals("", ChartGEOJSONHelper.matchArea("Atlantis", areas));
        assertNull(ChartGEOJSONHelper.matchArea(null, areas));
    }

    @Test
    public void userMatchesWinAndUnmatchedNamesMapToNull() {
        Set<String> areas = new LinkedHashSet<String>();
        areas.add("Jiangsu Province");
        areas.add("Zhejiang Province");
        Map<String, String> replace = new HashMap<String, String>();
        replace.put("JS", "Jiangsu Province");

        // "JS" resolves through the replacement map, "Zhejiang" is matched against the area set,
        // and "Atlantis" matches neither.
        Map<String, String> result = ChartGEOJSONHelper.matchAreaList(new Object[]{"JS", "Zhejiang", "Atlantis"}, areas, replace);

        assertEquals("Jiangsu Province", result.get("JS"));
        assertEquals("Zhejiang Province", result.get("Zhejiang"));
        // Unlike matchArea's empty string, an unmatched name stays in the result as a key mapped
        // to null.
        assertTrue(result.containsKey("Atlantis"));
        assertNull(result.get("Atlantis"));
    }
}
