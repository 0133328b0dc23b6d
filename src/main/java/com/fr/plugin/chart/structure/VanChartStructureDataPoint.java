/*
 * Represents one node of a structure-chart tree as a data point that carries its own id, its
 * parent's id, direct links to its parent and children, and a depth. The plot creates each point
 * flat and then links it to its parent through setParent and addChild. Most work starts at the
 * root and recurses into the children. Serialization does this to produce one nested JSON tree.
 * Hyperlink creation does the same, and isAllValueIsNull checks every descendant. Condition
 * evaluation asks the point for its id, parent id, name, series or value.
 */
package com.fr.plugin.chart.structure;

import com.fr.base.Parameter;
import com.fr.base.ParameterMapNameSpace;
import com.fr.chart.ChartWebPara;
import com.fr.chart.base.AttrContents;
import com.fr.chart.base.ChartConstants;
import com.fr.data.condition.CommonCondition;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.type.ConditionKeyType;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.Repository;

import java.util.ArrayList;
import java.util.List;

public class VanChartStructureDataPoint extends VanChartDataPoint {

    /**
     * toOldResult compares a condition's column name with these constants. NODEID is a fixed
     * literal, while the other three are localized texts looked up when the class loads.
     */
    public static final String NODEID         =   "id";
    public static final String PARENTID       =   Inter.getLocText("Fine-Engine_Chart_Parent_ID");
    public static final String SERIESNAME     =   Inter.getLocText("Fine-Engine_Chart_MultiPie_Series_Name");
    public static final String NODENAME       =   Inter.getLocText("Fine-Engine_Chart_Node_Name");

    /**
     * The plot uses nodeID as the map key, and parentID is matched against the nodeIDs of other
     * points to find the parent.
     */
    private Object nodeID;
    private Object parentID;
    private VanChartStructureDataPoint parent;
    /**
     * Starts empty and only grows through addChild, in the order the plot links the points.
     * Duplicates are not checked.
     */
    private List<VanChartStructureDataPoint> children = new ArrayList<VanChartStructureDataPoint>();

    /**
     * 该点属于第几层，最上层为0，依次递增
     */
    private int depth = 0;
    public int getDepth(){
        return depth;
    }
    public void setDepth(int depth) {
        this.depth = depth;
    }

    public Object getNodeID() {
        return nodeID;
    }

    public void setNodeID(Object nodeID) {
        this.nodeID = nodeID;
    }

    public Object getParentID() {
        return parentID;
    }

    public void setParentID(Object parentID) {
        this.parentID = parentID;
    }

    public VanChartStructureDataPoint getParent() {
        return parent;
    }

    public void setParent(VanChartStructureDataPoint parent) {
        this.parent = parent;
    }

    public List<VanChartStructureDataPoint> getChildren() {
        return children;
    }

    public void addChild(VanChartStructureDataPoint child) {
        children.add(child);
    }

    /**
     * Returns true only when this point and every descendant have a null value. A leaf with a null
     * value returns true. The recursion depth equals the height of the subtree.
     */
    public boolean isAllValueIsNull(){
        if(!isValueIsNull()){
            return false;
        }
        for(VanChartStructureDataPoint point : children){
            if(!point.isAllValueIsNull()){
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a condition key to the matching field of this point. Any key not listed falls back to
     * the point itself.
     */
    protected Object toResult(ConditionKeyType ckt){
        Object ret;
        switch (ckt) {
            case NODEID:
                ret = nodeID;
                break;
            case PARENTID:
                ret = parentID;
                break;
            case NODENAME:
                ret = getCategoryName();
                break;
            case SERIESNAME:
                ret = getSeriesName();
                break;
            case VALUE:
                ret = getValue();
                break;
            default:
                ret = this;
        }
        return ret;
    }

    /**
     * Matching is done by string against the constants above, plus ChartConstants.VALUE. An
     * unmatched column name returns the point itself.
     */
    public Object toOldResult(CommonCondition condition) {
        String conditionName = condition.getColumnName();

        if (ComparatorUtils.equals(conditionName, NODEID)) {
            return nodeID;
        }
        if (ComparatorUtils.equals(conditionName, PARENTID)) {
            return parentID;
        }
        if (ComparatorUtils.equals(conditionName, NODENAME)) {
            return getCategoryName();
        }
        if (ComparatorUtils.equals(conditionName, SERIESNAME)) {
            return getSeriesName();
        }
        if (ComparatorUtils.equals(conditionName, ChartConstants.VALUE)) {
            return getValue();
        }
        return this;
    }

    /**
     * The "children" key is added only when the list is non-empty, so leaves have no such key.
     * Calling this on the root yields the whole tree nested.
     */
    public JSONObject toJSONObject(Repository reop, ChartWebPara webPara) throws JSONException {
        JSONObject jo = super.toJSONObject(reop, webPara);
        if(children != null && children.size() > 0){
            JSONArray children = JSONArray.create();
            for(VanChartStructureDataPoint child : this.children){
                children.put(child.toJSONObject(reop, webPara));
            }
            jo.put("children", children);
        }
        return jo;
    }

    /**
     * nodeId is written in string form, so the number 11 is sent as "11". The category name serves
     * as the node's name.
     */
    protected void addXYJSON(JSONObject jo) throws JSONException{
        jo.put("nodeId", GeneralUtils.objectToString(getNodeID()));
        jo.put("name", getCategoryName());
        jo.put("value", getOriginStringValue4JSON());
    }

    /**
     * Only the node attributes are added through the parent's helper.
     */
    protected void addOtherAttrToJSON(JSONObject jo, Repository reop, ChartWebPara webPara) throws JSONException{
        super.addAttrNodeJSON(jo, reop, webPara);
    }

    @Override
    public NameSpace getParas4Hyperlink() {
        // VALUE is boxed from getValue. BR carries the line-break separator used for automatic
        // wrapping.
        NameSpace ns = ParameterMapNameSpace.create(new ParameterProvider[]{
                new Parameter("NAME", getCategoryName()),
                new Parameter("SERIES", getSeriesName()),
                new Parameter("BR", AttrContents.RelineSeparation), //自动换行
                new Parameter("VALUE", new Double(getValue()))
        });

        return ns;
    }

    /**
     * Children are processed first and then this point. Only this point's own result is returned,
     * and the children's results are discarded.
     */
    public String createDataPointHotHyperLink(NameJavaScriptGroup group, Repository reop){

        for(VanChartStructureDataPoint child : this.children){
            child.createDataPointHotHyperLink(group, reop);
        }

        return super.createDataPointHotHyperLink(group, reop);
    }
}
