package com.fr.plugin.chart.structure.data;

import com.fr.base.chart.chartdata.ChartData;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart data of the structure (organisation) chart: one series name and a list of nodes, each
 * with its own ID, the ID of its parent, a name and a value.
 */
public class StructureChartData extends ChartData {

    private String seriesName;

    private List<Data> list = new ArrayList<Data>();

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public List<Data> getList() {
        return list;
    }

    /**
     * Adds one node.
     *
     * @param nodeID   ID of the node
     * @param parentID ID of its parent, null for the root
     * @param nodeName shown name
     * @param value    node value
     */
    public void addStructureData(Object nodeID, Object parentID, Object nodeName, Number value) {
        list.add(new Data(nodeID, parentID, nodeName, value));
    }

    /**
     * One node of the structure.
     */
    public static class Data {
        private Object nodeID;
        private Object parentID;
        private Object nodeName;
        private Number nodeValue;

        public Data(Object nodeID, Object parentID, Object nodeName, Number nodeValue) {
            this.nodeID = nodeID;
            this.parentID = parentID;
            this.nodeName = nodeName;
            this.nodeValue = nodeValue;
        }

        public Object getNodeID() {
            return nodeID;
        }

        public Object getParentID() {
            return parentID;
        }

        public Object getNodeName() {
            return nodeName;
        }

        public Number getNodeValue() {
            return nodeValue;
        }
    }
}
