/*
 * ConditionAttr pairs one optional condition with an ordered list of DataSeriesCondition
 * attributes and a name. writeXML and readXML move that state to and from XML. While loading,
 * readXML passes each attribute through checkCondition, which turns legacy position, style and
 * line attributes into label-content, color and line-style entries. The toJSONObject methods and
 * exportConditionConfig build JSON from the same list and condition. The add and remove helpers
 * all change one shared list, and lookups return the first match in list order.
 */
package com.fr.chart.chartglyph;

import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.chart.base.AttrColor;
import com.fr.chart.base.AttrContents;
import com.fr.chart.base.AttrLine;
import com.fr.chart.base.AttrLineStyle;
import com.fr.chart.base.AttrPosition;
import com.fr.chart.base.AttrStyle;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.data.condition.AbstractCondition;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.JoinCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.Result;
import com.fr.data.core.Compare;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.base.ImageCondition;
import com.fr.plugin.chart.base.VanChartAttrTrendLine;
import com.fr.plugin.chart.map.line.condition.AttrLineEffect;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConditionAttr implements XMLable {

    private static final long serialVersionUID = -3118030222189423100L;

    /**
     * Used as the XML element name and as the value of conditionAttrType in every JSON output.
     */
    public static final String XML_TAG = "ConditionAttr";

    // 配置条件过程中被记录的属性List
    private List<DataSeriesCondition> attributeList2Change = new ArrayList<DataSeriesCondition>();

    // 改变属性的条件
    private AbstractCondition condition = null;

    /**
     * An empty name changes the output: writeXML then filters trend lines, and toJSONObject leaves
     * out the name key.
     */
    private String name = "";

    public DataSeriesCondition getDataSeriesCondition(int index) {
        // Relies on List.get, so an index outside 0..count-1 throws IndexOutOfBoundsException.
        return this.attributeList2Change.get(index);
    }

    public void addDataSeriesCondition(DataSeriesCondition condition) {
        // Nothing stops duplicates, so two attributes of one class can sit in the list, and
        // getExisted then returns the earlier one.
        this.attributeList2Change.add(condition);
    }

    public int getDataSeriesConditionCount() {
        // Also copes with a null list, which clone and writeXML guard against as well.
        return this.attributeList2Change == null ? 0 : this.attributeList2Change.size();
    }

    public void removeAll() {
        this.attributeList2Change.clear();
    }
    
    public void remove(DataSeriesCondition obj) {
    	// List.remove(Object) removes only the first element equal to obj, and does nothing if
    	// none is equal.
    	this.attributeList2Change.remove(obj);
    }

    public void remove(Class cls) {
        // Goes through the iterator so that matches can be dropped during the loop without a
        // ConcurrentModificationException, and every match is removed, not just the first.
        Iterator<DataSeriesCondition> dsIt = this.attributeList2Change.iterator();
        while (dsIt.hasNext()) {
            DataSeriesCondition dsc = dsIt.next();
            // Compares exact class names, so subclasses of cls stay in the list.
            if (ComparatorUtils.equals(dsc.getClass().getName(), cls.getName())) {
                dsIt.remove();
            }
        }
    }

    public <T extends DataSeriesCondition> T getExisted(Class<T> cls) {
        for (DataSeriesCondition dsc : attributeList2Change) {
            // Exact class-name match, unlike getExistedClass, which also accepts subclasses; null
            // entries are skipped.
            if (dsc != null && ComparatorUtils.equals(dsc.getClass().getName(), cls.getName())) {
                return (T) dsc;
            }
        }
        return null;
    }

    public List<ImageCondition> getImageConditions() {
        List<ImageCondition> conditions = new ArrayList<ImageCondition>();
        for (DataSeriesCondition dsc : attributeList2Change) {
            if (dsc == null) {
                continue;
            }
            // Any ImageCondition subtype is collected directly, while an entry whose class is
            // exactly AttrLineEffect gives its marker instead, so the result can hold conditions
            // that are not list entries.
            if (ImageCondition.class.isAssignableFrom(dsc.getClass())) {
                conditions.add((ImageCondition) dsc);
            } else if (ComparatorUtils.equals(dsc.getClass().getName(), AttrLineEffect.class.getName())) {
                conditions.add(((AttrLineEffect) dsc).getAttrMarker());
            }
        }
        return conditions;
    }

    public <T extends DataSeriesCondition> T getExistedClass(Class<T> cls) {
        for (DataSeriesCondition dsc : attributeList2Change) {
            // isAssignableFrom accepts cls itself or any subtype, and the first such entry in list
            // order wins.
            if (dsc != null && cls.isAssignableFrom(dsc.getClass())) {
                return (T) dsc;
            }
        }
        return null;
    }

    public void dealFormula(FormulaProcessor fp) {
        // Only the condition takes part in formula processing; the attribute list is not touched.
        if (getCondition() != null) {
            this.getCondition().dealFormula(fp);
        }
    }

    public boolean conditionEqualsTo(ConditionAttr other) {
        // Returns false whenever either condition is null, even when both are null.
        return other != null && other.getCondition() != null && condition != null
                && ComparatorUtils.equals(getPureConditionString(other.getCondition()), getPureConditionString(condition));
    }

    private String getPureConditionString(AbstractCondition condition) {
        if (condition == null) {
            return "";
        }
        // Strips the characters * / ^ ( ) ' " and all whitespace before comparing. For example,
        // conditions whose toString gives "x > '5'" and "x>5" count as equal.
        return condition.toString().replaceAll("([*/^()'\"\\s])", "");
    }

    public void combineConditionAttrs(ConditionAttr attrs) {
        if (attrs == null) {
            return;
        }
        int count = attrs.getDataSeriesConditionCount();
        for (int i = 0; i < count; i++) {
            // Appends the other object's attribute references after this list's own entries,
            // without copying and without removing duplicates.
            this.addDataSeriesCondition(attrs.getDataSeriesCondition(i));
        }
    }

    public String getConditionAttrType() {
        return XML_TAG;
    }

    public void setCondition(AbstractCondition condition) {
        this.condition = condition;
    }

    public Iterator<DataSeriesCondition> getConditionIterator() {
        // Iterates the live list, so its remove() changes this object.
        return this.attributeList2Change.iterator();
    }

    public List<DataSeriesCondition> getAttributeList2Change() {
        // Hands out the live list, not a copy, so changes through it change this object.
        return attributeList2Change;
    }

    public AbstractCondition getCondition() {
        return this.condition;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean eval(Result result, Calculator calculator) {
        // The stored condition is evaluated by the Result, and the attribute list plays no part.
        return result.evalWithCondition(condition, calculator);
    }

    public void writeXML(XMLPrintWriter writer) {
        // Writes a ConditionAttr element with an optional AttrList child and then an optional
        // Condition child, matching the layout readXML expects.
        writer.startTAG(ConditionAttr.XML_TAG).attr("name", name);
        if (attributeList2Change != null && getDataSeriesConditionCount() > 0) {
            writer.startTAG("AttrList");
            for (int i = 0; i < getDataSeriesConditionCount(); i++) {
                DataSeriesCondition attr = getDataSeriesCondition(i);
                //非重点设置的条件属性，比如关闭趋势线，清掉了
                if (attr instanceof VanChartAttrTrendLine
                        && ComparatorUtils.equals(name, "")) {
                    // A trend line is filtered only when the name is empty, and then only valid
                    // ones are written; named objects write every trend line as it is.
                    VanChartAttrTrendLine trendLine = (VanChartAttrTrendLine) attr;
                    if (trendLine.isValidTrendLine()) {
                        GeneralXMLTools.writeXMLable(writer, trendLine, "Attr");
                    }
                } else {
                    GeneralXMLTools.writeXMLable(writer, attr, "Attr");
                }
            }
            // Closes AttrList, which is opened only when at least one attribute exists.
            writer.end();
        }
        if (condition != null) {
            GeneralXMLTools.writeXMLable(writer, condition, "Condition");
        }

        // Closes the ConditionAttr element opened at the start.
        writer.end();

    }

    /**
     * 读取XML文件
     */
    public void readXML(XMLableReader reader) {
        // Called once per node, and only child elements are handled.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("ConditionList")) {
                // Children of a ConditionList element are read and thrown away, so none of its
                // content reaches this object.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if (tagName.equals("Condition")) {
                                // 不做操作
                            }
                        }
                    }
                });
            }

            if (tagName.equals(ConditionAttr.XML_TAG)) {
                // The name is overwritten only when the attribute is present, so a missing
                // attribute keeps the earlier name.
                String nameValue = reader.getAttrAsString("name", null);
                if (nameValue != null) {
                    this.name = nameValue;
                }
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if (tagName.equals("AttrList")) {
                                reader.readXMLObject(new XMLReadable() {

                                    public void readXML(XMLableReader reader) {
                                        if (reader.isChildNode() && reader.getTagName().equals("Attr")) {
                                            // Each Attr is converted by checkCondition before it
                                            // is appended. Because conversion looks at what
                                            // earlier Attr elements already added, the order of
                                            // Attr elements in the XML affects the result.
                                            DataSeriesCondition obj = (DataSeriesCondition) GeneralXMLTools.readXMLable(reader);
                                            addDataSeriesCondition(checkCondition(obj));
                                        }
                                    }
                                });
                            }
                            if (tagName.equals("Condition")) {
                                // A class name ending in ChartCondition is read into a new
                                // ListCondition; any other class is built by the generic XMLable
                                // reader.
                                if (reader.getAttrAsString("class", null).endsWith("ChartCondition")) {
                                    condition = (AbstractCondition) reader.readXMLObject(new ListCondition());
                                } else {
                                    condition = (AbstractCondition) GeneralXMLTools.readXMLable(reader);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    
    // 将旧的位置、样式、线型属性合并转换为标签内容和颜色属性
    private DataSeriesCondition checkCondition(DataSeriesCondition obj) {
        // A position is merged into the existing AttrContents, which is first taken out of the
        // list so that the returned object goes back at the end. For example, [AttrContents, X]
        // plus an incoming AttrPosition gives [X, AttrContents] with the new position.
        if(obj instanceof AttrPosition){
            AttrContents ac = (AttrContents)getConditionInType("AttrContents");
            if(ac == null){
                // With no existing label contents, a new AttrContents is built with the "${VALUE}"
                // template.
                ac = new AttrContents("${VALUE}");
            } else {
                remove(ac);
            }
            AttrPosition pos = (AttrPosition) obj;
            ac.setPosition(pos.getPosition());
            return ac;
        } else if(obj instanceof AttrStyle){
            AttrContents ac = (AttrContents)getConditionInType("AttrContents");
            if(ac == null){
                ac = new AttrContents("${VALUE}");
            } else {
                remove(ac);
            }
            // Only text attribute, format and percent format are copied from the style; any other
            // style settings are dropped.
            AttrStyle as = (AttrStyle)obj;
            ac.setTextAttr(as.getTextAttr());
            ac.setFormat(as.getFormat());
            ac.setPercentFormat(as.getPercentFormat());
            return ac;
        } else if(obj instanceof AttrContents){
            AttrContents ac = (AttrContents)getConditionInType("AttrContents");
            // A newly read AttrContents overwrites the fields of one already in the list and moves
            // that object to the end; with no earlier one, the read object is kept as it is.
            if(ac != null){
                AttrContents tac = (AttrContents)obj;
                remove(ac);
                ac.setSeriesLabel(tac.getSeriesLabel());
                ac.setFormat(tac.getFormat());
                ac.setPercentFormat(tac.getPercentFormat());
                ac.setPosition(tac.getPosition());
                ac.setShowGuidLine(tac.isShowGuidLine());
                ac.setTextAttr(tac.getTextAttr());
                return ac;
            }
            return obj;
        } else if(obj instanceof AttrLine){
            // A line attribute becomes two entries: a line style added at once and a color that
            // the caller appends.
            return comAttrLineToColor((AttrLine)obj);
        }
        return obj;
    }
    
    private AttrColor comAttrLineToColor(AttrLine al){
        // Drops the line attribute if an equal one is already in the list.
        remove(al);
        // The line style is appended here, before the returned color, so it ends up ahead of the
        // color in the list.
        addDataSeriesCondition(new AttrLineStyle(al.getSeriesLineStyle()));
        AttrColor colorAttr = new AttrColor();
        colorAttr.setSeriesColor(al.getSeriesLineColor());
        // Every existing AttrColor is removed, so the color taken from the line replaces any
        // earlier color entry.
        remove(AttrColor.class);
        return colorAttr;
    }
    
    public DataSeriesCondition getConditionInType(String type){
        if(this.attributeList2Change != null && getDataSeriesConditionCount() > 0){
            for(int i=0; i<getDataSeriesConditionCount(); i++){
                DataSeriesCondition con = getDataSeriesCondition(i);
                // Matches on getConditionType() rather than on class, and returns the first entry
                // in list order.
                if(ComparatorUtils.equals(con.getConditionType(), type)){
                    return con;
                }
            }
            
        }
        return null;
    }

    public Object clone() throws CloneNotSupportedException{
        ConditionAttr clone = (ConditionAttr) super.clone();
        // Each attribute and the condition are cloned, so the copy shares no mutable entries with
        // this object; null entries are left out, so the copy may hold fewer items.
        if (this.attributeList2Change != null) {
            clone.attributeList2Change = new ArrayList<DataSeriesCondition>();
            for (int i = 0; i < this.getDataSeriesConditionCount(); i++) {
                if (this.getDataSeriesCondition(i) != null) {
                    clone.addDataSeriesCondition((DataSeriesCondition) this.getDataSeriesCondition(i).clone());
                }
            }
        }
        if (this.condition != null) {
            clone.condition = (AbstractCondition) this.condition.clone();
        }
        return clone;
    }

    public boolean equals(Object other) {
        // Compares the list, the condition and the name; list order counts as far as
        // ComparatorUtils compares lists by element.
        return (other instanceof ConditionAttr)
                && ComparatorUtils.equals(((ConditionAttr) other).attributeList2Change, this.attributeList2Change)
                && ComparatorUtils.equals(((ConditionAttr) other).condition, this.condition)
                && ComparatorUtils.equals(((ConditionAttr) other).name, this.name);
    }

    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject jo = new JSONObject();
        // The type is always present; attrList appears only when the list is non-empty, and name
        // only when it is non-empty. The condition itself is not written.
        jo.put("conditionAttrType", getConditionAttrType());
        if (getDataSeriesConditionCount() > 0) {
            jo.put("attrList", attrs2JSON(repository));
        }
        if (StringUtils.isNotEmpty(name)) {
            jo.put("name", name);
        }
        return jo;
    }

    public JSONObject toJSONObject(Repository repository, DataSeries[] dss) throws JSONException {
        JSONObject jo = toJSONObject(repository);
        // Both arrays are added only when there is a condition and at least one series.
        if (condition != null && !ArrayUtils.isEmpty(dss)) {
            JSONArray cds = new JSONArray();
            JSONArray cps = new JSONArray();
            // One calculator is shared by every series and data-point evaluation in this call.
            Calculator calculator = Calculator.createCalculator();
            for (int i = 0; i < dss.length; i++) {
                DataSeries ds = dss[i];
                // ConditionDataSeries collects the index of each series that satisfies the
                // condition as a whole.
                if (ds.evalWithCondition(condition, calculator)) {
                    cds.put(ds.getSeriesIndex());
                }
                int pc = ds.getDataPointCount();
                for (int j = 0; j < pc; j++) {
                    // Each data point is tested on its own, whatever its series gave, and recorded
                    // as a series/category index pair in ConditionDataPoint.
                    if (ds.getDataPoint(j).evalWithCondition(condition, calculator)) {
                        JSONObject jop = new JSONObject();
                        jop.put("series", ds.getSeriesIndex());
                        jop.put("category", ds.getDataPoint(j).getCategoryIndex());
                        cps.put(jop);
                    }
                }
            }
            jo.put("ConditionDataSeries", cds);
            jo.put("ConditionDataPoint", cps);
        }
        return jo;
    }

    public JSONObject exportConditionConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("conditionAttrType", getConditionAttrType());
        if (getDataSeriesConditionCount() > 0) {
            // Exported without a repository, so each attribute's toJSONObject receives null.
            jo.put("attrList", attrs2JSON(null));
        }
        if (condition != null) {
            jo.put("attrConditions", exportConditions());
        }
        return jo;
    }

    private JSONObject exportConditions() throws JSONException {
        JSONObject jo = new JSONObject();
        JSONArray conditions = new JSONArray();
        if (this.condition instanceof ListCondition) {
            JSONArray joins = new JSONArray();
            ListCondition conditionsListCondition = (ListCondition) this.condition;
            for (int i = 0; i < conditionsListCondition.getJoinConditionCount(); i++) {
                JoinCondition joinCondition = conditionsListCondition.getJoinCondition(i);
                // Each join entry is cast to CommonCondition. Every condition gets its join
                // pushed, including the first.
                conditions.put(exportCommonCondition((CommonCondition) joinCondition.getCondition()));
                joins.put(joinCondition.getJoin());
            }
            // Joins are written only when there are two or more conditions. For example, 2
            // conditions give conditions and joins arrays of length 2 each, while 1 condition
            // gives no joins key.
            if (conditionsListCondition.getJoinConditionCount() > 1) {
                jo.put("joins", joins);
            }
        } else if (this.condition instanceof CommonCondition) {
            // A condition that is neither a ListCondition nor a CommonCondition produces an empty
            // conditions array.
            conditions.put(exportCommonCondition((CommonCondition) this.condition));
        }
        jo.put("conditions", conditions);
        return jo;
    }

    private JSONObject exportCommonCondition(CommonCondition commonCondition) throws JSONException {
        JSONObject jo = new JSONObject();
        String name = commonCondition.getColumnName();
        Compare compare = commonCondition.getCompare();
        // Without both a column name and a Compare, the entry stays an empty JSON object, so it
        // keeps its position in the array.
        if (name != null && compare != null) {
            // The column name is turned into a display name by ChartUtils before it is written.
            jo.put("leftValue", ChartUtils.getConditionName(name));
            jo.put("compare", compare.getOp());
            jo.put("rightValue", compare.getValue());
        }
        return jo;
    }

    private JSONArray attrs2JSON(Repository repository) throws JSONException {
        // Copied to an array first, so the loop works on a snapshot of the list taken at call
        // time.
        DataSeriesCondition[] attrs = attributeList2Change.toArray(new DataSeriesCondition[attributeList2Change.size()]);

        JSONArray ja = new JSONArray();
        for (int i = 0; i < attrs.length; i++) {
            JSONObject jo = new JSONObject();
            DataSeriesCondition attr = attrs[i];
            // Each array element pairs the attribute's type string with its own JSON form, in list
            // order.
            jo.put("attrType", attr.getConditionType());
            jo.put("attr", attr.toJSONObject(repository));
            ja.put(jo);
        }
        return ja;
    }

}
