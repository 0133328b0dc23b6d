package com.fr.plugin.chart.base;

import com.fr.stable.xml.XMLable;
import com.fr.chart.ChartWebParaProvider;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.map.layer.WMSLayer;
import com.fr.plugin.chart.type.GaoDeGisType;
import com.fr.stable.xml.XMLPrintWriter;
import java.util.List;
import com.fr.stable.xml.XMLableReader;

/**
 * TODO-DOC
 */
public class GisLayer implements XMLable {

    public void addAttributeConfig(JSONObject jSONObject, ChartWebParaProvider chartWebParaProvider) {
        // H3-PLACEHOLDER
    }

    public Object getAttribution() {
        // H3-PLACEHOLDER
        return null;
    }

    public Object getCustomTileLayer() {
        // H3-PLACEHOLDER
        return null;
    }

    public GaoDeGisType getGaoDeGisType() {
        // H3-PLACEHOLDER
        return null;
    }

    public boolean getGisLayerType() {
        // H3-PLACEHOLDER
        return false;
    }

    public String getLayerName() {
        // H3-PLACEHOLDER
        return null;
    }

    public List<WMSLayer> getWmsLayers() {
        // H3-PLACEHOLDER
        return null;
    }

    public Object getWmsUrl() {
        // H3-PLACEHOLDER
        return null;
    }

    public void writeXML(XMLPrintWriter xMLPrintWriter) {
        // H3-PLACEHOLDER
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // H3-XML
    }
}
