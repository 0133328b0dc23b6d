/*
 * Decides whether a value passes a comparison against a fixed value or a formula, and reads and
 * writes that target value as XML. The operator constants index the symbol table in toString, so
 * their order matters. eval first resolves a formula target, then either compares the two values
 * with compare, which tries numbers before text, or tests one text against the other. fm2Value
 * resolves a formula target once and stores the result, so later evals skip the formula.
 */
package com.fr.data.core;

import com.fr.base.BaseFormula;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.math.BigDecimal;

/**
 * A comparison of a value with a fixed value or a formula's value: equal, not equal, greater,
 * greater or equal, less, less or equal, begins with, not begins with, ends with, not ends
 * with, contains, not contains. Numbers compare as numbers, anything else by its text.
 */
public class Compare implements XMLable {

    public static final int EQUALS = 0;
    public static final int NOT_EQUAL = 1;
    public static final int GREATER = 2;
    public static final int GREATER_EQUAL = 3;
    public static final int LESS = 4;
    public static final int LESS_EQUAL = 5;
    public static final int BEGINS_WITH = 6;
    public static final int NOT_BEGIN_WITH = 7;
    public static final int ENDS_WITH = 8;
    public static final int NOT_END_WITH = 9;
    public static final int CONTAINS = 10;
    public static final int NOT_CONTAIN = 11;

    /**
     * A new comparison tests for equality until readXML sets an operator.
     */
    private int op = EQUALS;

    private Object value;

    public Compare() {
    }

    public int getOp() {
        return op;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Replaces a formula value by its result.
     */
    public void fm2Value(CalculatorProvider calculator) {
        if (value instanceof BaseFormula) {
            try {
                value = ((BaseFormula) value).evalValue(calculator);
            } catch (UtilEvalError e) {
                // A formula that fails to evaluate is replaced by null, which later compares like
                // the empty text.
                value = null;
            }
        }
    }

    /**
     * Whether obj compares true with this comparison's value (a formula worked out with the
     * calculator).
     */
    public boolean eval(Object obj, CalculatorProvider calculator) {
        // Works on a local copy so the stored formula is evaluated again on each call and never
        // overwritten.
        Object target = value;
        if (target instanceof BaseFormula) {
            try {
                target = ((BaseFormula) target).evalValue(calculator);
            } catch (UtilEvalError e) {
                // A failed formula makes every operator false, NOT_EQUAL and NOT_CONTAIN included.
                return false;
            }
        }
        // Null reads as "" for the text operators. An empty target makes BEGINS_WITH, ENDS_WITH
        // and CONTAINS true for any value.
        String a = obj == null ? "" : obj.toString();
        String b = target == null ? "" : target.toString();
        switch (op) {
            case EQUALS:
                return compare(obj, target) == 0;
            case NOT_EQUAL:
                return compare(obj, target) != 0;
            case GREATER:
                return compare(obj, target) > 0;
            case GREATER_EQUAL:
                return compare(obj, target) >= 0;
            case LESS:
                return compare(obj, target) < 0;
            case LESS_EQUAL:
                return compare(obj, target) <= 0;
            case BEGINS_WITH:
                return a.startsWith(b);
            case NOT_BEGIN_WITH:
                return !a.startsWith(b);
            case ENDS_WITH:
                return a.endsWith(b);
            case NOT_END_WITH:
                return !a.endsWith(b);
            case CONTAINS:
                return a.contains(b);
            case NOT_CONTAIN:
                return !a.contains(b);
            default:
                // An operator outside 0 to 11 never matches.
                return false;
        }
    }

    /**
     * Numbers win over text: "10" against 9 gives 1 as numbers, although the text "10" sorts
     * before "9".
     */
    private static int compare(Object a, Object b) {
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        // Values that are equal without both being numbers count as equal before any text
        // comparison.
        if (ComparatorUtils.equals(a, b)) {
            return 0;
        }
        // Otherwise the texts compare by String.compareTo, with null as "", so null sorts before
        // any non-empty text.
        return (a == null ? "" : a.toString()).compareTo(b == null ? "" : b.toString());
    }

    private static BigDecimal number(Object o) {
        if (o instanceof Number) {
            try {
                // Goes through the number's text, so 1.50 and 1.5 compare as equal. A value such
                // as NaN has no BigDecimal form and gives null.
                return new BigDecimal(o.toString());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (o == null) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed, so " 12 " counts as the number 12.
            return new BigDecimal(o.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            op = reader.getAttrAsInt("op", EQUALS);
        } else if ("O".equals(reader.getTagName())) {
            value = GeneralXMLTools.readObject(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        GeneralXMLTools.writeObject(writer, value);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy shares the value object with this comparison.
        return super.clone();
    }

    @Override
    public String toString() {
        // Indexed by the operator constants, so this list must stay in the same order as they do.
        String[] names = {"=", "<>", ">", ">=", "<", "<=", "starts with", "not starts with", "ends with",
                "not ends with", "contains", "not contains"};
        return (op >= 0 && op < names.length ? names[op] : "?") + " " + value;
    }
}
