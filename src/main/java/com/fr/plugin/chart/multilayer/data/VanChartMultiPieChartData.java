package com.fr.plugin.chart.multilayer.data;

import com.fr.base.Utils;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.data.util.function.DataFunction;

/**
 * Chart data of a multi-level pie: a tree whose root is the series. Each row gives the names of
 * a path from the first level down, and the value at its end; rows ending at the same node are
 * summed up by the data function.
 */
public class VanChartMultiPieChartData extends ChartData {

    private final VanChartNode tree;

    /**
     * @param seriesName the name of the root
     * @param rows       each row: the names of the levels, then the value
     * @param function   how the values of rows ending at one node are summed up
     */
    public VanChartMultiPieChartData(String seriesName, Object[][] rows, DataFunction function) {
        this.tree = new VanChartNode(seriesName, 0);
        java.util.Map<VanChartNode, java.util.List<Object>> leafValues = new java.util.LinkedHashMap<VanChartNode, java.util.List<Object>>();
        for (Object[] row : rows) {
            VanChartNode node = tree;
            for (int i = 0; i < row.length - 1; i++) {
                node = node.getOrAddChild(row[i]);
            }
            java.util.List<Object> values = leafValues.get(node);
            if (values == null) {
                values = new java.util.ArrayList<Object>();
                leafValues.put(node, values);
            }
            values.add(row.length == 0 ? null : row[row.length - 1]);
        }
        for (java.util.Map.Entry<VanChartNode, java.util.List<Object>> entry : leafValues.entrySet()) {
            function.reset();
            for (Object value : entry.getValue()) {
                function.addData(value);
            }
            entry.getKey().setNodeValue(Utils.objectToNumber(function.getResult(), true));
        }
        sumUp(tree);
    }

    /**
     * Gives every inner node the sum of its children.
     */
    private static Number sumUp(VanChartNode node) {
        if (node.isLeaf()) {
            return node.getNodeValue();
        }
        double sum = 0;
        for (VanChartNode child : node.getChildNodeList()) {
            Number value = sumUp(child);
            sum += value == null ? 0 : value.doubleValue();
        }
        node.setNodeValue(sum);
        return sum;
    }

    /**
     * @return the root of the tree, the series
     */
    public VanChartNode getTree() {
        return tree;
    }
}
