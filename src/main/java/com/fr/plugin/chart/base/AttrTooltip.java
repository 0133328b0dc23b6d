package com.fr.plugin.chart.base;

import com.fr.chart.base.DataSeriesCondition;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLableReader;
import com.fr.chart.base.TextAttr;
import com.fr.plugin.chart.scatter.attr.ScatterAttrTooltipContent;

/**
 * TODO-DOC
 */
public class AttrTooltip extends DataSeriesCondition {

    private ScatterAttrTooltipContent content;
    private boolean followMouse;

    private boolean showMutiSeries;

    public void initAttrTooltipContent() {
    }

    protected void readAttrTooltipContent(XMLableReader reader) {
    }

    protected JSONObject fontStyleToJSONObject(Repository arg) throws JSONException {
        return null;
    }

    public AttrTooltipContent getContent() {
        // H3-PLACEHOLDER
        return null;
    }

    public boolean isEnable() {
        // H3-PLACEHOLDER
        return false;
    }

    public void setShowMutiSeries(boolean b) {
        this.showMutiSeries = b;
    }

    public TextAttr getTextAttr() {
        // H3-PLACEHOLDER
        return null;
    }

    public boolean isCustom() {
        // H3-PLACEHOLDER
        return false;
    }

    public void setContent(ScatterAttrTooltipContent scatterAttrTooltipContent) {
        this.content = scatterAttrTooltipContent;
    }

    public void setFollowMouse(boolean b) {
        this.followMouse = b;
    }
}
