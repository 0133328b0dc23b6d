package com.fr.plugin.chart.box;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.base.VanChartAttrMarker;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The marker of the outliers of box plot series.
 */
public class VanChartAttrOutlierMarker extends VanChartAttrMarker {

    public static final String XML_TAG = "VanAttrOutlierMarker";


    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (XML_TAG.equals(reader.getTagName())) {
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG(XML_TAG).end();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VanChartAttrOutlierMarker) || obj.getClass() != getClass()) {
            return false;
        }
        VanChartAttrOutlierMarker other = (VanChartAttrOutlierMarker) obj;
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return XML_TAG.hashCode();
    }
}
