/*
 * Holds a widget's default value, which may be a plain object, a formula, a DataBinding to a data
 * source column, or a DataTableConfig. It turns that value into a runtime result and into JSON for
 * the page. executeResult resolves the value against a Calculator and caches the outcome in
 * calculatedValue with the calculated flag set. The next mixinJSON call uses and clears that
 * cache; without it, mixinJSON serializes the stored value directly. readXML and writeXML
 * round-trip the forms through the tags O, tableDataConfig and databinding, and DataBinding
 * lookups go through a per-calculator cache of data models.
 */
package com.fr.form.ui;

import com.fr.base.BaseFormula;
import com.fr.base.BaseUtils;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.Utils;
import com.fr.data.api.DataModelAssist;
import com.fr.form.FormUtils;
import com.fr.form.data.DataBinding;
import com.fr.form.data.DataTableConfig;
import com.fr.form.ui.concept.data.ValueInitializer;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.AssistUtils;
import com.fr.stable.FCloneable;
import com.fr.stable.Primitive;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import org.apache.commons.lang3.text.translate.AggregateTranslator;
import org.apache.commons.lang3.text.translate.CharSequenceTranslator;
import org.apache.commons.lang3.text.translate.EntityArrays;
import org.apache.commons.lang3.text.translate.LookupTranslator;
import com.fr.web.JSONReportUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetValue implements ValueInitializer {

    private static final long serialVersionUID = -2725281684697677231L;

    public static final String XML_TAG = "widgetValue";
    /**
     * BASIC_ESCAPE turns &, <, > and " into entities, e.g. <b> becomes &lt;b&gt;.
     */
    public static final CharSequenceTranslator ESCAPE_XSS = new AggregateTranslator(
        new CharSequenceTranslator[]{
            new LookupTranslator(EntityArrays.BASIC_ESCAPE()),
    });

    private Object value;
    /**
     * Result of the last executeResult, with null stored as an empty string; read only by
     * mixinJSON.
     */
    private Object calculatedValue;
    /**
     * Set by setAttrResult and reset by the first mixinJSON that follows, so each calculated
     * result is written into JSON once.
     */
    private boolean calculated;

    public WidgetValue() {

    }

    public WidgetValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String[] dependence(CalculatorProvider cal) {
        return FormUtils.getDependence(this.value, cal);
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (value instanceof DataBinding) {
            // The binding is written as its string form in a databinding text node, which readXML
            // turns back into a binding with String2DataBinding.
            writer.startTAG("databinding").textNode(getValue().toString()).end();
        } else if (value instanceof DataTableConfig) {
            GeneralXMLTools.writeXMLable(writer, (DataTableConfig) value, "tableDataConfig");
        } else {
            GeneralXMLTools.writeObject(writer, value);
        }
        writer.end();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only child elements carry the value; any tag other than the three that writeXML produces
        // leaves value unchanged.
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            if ("O".equals(name)) {
                value = GeneralXMLTools.readObject(reader);
            } else if (ComparatorUtils.equals("tableDataConfig", name)) {
                value = new DataTableConfig();
                reader.readXMLObject((XMLReadable) value);
            } else if ("databinding".equals(name)) {
                value = DataBinding.String2DataBinding(reader.getElementValue());
            }
        }
    }

    @Override
    public void mixinJSON(Repository repository, CalculatorProvider calculator, JSONObject jo) {
        if (calculated) {
            calculated = false;
            // Numbers are normalised by dealWithNumber and skip the escaping step.
            if (calculatedValue instanceof Number) {
                jo.put("value", JSONReportUtils.dealWithNumber((Number) calculatedValue));
            } else if (calculatedValue != null) {
                // 数组中的null元素以Primitive.NULL标志
                if (calculatedValue.getClass().isArray()) {
                    // Null elements are replaced inside the array itself, so the cached array
                    // keeps the Primitive.NULL markers afterwards.
                    for (int i = 0; i < Array.getLength(calculatedValue); i++) {
                        if (Array.get(calculatedValue, i) == null) {
                            Array.set(calculatedValue, i, Primitive.NULL);
                        }
                    }
                }
                // The escaped result is stored back into calculatedValue before it is put into the
                // JSON.
                this.calculatedValue = dealWithXSS(calculatedValue, repository);
                jo.put("value", calculatedValue);
            }
            // Dependence names are written under two keys, and only when the array is not empty.
            String[] dependence = this.dependence(calculator);
            if (!ArrayUtils.isEmpty(dependence)) {
                jo.put("valueDependence", dependence);
                jo.put("widgetExeDependence", dependence);
            }
        } else {
            Object tmp = this.value;
            // Outside the calculated path, a formula's text is evaluated by text2Config; if
            // evaluation fails, the raw text is what gets serialized.
            if (this.value instanceof BaseFormula) {
                tmp = WidgetValueUtils.text2Config(((BaseFormula) this.value).getContent(), calculator);
            }
            if (tmp instanceof Number) {
                jo.put("value", JSONReportUtils.dealWithNumber((Number) tmp));
            } else if (this.value != null) {
                // A DataBinding that fails validate is written as an empty string instead of its
                // text.
                if (!(this.value instanceof DataBinding) ||
                    ((DataBinding) this.value).validate()) {
                    jo.put("value", dealWithXSS(tmp, repository));
                } else {
                    jo.put("value", "");
                }
            }
        }

        if (this.value instanceof DataBinding) {
            // In both branches, a DataBinding is also exposed under Databinding by parsing its
            // string form as a JSON object.
            jo.put("Databinding", new JSONObject(getValue().toString()));
        }
    }

    private Object dealWithXSS(Object tmp, Repository repository) {
        // Only strings are escaped, and only for non-mobile devices; numbers, arrays and other
        // objects pass through unchanged, and on mobile the text is returned as it came.
        if (tmp instanceof String && !(repository.getDevice().isMobile())) {
            tmp = ESCAPE_XSS.translate((String) tmp);
        }
        return tmp;
    }

    @Override
    public Object executeResult(CalculatorProvider cal) {
        Object result = null;
        Object tmpResult = null;
        Calculator c = (Calculator) cal.asInstance();
        String widgetName = (String) cal.getAttribute(Widget.NAME);
        try {
            // Each ParameterMapNameSpace in turn is asked for $ plus the widget name, and a later
            // namespace overwrites the result of an earlier one, even with null.
            List nameSpaces = c.getNameSpaceList();
            for (Object nameSpace : nameSpaces) {
                if (nameSpace instanceof ParameterMapNameSpace) {
                    tmpResult = ((NameSpace) nameSpace).getVariable("$" + widgetName, c);
                }
            }
            if (tmpResult instanceof DataBinding) {
                tmpResult = calculatorDataBinding((DataBinding) tmpResult, c);
            }
            // Precedence runs from a non-empty value in the parameters, to a non-empty stored
            // value, to evaluating $name in the calculator. For example, with no parameter and a
            // stored text value, textToString of that text is returned.
            if (tmpResult != null && StringUtils.isNotEmpty(Utils.objectToString(tmpResult))) {
                result = tmpResult instanceof String ? BaseUtils.textToString((String) tmpResult) : tmpResult;
            } else if (getValue()!= null && StringUtils.isNotEmpty(GeneralUtils.objectToString(getValue()))) {
                if (value instanceof DataBinding) {
                    result = calculatorDataBinding((DataBinding) value, c);
                } else if (value instanceof DataTableConfig) {
                    result = ((DataTableConfig) value).createAttrResult(c);
                } else if (value instanceof String) {
                    result = BaseUtils.textToString((String) this.value);
                } else {
                    result = value;
                }
            } else {
                result = c.eval("$" + widgetName);
            }
        } catch (UtilEvalError e) {
            // An evaluation error is only logged; result keeps whatever it held at that point,
            // possibly null, and is still recorded below.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        // Every path, a failed one included, passes through setAttrResult, so the next mixinJSON
        // sees the calculated value.
        return setAttrResult(c, result);
    }

    private Object setAttrResult(Calculator c, Object result) {
        // A formula result is evaluated once more; on failure the formula object itself is kept
        // and returned.
        if (result instanceof BaseFormula) {
            try {
                result = c.evalValue((BaseFormula) result);
            } catch (UtilEvalError error) {
                FineLoggerFactory.getLogger().error(error.getMessage(), error);
            }
        }
        // Null is recorded as an empty string, so mixinJSON's calculated branch then writes an
        // empty value rather than omitting the key.
        calculatedValue = (result == null ? "" : result);
        calculated = true;
        return result;
    }

    @Override
    public void renameTableData(String oldName, String newName) {
        if (this.value instanceof DataBinding) {
            DataBinding db = (DataBinding) this.value;
            // Only a binding or table config whose source name equals oldName is repointed; other
            // values are left alone.
            if (ComparatorUtils.equals(db.getDataSourceName(), oldName)) {
                db.setDataSourceName(newName);
            }
        } else if (this.value instanceof DataTableConfig) {
            DataTableConfig dtc = (DataTableConfig) this.value;
            if (ComparatorUtils.equals(dtc.getTableDataName(), oldName)) {
                dtc.setTableName(newName);
            }
        }
    }

    /**
     * 模拟控件设计界面上需要显示内容的组件类重写该方法.
     *
     * @return 显示的内容值
     */
    public String getDisplayValue() {
        if (value instanceof String) {
            return BaseUtils.textToString((String) value);
        }
        return value == null ? "" : value.toString();
    }

    private boolean isValueEmpty(Object value) {
        // Used to drop blank cells when collecting distinct column values: an empty string or the
        // Primitive.NULL marker counts as empty.
        return AssistUtils.equals("", value) || value == Primitive.NULL;
    }

    /**
     * 计算dataBinding的值
     *
     * @param tmp 要计算的数据绑定
     * @param calc 计算器
     * @return 运算后的值
     */
    private Object calculatorDataBinding(DataBinding tmp, Calculator calc) {
        if (tmp.validate()) {/*此判断看数据源，字段名，是否合法*/
            String dataSourceName = tmp.getDataSourceName();
            // The cache lives as a calculator attribute, so every widget evaluated with the same
            // calculator shares one data model per data source name.
            Map<String, Object> cache = (Map<String, Object>) calc.getAttribute(ValueInitializer.CACHE_MAP);
            if (cache == null) {
                cache = new HashMap<String, Object>();
                calc.setAttribute(ValueInitializer.CACHE_MAP, cache);
            }
            // A source is executed only on first use; later bindings to it read the cached model.
            if (!cache.containsKey(dataSourceName)) {
                setDataBindingValue(dataSourceName, calc, cache);
            }
            try {
                DataModel tabledata = (DataModel) cache.get(dataSourceName);
                boolean returnArray = calc.getAttributeAsBoolean(ValueInitializer.RETURN_ARRAY);
                boolean valueRepeat = calc.getAttributeAsBoolean(ValueInitializer.VALUE_REPEAT);

                try {
                    int rowCount = tabledata.getRowCount();
                    if (rowCount > 0) {
                        int colCount = tabledata.getColumnCount();
                        for (int i = 0; i < colCount; i++) {
                            // Column names are trimmed and matched by the configured rule, and the
                            // first matching column decides the result.
                            String columnName = tabledata.getColumnName(i).trim();
                            if (WidgetValueUtils.tableDataColumnNameEquals(columnName, tmp.getDataBindingKey())) {
                                // An array is returned only when RETURN_ARRAY is set and there is
                                // more than one row; otherwise the first row's cell is the value.
                                if (returnArray && rowCount > 1) {
                                    if (valueRepeat) {
                                        // For example, cells A, empty, A, B give the array A, B:
                                        // blanks are skipped and each value is kept once in
                                        // first-seen order. contains uses equals, so this loop is
                                        // quadratic in the row count.
                                        List array = new ArrayList();
                                        for (int r = 0; r < rowCount; r++) {
                                            Object value = tabledata.getValueAt(r, i);
                                            if (isValueEmpty(value)) {
                                                continue;
                                            }

                                            if (!array.contains(value)) {
                                                array.add(value);
                                            }
                                        }
                                        return array.toArray();
                                    } else {
                                        // Every row's cell is copied as is, blanks and duplicates
                                        // included.
                                        Object[] arrays = new Object[rowCount];
                                        for (int r = 0; r < rowCount; r++) {
                                            arrays[r] = tabledata.getValueAt(r, i);
                                        }
                                        return arrays;
                                    }

                                } else {
                                    return tabledata.getValueAt(0, i);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e.getCause());
                }
            } catch (JSONException e) {
            }
        }
        // Reached when validate fails, no rows exist, no column matches, or an exception was
        // logged.
        return null;
    }

    private void setDataBindingValue(String dataSourceName, Calculator calc, Map<String, Object> cache) {
        DataModel tabledata = DataModelAssist.executeLiveDataModel(calc, dataSourceName);
        if (tabledata == null) {
            // A missing model is cached as the empty model, so the source is not executed again
            // and its zero row count leads to a null result.
            tabledata = DataModel.EMPTY_DATAMODEL;
        }
        cache.put(dataSourceName, tabledata);
    }

    @Override
    public String toString() {
        return value == null ? StringUtils.EMPTY : value.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality looks only at the stored value; calculatedValue and the calculated flag are
        // ignored.
        return obj instanceof WidgetValue && ComparatorUtils.equals(this.value, ((WidgetValue)obj).value);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        WidgetValue cloned = (WidgetValue)  super.clone();
        // Only an FCloneable value is deep-copied; any other value object is shared between the
        // copy and the original.
        if (this.value instanceof FCloneable) {
            cloned.value = ((FCloneable) this.value).clone();
        }
        return cloned;
    }
}
