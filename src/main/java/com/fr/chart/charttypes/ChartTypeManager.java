package com.fr.chart.charttypes;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chart types the server knows, by chart id: for each, the name of the script object that
 * draws it in the browser, the scripts and style sheets it needs, the picture that shows the
 * type, and its display name. The web chart types of this program are known from the start.
 */
public class ChartTypeManager {

    /**
     * Script object that draws the web charts.
     */
    public static final String VAN_CHART_WRAPPER = "VanChart";


    private static final String[] VAN_CHART_IDS = {
            "VanChartBoxPlot", "VanChartBubblePlot", "VanChartScatterPlot", "VanChartFunnelPlot",
            "VanChartGanttPlot", "VanChartMapPlot", "VanChartDrillMapPlot", "VanChartMultiPiePlot",
            "VanChartStructurePlot", "VanChartWordCloudPlot", "VanChartCustomPlot"
    };

    private static final ChartTypeManager INSTANCE = new ChartTypeManager();

    private final Map<String, ChartType> types = new LinkedHashMap<String, ChartType>();

    private ChartTypeManager() {
        for (String id : VAN_CHART_IDS) {
            // The browser side of the web charts is served with the page, so they need no
            // scripts, style sheets or pictures of their own.
            register(id, new ChartType(VAN_CHART_WRAPPER, new String[0], new String[0], null, id));
        }
    }

    public static ChartTypeManager getInstance() {
        return INSTANCE;
    }

    /**
     * The manager, for callers that need it ready; it is made when the class loads.
     */
    public static ChartTypeManager getInstanceWithCheck() {
        return INSTANCE;
    }

    /**
     * Adds or replaces a chart type.
     */
    public void register(String chartID, ChartType type) {
        types.put(chartID, type);
    }

    public String getWrapperName(String chartID) {
        ChartType type = types.get(chartID);
        return type == null ? VAN_CHART_WRAPPER : type.wrapperName;
    }

    public String[] getRequiredJS(String chartID) {
        ChartType type = types.get(chartID);
        return type == null ? new String[0] : type.requiredJS.clone();
    }

    public String[] getRequiredCss(String chartID) {
        ChartType type = types.get(chartID);
        return type == null ? new String[0] : type.requiredCss.clone();
    }

    public String getImagePath(String chartID) {
        ChartType type = types.get(chartID);
        return type == null ? null : type.imagePath;
    }

    public String getPluginName(String chartID) {
        ChartType type = types.get(chartID);
        return type == null ? chartID : type.name;
    }

    /**
     * What the browser needs for one chart type.
     */
    public static class ChartType {
        private final String wrapperName;
        private final String[] requiredJS;
        private final String[] requiredCss;
        private final String imagePath;
        private final String name;

        public ChartType(String wrapperName, String[] requiredJS, String[] requiredCss, String imagePath, String name) {
            this.wrapperName = wrapperName;
            this.requiredJS = requiredJS;
            this.requiredCss = requiredCss;
            this.imagePath = imagePath;
            this.name = name;
        }
    }
}
