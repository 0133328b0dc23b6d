package com.fr.chart.base;

import com.fr.chart.ChartWebParaProvider;
import com.fr.config.predefined.PredefinedStyle;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLable;

/**
 * One style attribute of chart series (color, border, label, tooltip, marker ...). A condition
 * attribute list holds them: the default ones for all series, and conditional ones for the
 * points that meet a condition. Each writes itself as one XML element whose name is its
 * condition type.
 */
public abstract class DataSeriesCondition implements XMLable {

    private String predefinedStyleName;

    /**
     * @return the kind of attribute, also the name of its XML element
     */
    public abstract String getConditionType();

    /**
     * @return the attribute as the browser uses it
     */
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        return JSONObject.create();
    }

    /**
     * Writes the attribute into the attribute config of its series, under its condition type.
     */
    public void addAttributeConfig(ChartWebParaProvider para, JSONObject config) {
        config.put(getConditionType(), toJSONObject(null));
    }

    public String getPredefinedStyleName() {
        return predefinedStyleName;
    }

    /**
     * Names the predefined chart style the attribute follows.
     */
    public void setPredefinedStyleName(String predefinedStyleName) {
        this.predefinedStyleName = predefinedStyleName;
    }

    /**
     * Takes over the parts of the named predefined style that this attribute follows; plain
     * attributes follow none.
     */
    public void updatePreDefinedStyle() {
    }

    public void updatePreDefinedStyle(PredefinedStyle predefinedStyle) {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
