/*
 * Describes a map's base tile layer and carries it between XML, cloned copies and the browser's
 * layer config. writeXML nests a GisLayerAttr element that holds every scalar field as an
 * attribute, followed by one child element per WMS layer. readXML runs once for each element: it
 * fills the scalar fields from GisLayerAttr and appends each WMS child to wmsLayers.
 * addAttributeConfig is the only route to the browser; it writes the type and passes this layer
 * and the same JSON object to ToJSONHelper.
 */
package com.fr.plugin.chart.base;

import com.fr.chart.ChartWebParaProvider;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ToJSONHelper;
import com.fr.plugin.chart.map.layer.WMSLayer;
import com.fr.plugin.chart.type.GISLayerType;
import com.fr.plugin.chart.type.GaoDeGisType;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The tile layer under a map: its type, the name of a predefined layer, the GaoDe style, or the
 * URL (and attribution) of a custom tile layer or of a WMS service with its layers.
 */
public class GisLayer implements XMLable {

    public static final String XML_TAG = "GisLayer";

    private GISLayerType gisLayerType = GISLayerType.AUTO;
    private String layerName = "";
    private GaoDeGisType gaoDeGisType = GaoDeGisType.WHITE_SMOKE;
    private String customTileLayer = "";
    private String attribution = "";
    private String wmsUrl = "";
    private List<WMSLayer> wmsLayers = new ArrayList<WMSLayer>();

    public GISLayerType getGisLayerType() {
        return gisLayerType;
    }

    public String getLayerName() {
        return layerName;
    }

    public GaoDeGisType getGaoDeGisType() {
        return gaoDeGisType;
    }

    public String getCustomTileLayer() {
        return customTileLayer;
    }

    public String getAttribution() {
        return attribution;
    }

    public String getWmsUrl() {
        return wmsUrl;
    }

    public List<WMSLayer> getWmsLayers() {
        return wmsLayers;
    }

    /**
     * Writes the layer into the map layer config.
     */
    public void addAttributeConfig(JSONObject jo, ChartWebParaProvider para) {
        // The type is stored under "type" by its string form, not its enum name; ToJSONHelper then
        // works on the same object.
        jo.put("type", gisLayerType.getStringType());
        ToJSONHelper.toGisLayerJSON(this, jo);
    }

    @Override
    public void readXML(XMLableReader reader) {
        String tagName = reader.getTagName();
        if ("GisLayerAttr".equals(tagName)) {
            // Both enums are stored by name(); a missing attribute falls back to AUTO or
            // WHITE_SMOKE, but a name with no matching constant makes valueOf throw
            // IllegalArgumentException.
            gisLayerType = GISLayerType.valueOf(reader.getAttrAsString("gisLayerType", GISLayerType.AUTO.name()));
            layerName = reader.getAttrAsString("layerName", "");
            gaoDeGisType = GaoDeGisType.valueOf(reader.getAttrAsString("gaoDeGisType", GaoDeGisType.WHITE_SMOKE.name()));
            customTileLayer = reader.getAttrAsString("customTileLayer", "");
            attribution = reader.getAttrAsString("attribution", "");
            wmsUrl = reader.getAttrAsString("wmsUrl", "");
        } else if (reader.isChildNode() && WMSLayer.XML_TAG.equals(tagName)) {
            // Each WMS child is read into a fresh WMSLayer and appended, so the list keeps
            // document order, which is the order writeXML emits.
            wmsLayers.add((WMSLayer) reader.readXMLObject(new WMSLayer()));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The outer element wraps both the attribute element and the WMS children, so a reader
        // meets GisLayerAttr and the WMS tags as its children.
        writer.startTAG(XML_TAG);
        writer.startTAG("GisLayerAttr")
                .attr("gisLayerType", gisLayerType.name())
                .attr("layerName", layerName)
                .attr("gaoDeGisType", gaoDeGisType.name())
                .attr("customTileLayer", customTileLayer)
                .attr("attribution", attribution)
                .attr("wmsUrl", wmsUrl)
                .end();
        for (WMSLayer layer : wmsLayers) {
            layer.writeXML(writer);
        }
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GisLayer)) {
            return false;
        }
        GisLayer other = (GisLayer) obj;
        return gisLayerType == other.gisLayerType && gaoDeGisType == other.gaoDeGisType
                && ComparatorUtils.equals(layerName, other.layerName)
                && ComparatorUtils.equals(customTileLayer, other.customTileLayer)
                && ComparatorUtils.equals(attribution, other.attribution)
                && ComparatorUtils.equals(wmsUrl, other.wmsUrl)
                && ComparatorUtils.equals(wmsLayers, other.wmsLayers);
    }

    @Override
    public int hashCode() {
        // Uses only the type, which equals also compares, so equal layers always share a hash;
        // layers of the same type collide whatever their other fields.
        return gisLayerType.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        GisLayer cloned = (GisLayer) super.clone();
        // super.clone copies only the list reference, so a new list of cloned WMS layers is built;
        // otherwise edits to the copy's layers would change the original.
        cloned.wmsLayers = new ArrayList<WMSLayer>();
        for (WMSLayer layer : wmsLayers) {
            cloned.wmsLayers.add((WMSLayer) layer.clone());
        }
        return cloned;
    }
}
