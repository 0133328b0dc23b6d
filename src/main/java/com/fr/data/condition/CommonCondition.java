/*
 * Tests a value with a Compare and stores the column name the test applies to. eval never looks at
 * columnName, which serves only XML, equality and display. Storage uses a CNAME text element and a
 * Compare element carrying an op attribute, and readXML rebuilds the Compare from that element.
 * Equality compares the column names and the Compare's string forms, while hashCode uses only the
 * column name, so equal conditions always hash alike.
 */
package com.fr.data.condition;

import com.fr.base.BaseFormula;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.data.core.Compare;
import com.fr.general.ComparatorUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A condition on one column (or named value): the column's value compared by a Compare.
 */
public class CommonCondition extends AbstractCondition {

    private String columnName;

    private Compare compare;

    public CommonCondition() {
    }

    public String getColumnName() {
        return columnName;
    }

    public Compare getCompare() {
        return compare;
    }

    @Override
    public boolean eval(Object value, CalculatorProvider calculator) {
        // A condition with no Compare evaluates to false for any value instead of failing.
        return compare != null && compare.eval(value, calculator);
    }

    @Override
    public void dealFormula(FormulaProcessor processor) {
        // Only a formula operand is handed to the processor; plain values are skipped.
        if (compare != null && compare.getValue() instanceof BaseFormula) {
            processor.dealWith(compare.getValue());
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("CNAME".equals(reader.getTagName())) {
                columnName = reader.getElementValue();
            } else if ("Compare".equals(reader.getTagName())) {
                // A new Compare is made for each Compare element, so a later element replaces an
                // earlier one.
                compare = new Compare();
                reader.readXMLObject(compare);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        if (columnName != null) {
            writer.startTAG("CNAME").textNode(columnName).end();
        }
        if (compare != null) {
            // The op attribute is written on the element before compare.writeXML adds its own
            // content inside it.
            writer.startTAG("Compare").attr("op", compare.getOp());
            compare.writeXML(writer);
            writer.end();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CommonCondition clone = (CommonCondition) super.clone();
        // The Compare is cloned so the two conditions do not share it; the column name string can
        // be shared.
        clone.compare = compare == null ? null : (Compare) compare.clone();
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // String.valueOf turns a null compare into "null", so two conditions with the same column
        // and no Compare are equal.
        return obj instanceof CommonCondition && ComparatorUtils.equals(columnName, ((CommonCondition) obj).columnName)
                && ComparatorUtils.equals(String.valueOf(compare), String.valueOf(((CommonCondition) obj).compare));
    }

    @Override
    public int hashCode() {
        return columnName == null ? 0 : columnName.hashCode();
    }

    @Override
    public String toString() {
        // Null parts print as "null", for example "null null" for an empty condition.
        return columnName + " " + compare;
    }
}
