/*
 * Pairs a time-unit formula with an integer time type and stores both as attributes of one
 * self-closing singleTimeSwitch element. The JSON form sends the formula text without its leading
 * equals sign.
 */
package com.fr.chart.base;

import com.fr.base.BaseFormula;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.FCloneable;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

public class TimeSwitchAttr implements FCloneable, Serializable {
    private BaseFormula timeUnit;
    private int timeType;
    public TimeSwitchAttr() {
        // Starts with an empty formula and type 3, the same type readXML falls back to when the
        // attribute is absent.
        timeUnit = BaseFormula.createFormulaBuilder().build();
        timeType = 3;
    }
    public TimeSwitchAttr(BaseFormula timeUnit, int timeType) {
        this.timeUnit = timeUnit;
        this.timeType = timeType;
    }
    public BaseFormula getTimeUnit() {
        return timeUnit;
    }

    /**
     * Returns the time type, not the formula held in timeUnit.
     */
    public int getUnit() {
        return timeType;
    }
    public void setTimeUnit(BaseFormula timeUnit) {
        this.timeUnit = timeUnit;
    }
    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("singleTimeSwitch").attr("timeUnit", timeUnit.toString()).attr("timeType", timeType).end();
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if (reader.getTagName().equals("singleTimeSwitch")) {
                this.timeUnit = BaseFormula.createFormulaBuilder().build(reader.getAttrAsString("timeUnit", ""));
                this.timeType = reader.getAttrAsInt("timeType", 3);
            }
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        String time =  timeUnit.toString();
        // Strips at most one leading "=". Formula text "=1" is sent as "1", and text without "="
        // is sent unchanged.
        if(time.startsWith("=")){
            time = time.substring(1);
        }
        jo.put("timeUnit",time);
        jo.put("timeType",timeType);
        return jo;
    }

    @Override
    public boolean equals(Object obj) {
        // timeType is boxed for ComparatorUtils, so this compares the two int values.
        return obj instanceof TimeSwitchAttr &&
                ComparatorUtils.equals(((TimeSwitchAttr)obj).timeUnit,timeUnit) &&
                ComparatorUtils.equals(((TimeSwitchAttr)obj).timeType,timeType);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        TimeSwitchAttr clone = (TimeSwitchAttr)super.clone();
        clone.timeType = this.timeType;
        // The formula is cloned too, rather than keeping the reference super.clone copied.
        clone.timeUnit = this.timeUnit.clone();
        return clone;
    }
}
