/*
 * Holds a user-defined mapping of string keys to string results, persists it as XML, and supports
 * copying and comparison. writeXML emits one CustomResult element with a ResultMap child per
 * entry, and readXML rebuilds the map from those children. A written instance therefore reads back
 * with the same entries in the same order. A null map writes nothing and stays null on read.
 */
package com.fr.plugin.chart.map.data;

import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapMatchResult implements XMLable {
    public MapMatchResult() {
    }

    /**
     * Null until it is set or filled by readXML.
     */
    private Map<String, String> customResult;

    public Map<String, String> getCustomResult() {
        return customResult;
    }

    public void setCustomResult(Map<String, String> customResult) {
        this.customResult = customResult;
    }

    @Override
    public Object clone() {
        // If super.clone throws, the exception is logged and this fresh instance is returned
        // instead, with no map.
        MapMatchResult matchResult = new MapMatchResult();
        try {
            matchResult = (MapMatchResult) super.clone();
            if (this.customResult != null) {
                // The entries are copied into a new LinkedHashMap in the source's iteration order,
                // so the copy can be edited without changing this instance's map.
                Map<String, String> customResult_ = new LinkedHashMap<String, String>();
                Iterator<Map.Entry<String, String>> iterator = this.customResult.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    customResult_.put(entry.getKey(), entry.getValue());
                }
                matchResult.setCustomResult(customResult_);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return matchResult;
    }

     public boolean equals(Object o) {
        if (!(o instanceof MapMatchResult)) {
            return false;
        }
        return  ComparatorUtils.equals(((MapMatchResult)o).getCustomResult(), getCustomResult());
    }


    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && reader.getTagName().equals("CustomResult")) {
            // Any earlier map is replaced, so reading never merges with existing entries. A
            // repeated key keeps its last value, and a missing key or value attribute becomes an
            // empty string.
            setCustomResult(new LinkedHashMap());
            reader.readXMLObject(new XMLReadable() {
                @Override
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && reader.getTagName().equals("ResultMap")) {
                        String key = reader.getAttrAsString("key", "");
                        String value = reader.getAttrAsString("value", "");
                        getCustomResult().put(key, value);
                    }
                }
            });
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        if (this.getCustomResult() != null) {
            writer.startTAG("CustomResult");
            Iterator<String> iterator = this.getCustomResult().keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String result = this.getCustomResult().get(key);
                writer.startTAG("ResultMap").attr("key",key).attr("value",result);
                writer.end();
            }
            writer.end();
        }
    }
}
