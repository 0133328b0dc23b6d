package com.fr.chart.chartglyph;

import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.general.ComparatorUtils;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The style attributes of a plot's series: the default attributes, used for every series and
 * point, and a list of conditional attributes, each applied to the points that meet its
 * condition. For a point, the first condition it meets that carries an attribute of the asked
 * class wins; without one the default attribute is used.
 */
public class ConditionCollection implements XMLable {

    public static final String XML_TAG = "ConditionCollection";

    private ConditionAttr defaultAttr = new ConditionAttr();

    private List<ConditionAttr> conditionAttrList = new ArrayList<ConditionAttr>();

    public ConditionAttr getDefaultAttr() {
        return defaultAttr;
    }

    public int getConditionAttrSize() {
        return conditionAttrList.size();
    }

    public ConditionAttr getConditionAttr(int index) {
        return conditionAttrList.get(index);
    }

    public ConditionAttr[] getAllConditionAttrList() {
        return conditionAttrList.toArray(new ConditionAttr[conditionAttrList.size()]);
    }

    /**
     * The attribute of the given class that applies to the point: the one of the first condition
     * the point meets, or else the default one (null when the default has none).
     */
    public DataSeriesCondition getCustomDataSeriesCondition(Class<? extends DataSeriesCondition> cls, DataPoint point) {
        if (point != null && !conditionAttrList.isEmpty()) {
            Calculator calculator = Calculator.createCalculator();
            for (ConditionAttr attr : conditionAttrList) {
                DataSeriesCondition condition = attr.getExisted(cls);
                if (condition != null && attr.getCondition() != null && attr.eval(point, calculator)) {
                    return condition;
                }
            }
        }
        return defaultAttr.getExisted(cls);
    }

    /**
     * Hands the formulas of every condition to the processor.
     */
    public void dealFormula(FormulaProcessor processor) {
        defaultAttr.dealFormula(processor);
        for (ConditionAttr attr : conditionAttrList) {
            attr.dealFormula(processor);
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("DefaultAttr".equals(tagName)) {
                final ConditionAttr attr = new ConditionAttr();
                reader.readXMLObject(attr);
                this.defaultAttr = attr;
            } else if ("ConditionAttrList".equals(tagName)) {
                reader.readXMLObject(new com.fr.stable.xml.XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && "List".equals(reader.getTagName())) {
                            ConditionAttr attr = new ConditionAttr();
                            reader.readXMLObject(attr);
                            conditionAttrList.add(attr);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.startTAG("DefaultAttr");
        defaultAttr.writeXML(writer);
        writer.end();
        if (!conditionAttrList.isEmpty()) {
            writer.startTAG("ConditionAttrList");
            for (ConditionAttr attr : conditionAttrList) {
                writer.startTAG("List");
                attr.writeXML(writer);
                writer.end();
            }
            writer.end();
        }
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ConditionCollection
                && ComparatorUtils.equals(defaultAttr, ((ConditionCollection) obj).defaultAttr)
                && ComparatorUtils.equals(conditionAttrList, ((ConditionCollection) obj).conditionAttrList);
    }

    @Override
    public int hashCode() {
        return conditionAttrList.size();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ConditionCollection cloned = (ConditionCollection) super.clone();
        cloned.defaultAttr = (ConditionAttr) defaultAttr.clone();
        cloned.conditionAttrList = new ArrayList<ConditionAttr>();
        for (ConditionAttr attr : conditionAttrList) {
            cloned.conditionAttrList.add((ConditionAttr) attr.clone());
        }
        return cloned;
    }
}
