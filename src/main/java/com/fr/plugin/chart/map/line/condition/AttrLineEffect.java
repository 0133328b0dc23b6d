/*
 * Adds line-map animation settings to the inherited effect: an animation type and a marker. The
 * type decides the JSON output, because symbol, width and height from the marker are added only
 * when the type is CUSTOM. XML output always writes both fields, under the tags "lineEffectAttr"
 * and "marker", and readAttr reads them back from those tags. clone and equals cover both added
 * fields along with the superclass state.
 */
package com.fr.plugin.chart.map.line.condition;

import com.fr.chart.ChartWebPara;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.base.AttrEffect;
import com.fr.plugin.chart.base.VanChartAttrMarker;
import com.fr.plugin.chart.type.LineMapAnimationType;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

public class AttrLineEffect extends AttrEffect {
    /**
     * Starts as DEFAULT, so a new effect adds no marker data to its JSON until the type is set to
     * CUSTOM.
     */
    private LineMapAnimationType animationType = LineMapAnimationType.DEFAULT;
    private VanChartAttrMarker attrMarker = new VanChartAttrMarker();

    public LineMapAnimationType getAnimationType() {
        return animationType;
    }

    public void setAnimationType(LineMapAnimationType animationType) {
        this.animationType = animationType;
    }

    public VanChartAttrMarker getAttrMarker() {
        return attrMarker;
    }

    public void setAttrMarker(VanChartAttrMarker attrMarker) {
        this.attrMarker = attrMarker;
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        // A fresh default ChartWebPara lets callers without web parameters use the same path as
        // the two-argument overload.
        return this.toJSONObject(repo, new ChartWebPara());
    }

    public JSONObject toJSONObject(Repository repo, ChartWebPara parameter) throws JSONException {
        JSONObject rv = super.toJSONObject(repo);
        // Every type other than CUSTOM returns the superclass JSON unchanged.
        if (getAnimationType() == LineMapAnimationType.CUSTOM) {
            createSymbolJSON(rv, repo, parameter);
        }

        return rv;
    }

    public void createSymbolJSON(JSONObject jo, Repository repo, ChartWebPara parameter) throws JSONException {
        // The symbol stays empty when the marker has no image background, so "symbol" is still
        // written, as an empty string.
        String symbol = "";
        if (attrMarker != null && attrMarker.getImageBackground() != null) {
            symbol = attrMarker.getSymbol(repo, parameter);
        }
        // With a null marker none of the three keys is added.
        if (attrMarker != null) {
            jo.put("symbol", symbol);
            jo.put("width", attrMarker.getWidth());
            jo.put("height", attrMarker.getHeight());
        }
    }

    protected void writeAttr(XMLPrintWriter writer) {
        super.writeAttr(writer);
        writer.startTAG("lineEffectAttr");
        writer.attr("animationType", animationType.getStringType());
        writer.end();

        writer.startTAG("marker");
        attrMarker.writeXML(writer);
        writer.end();
    }

    protected void readAttr(XMLableReader reader) {
        super.readAttr(reader);
        if (reader.getTagName().equals("lineEffectAttr")) {
            setAnimationType(LineMapAnimationType.parse(reader.getAttrAsString("animationType", "")));
        }
        if (reader.getTagName().equals("marker")) {
            // The marker's data sits in a child element of "marker", so the anonymous reader acts
            // only on child nodes and replaces the whole marker with a newly read one.
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode()) {
                        AttrLineEffect.this.setAttrMarker((VanChartAttrMarker) reader.readXMLObject(new VanChartAttrMarker()));
                    }
                }
            });
        }
    }

    public Object clone() throws CloneNotSupportedException {
        AttrLineEffect effect = (AttrLineEffect) super.clone();
        // The marker is cloned so that edits to the copy's marker do not reach this instance; the
        // enum type is simply reassigned.
        effect.setAttrMarker((VanChartAttrMarker) getAttrMarker().clone());
        effect.setAnimationType(getAnimationType());

        return effect;
    }

    public boolean equals(Object o) {
        return o instanceof AttrLineEffect && super.equals(o)
               && ComparatorUtils.equals(((AttrLineEffect) o).getAttrMarker(), getAttrMarker())
               && ComparatorUtils.equals(((AttrLineEffect) o).getAnimationType(), getAnimationType());
    }
}
