package com.fr.script;

import antlr.ANTLRException;
import com.fr.parser.FRLexer;
import com.fr.parser.FRParser;
import com.fr.stable.ColumnRow;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.CurrentLocator;
import com.fr.stable.script.Expression;
import com.fr.stable.script.NameSpace;
import com.fr.stable.script.Node;

import java.io.StringReader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Evaluates formulas. It holds the attributes of one run (keyed by CalculatorKey or any object),
 * local variables set with {@link #set}, the database connections of a submit, and a stack of
 * name spaces: a name or cell in a formula is asked of the local variables first, then of the
 * name spaces from the last pushed to the first.
 * <p>
 * Parameters and the name space saved for the current thread (see {@link #setThreadSavedParameter}
 * and {@link #putThreadSavedNameSpace}) are seen by every calculator the thread creates with
 * {@link #createCalculator()}.
 */
public class Calculator implements CalculatorProvider {

    public static final CalculatorKey SHEET_NUMBER_KEY = CalculatorKey.createKey("SHEET_NUMBER");

    private static final ThreadLocal<Map<String, Object>> SAVED_VARIABLES = new ThreadLocal<Map<String, Object>>() {
        @Override
        protected Map<String, Object> initialValue() {
            return new HashMap<String, Object>();
        }
    };

    private static final ThreadLocal<NameSpace> SAVED_NAME_SPACE = new ThreadLocal<NameSpace>();

    private final Map<Object, Object> attributes = new HashMap<Object, Object>();

    private final Map<String, Object> variables = new HashMap<String, Object>();

    private final Map<String, Connection> connections = new HashMap<String, Connection>();

    private final List<NameSpace> nameSpaces = new ArrayList<NameSpace>();

    private final CurrentLocator locator = new CurrentLocator();

    protected Calculator() {
    }

    /**
     * A new calculator that sees the current thread's saved name spaces and parameters.
     */
    public static Calculator createCalculator() {
        Calculator calculator = new Calculator();
        calculator.pushNameSpace(new SavedVariablesNameSpace());
        calculator.pushNameSpace(SAVED_NAME_SPACE.get());
        return calculator;
    }

    /**
     * Saves a parameter for the current thread; formulas read it as "$name" or "name".
     */
    public static void setThreadSavedParameter(String name, Object value) {
        SAVED_VARIABLES.get().put(name, value);
    }

    /**
     * The parameters saved for the current thread.
     */
    public static Map<String, Object> getSavedVariables() {
        return SAVED_VARIABLES.get();
    }

    /**
     * Saves a name space for the current thread in place of the one saved before (null forgets
     * it); calculators created afterwards push it.
     */
    public static void putThreadSavedNameSpace(NameSpace nameSpace) {
        if (nameSpace == null) {
            SAVED_NAME_SPACE.remove();
        } else {
            SAVED_NAME_SPACE.set(nameSpace);
        }
    }

    /**
     * Gives each parameter its value for this calculator: the value the name spaces know under
     * "$name" if any, else its own value, evaluated when it is a formula. The given parameters
     * are changed and returned.
     */
    public static ParameterProvider[] processParameters(Calculator calculator, ParameterProvider[] parameters) {
        if (parameters == null) {
            return new ParameterProvider[0];
        }
        for (ParameterProvider p : parameters) {
            if (p == null) {
                continue;
            }
            try {
                Object value = calculator.resolveVariable("$" + p.getName());
                if (value == null) {
                    value = p.getValue();
                }
                if (value instanceof FormulaProvider) {
                    value = calculator.evalValue((FormulaProvider) value);
                }
                p.setValue(value);
            } catch (UtilEvalError e) {
                // the parameter keeps its own value
            }
        }
        return parameters;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends CalculatorProvider> T asInstance() {
        return (T) this;
    }

    @Override
    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    @Override
    public void setAttribute(Object key, Object value) {
        attributes.put(key, value);
    }

    @Override
    public void removeAttribute(Object key) {
        attributes.remove(key);
    }

    /**
     * True when the attribute is Boolean.TRUE or the text "true".
     */
    public boolean getAttributeAsBoolean(Object key) {
        Object v = attributes.get(key);
        return v instanceof Boolean ? ((Boolean) v).booleanValue() : v != null && "true".equalsIgnoreCase(v.toString());
    }

    /**
     * The attribute as a number, or -1 when it is missing or no number.
     */
    public int getAttributeAsInt(Object key) {
        Object v = attributes.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? -1 : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Sets a local variable, which formulas read by its name (e.g. "$$$" for the current value).
     */
    public void set(String name, Object value) {
        variables.put(name, value);
    }

    public void remove(String name) {
        variables.remove(name);
    }

    public void putConnection(String name, Connection connection) {
        connections.put(name, connection);
    }

    public void removeConnection(String name) {
        connections.remove(name);
    }

    @Override
    public void pushNameSpace(NameSpace nameSpace) {
        if (nameSpace != null) {
            nameSpaces.add(nameSpace);
        }
    }

    /**
     * Removes the last pushed occurrence of the name space; null or an unknown one changes
     * nothing.
     */
    @Override
    public boolean removeNameSpace(NameSpace nameSpace) {
        if (nameSpace == null) {
            return false;
        }
        for (int i = nameSpaces.size() - 1; i >= 0; i--) {
            if (nameSpaces.get(i) == nameSpace) {
                nameSpaces.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * The name spaces in the order pushed (read-only).
     */
    public List<NameSpace> getNameSpaceList() {
        return Collections.unmodifiableList(nameSpaces);
    }

    @Override
    public CurrentLocator getLocator() {
        return locator;
    }

    @Override
    public Object resolveVariable(Object name) throws UtilEvalError {
        if (name instanceof String && variables.containsKey(name)) {
            return variables.get(name);
        }
        for (int i = nameSpaces.size() - 1; i >= 0; i--) {
            Object value = nameSpaces.get(i).getVariable(name, this);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Override
    public Expression parse(String statement) throws ANTLRException {
        return new FRParser(new FRLexer(new StringReader(statement == null ? "" : statement))).parse();
    }

    public Expression parse(FormulaProvider formula) throws ANTLRException {
        return parse(formula.getContent());
    }

    @Override
    public Object eval(String statement) throws UtilEvalError {
        Expression expression;
        try {
            expression = parse(statement);
        } catch (ANTLRException e) {
            throw new UtilEvalError(e.getMessage() + " (" + statement + ")");
        }
        return expression.eval(this);
    }

    public Object eval(FormulaProvider formula) throws UtilEvalError {
        return eval(formula.getContent());
    }

    @Override
    public Object evalValue(String statement) throws UtilEvalError {
        return valueOf(eval(statement));
    }

    public Object evalValue(FormulaProvider formula) throws UtilEvalError {
        return valueOf(eval(formula.getContent()));
    }

    public Object evalValue(Node node) throws UtilEvalError {
        return node == null ? null : valueOf(node.eval(this));
    }

    /**
     * A result that is a formula again is evaluated once more.
     */
    private Object valueOf(Object result) throws UtilEvalError {
        if (result instanceof FormulaProvider) {
            return eval(((FormulaProvider) result).getContent());
        }
        return result;
    }

    /**
     * The formula text as it stands at the cell currentCR, for export: the statement parsed and
     * written out again, or null when it does not parse.
     */
    public String exStatement(ColumnRow currentCR, String statement) {
        ColumnRow old = locator.getCurrent();
        locator.update(currentCR);
        try {
            return parse(statement).getExpression();
        } catch (ANTLRException e) {
            return null;
        } finally {
            locator.update(old);
        }
    }

    /**
     * Answers the thread's saved parameters, as "$name" or "name".
     */
    private static class SavedVariablesNameSpace extends AbstractNameSpace {
        @Override
        public Object getVariable(Object name, CalculatorProvider calculator) {
            if (!(name instanceof String)) {
                return null;
            }
            Map<String, Object> saved = SAVED_VARIABLES.get();
            String key = (String) name;
            if (saved.containsKey(key)) {
                return saved.get(key);
            }
            return key.startsWith("$") ? saved.get(key.substring(1)) : null;
        }
    }
}
