/*
 * Static helpers that link DataControl widgets with their WidgetValue. They run the value
 * calculation and put the result into JSON, and they turn array results into delimited strings for
 * the front end. They also convert a raw value to the first value type the control accepts. Column
 * matching for data bindings, which WidgetValue calls for each column, is handed to a comparator
 * picked by the column match rule in CustomConfig.
 */
package com.fr.form.ui;

import com.fr.base.BaseFormula;
import com.fr.base.CustomConfig;
import com.fr.form.ui.concept.data.ValueInitializer;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONObject;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import org.springframework.util.CollectionUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 控件值的计算与转换工具
 *
 */
public class WidgetValueUtils {

    /**
     * 表单值计算
     *
     * 为表单值控件赋值并计算
     * @param control
     * @param key
     * @param cp
     * @param jo
     */
    public static void createWidgetValueResult(DataControl control, String key, CalculatorProvider cp, JSONObject jo) {
        if (control.getWidgetValue() == null) {
            return;
        }
        Object result = control.getWidgetValue().executeResult(cp);
        // The key is upper-cased and a null result is written as an empty string.
        jo.put(key.toUpperCase(), result == null ? "" : result);
    }

    /**
     *
     * fill js needed default value
     *
     * @param control
     * @param cal
     */
    public static String fillDefaultValue(DataControl control, CalculatorProvider cal) {
        ValueInitializer valueInitializer = control.getWidgetValue();
        if (valueInitializer == null) {
            valueInitializer = new WidgetValue();
        }
        // Setting the value back means a control that had none keeps the empty WidgetValue created
        // here, so later calls and mixinJSON reuse it.
        control.setWidgetValue(valueInitializer);
        Object result = valueInitializer.executeResult(cal);
        return result != null ? result.toString() : null;
    }

    /**
     * 默认值后台转换
     *
     * @param object 默认值对象
     * @param prefix 前缀
     * @param suffix 后缀
     * @param delimiter 分隔符
     * @return 转换为前台格式字符串
     *
     */
    public static String processDefaultValue(Object object, String prefix, String suffix, String delimiter) {
        if (object == null) {
            return null;
        } else if (object instanceof FArray) {
            StringBuilder processed = new StringBuilder(prefix);
            processIterableValue(processed, ((FArray) object).iterator(), delimiter);
            processed.append(suffix);
            return processed.toString();
        } else if (object.getClass().isArray()) {
            StringBuilder processed = new StringBuilder(prefix);
            processIterableValue(processed, CollectionUtils.arrayToList(object).iterator(), delimiter);
            processed.append(suffix);
            return processed.toString();
        }

        // Any other object becomes its plain string form, without prefix or suffix.
        return GeneralUtils.objectToString(object);
    }

    /**
     * 拼接数组或者Farray的元素并添加分隔符
     *
     * @param processed 拼接结果
     * @param iterator
     */
    private static void processIterableValue(StringBuilder processed, Iterator iterator, String delimiter) {
        if (iterator == null) {
            return;
        }

        while (iterator.hasNext()) {
            Object value = iterator.next();

            // The Primitive.NULL marker matches the one WidgetValue.mixinJSON puts into arrays for
            // null elements.
            if (value == null) {
                // 空元素以Primitive.NULL代替
                value = Primitive.NULL;
            }

            processed.append(value.toString());
            if (iterator.hasNext()) {
                // 最后一个元素后不添加分隔符
                processed.append(delimiter);
            }
        }
    }

    public static Object text2Config(String text, CalculatorProvider c) {
        // Only text that canBeFormula is evaluated; an evaluation error falls back to the original
        // text rather than being thrown.
        if (StableUtils.canBeFormula(text)) {
            try {
                return c.evalValue(text);
            } catch (UtilEvalError e) {
                return text;
            }
        }
        return text;
    }

    public static void convertWidgetValue(DataControl dc, Object value) {
        WidgetValue tmp = new WidgetValue(value);
        // If no accepted type can take the value, the control gets an empty WidgetValue instead of
        // the raw one.
        if (!containConvertType(dc.getValueType(), tmp, dc)) {
            tmp = new WidgetValue();
        }
        dc.setWidgetValue(tmp);
    }

    public static boolean tableDataColumnNameEquals(String columnName, String name) {
        return getColumnNameComparatorByRule().equals(columnName, name);
    }

    //表字段比对规则
    private static Map<String, ColumnNameComparator> columnNameComparatorMap = new HashMap<String, ColumnNameComparator>();

    static {
        columnNameComparatorMap.put("case_ignore", new CaseIgnoreComparator());
        columnNameComparatorMap.put("case_sensitive", new CaseSensitiveComparator());
    }

    private static ColumnNameComparator getColumnNameComparatorByRule() {
        // An unset or unknown rule falls back to case-insensitive matching.
        ColumnNameComparator columnNameComparator = columnNameComparatorMap.get(CustomConfig.getInstance().getColumnMatchRuleForWidgetValue());
        return columnNameComparator == null ? new CaseIgnoreComparator() : columnNameComparator;
    }

    interface ColumnNameComparator {
        boolean equals(String columnName, String name);
    }

    //表字段比对规则_不区分大小写
    static class CaseIgnoreComparator implements ColumnNameComparator {

        @Override
        public boolean equals(String columnName, String name) {
            return ComparatorUtils.tableDataColumnNameEquals(columnName, name);
        }
    }

    //表字段比对规则_区分大小写
    static class CaseSensitiveComparator implements ColumnNameComparator {

        @Override
        public boolean equals(String columnName, String name) {
            return ComparatorUtils.equals(columnName, name);
        }
    }


    // 值类型：3 公式，0 数字，5 布尔，4 日期，1 文本
    private static boolean containConvertType(int[] types, WidgetValue tmp, DataControl dc) {
        Object value = tmp.getValue();
        // Types are tried in a fixed order of formula, number, boolean, date, text, whatever their
        // order in types, and the first successful cast wins and rewrites tmp. For example, with
        // types 0 and 1 the value 12 is stored as the Double 12.0, while abc fails the number cast
        // and is stored as text.
        return ((ArrayUtils.contains(types, 3) && castToFormula(tmp, value))
            || (ArrayUtils.contains(types, 0) && castToDouble(tmp, value))
            || (ArrayUtils.contains(types, 5) && castToBoolean(tmp, value))
            || (ArrayUtils.contains(types, 4) && castToDate(tmp, value, dc.getFormatText()))
            || (ArrayUtils.contains(types, 1) && castToString(tmp, value)));
    }

    private static boolean castToFormula(WidgetValue tmp, Object value) {
        if (value instanceof BaseFormula) {
            return true;
        } else if (StableUtils.canBeFormula(value.toString())) {
            tmp.setValue(BaseFormula.createFormulaBuilder().build(value.toString()));
            return true;
        }
        return false;
    }

    /**
     * Any value whose string form parses with Double.valueOf is converted, so Integer 5 becomes
     * 5.0 and the text 1e3 becomes 1000.0.
     */
    private static boolean castToDouble(WidgetValue tmp, Object value) {
        if (value instanceof Double) {
            return true;
        }
        Double tmpDouble = null;
        try {
            tmpDouble = Double.valueOf(value.toString());
        } catch (Exception e) {
            return false;
        }
        tmp.setValue(tmpDouble);
        return true;
    }

    private static boolean castToBoolean(WidgetValue tmp, Object value) {
        if (value instanceof Boolean) {
            return true;
        }
        // Only the exact lowercase strings true and false convert; TRUE or yes fail.
        if (ComparatorUtils.equals(value.toString(), "true") || ComparatorUtils.equals(value.toString(), "false")) {
            tmp.setValue(Boolean.valueOf(value.toString()));
            return true;
        } else {
            return false;
        }
    }


    private static boolean castToDate(WidgetValue tmp, Object value, String format) {
        if (value instanceof Date) {
            return true;
        }
        // Parsed with the control's format text; SimpleDateFormat.parse reads from the start of
        // the string and may leave trailing text unread.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date date = sdf.parse(value.toString());
            if (date == null) {
                return false;
            }
            tmp.setValue(date);
        } catch (ParseException e) {
            return false;
        }

        return true;
    }

    private static boolean castToString(WidgetValue tmp, Object value) {
        // Always succeeds, so whenever text is an accepted type the conversion never falls back to
        // an empty value.
        tmp.setValue(value.toString());
        return true;
    }
}
