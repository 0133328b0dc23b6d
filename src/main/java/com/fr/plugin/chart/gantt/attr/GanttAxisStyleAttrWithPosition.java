/*
 * Extends the axis style with an integer position. The position is saved as a "position" attribute
 * on the same "attr" element through the writeAttr and readAttr hooks, and it is sent to JSON as
 * "align" through ChartUtils.getPositionString. Both the field and the XML reader default it to 2.
 */
package com.fr.plugin.chart.gantt.attr;

import com.fr.chart.base.ChartUtils;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

public class GanttAxisStyleAttrWithPosition extends GanttAxisStyleAttr {

    /**
     * Uses the same default, 2, that readAttr applies when the attribute is absent, so an "attr"
     * element without "position" reads back like a freshly built object.
     */
    private int position = 2;

    public GanttAxisStyleAttrWithPosition() {
        super();
    }

    public GanttAxisStyleAttrWithPosition(Color fontColor, Color backgroundColor, double alpha) {
        super(fontColor, backgroundColor, alpha);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The base clone already deep-copies the text attribute, so only the position is handled
        // here.
        GanttAxisStyleAttrWithPosition ganttAxisWithPosition = (GanttAxisStyleAttrWithPosition) super.clone();
        ganttAxisWithPosition.setPosition(this.getPosition());
        return ganttAxisWithPosition;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches only when every base field is equal and the other object is also position-aware
        // with the same position.
        return super.equals(obj) && obj instanceof GanttAxisStyleAttrWithPosition
                && ComparatorUtils.equals(((GanttAxisStyleAttrWithPosition) obj).getPosition(), this.getPosition());
    }

    @Override
    protected void writeAttr(XMLPrintWriter writer) {
        // The base attributes are written first, so alpha, background color and position all end
        // up on the one "attr" element.
        super.writeAttr(writer);
        writer.attr("position", getPosition());
    }

    @Override
    protected void readAttr(XMLableReader reader) {
        super.readAttr(reader);
        setPosition(reader.getAttrAsInt("position", 2));
    }

    @Override
    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = super.toJSONObject(repo);
        // Adds the position as an alignment string to the JSON built by the base class.
        jo.put("align", ChartUtils.getPositionString(getPosition()));
        return jo;
    }

}
