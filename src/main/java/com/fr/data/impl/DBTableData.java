package com.fr.data.impl;

import com.fr.base.BaseFormula;
import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.log.FineLoggerFactory;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.UtilEvalError;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Table data from a database query. The query may use ${...} for values: a parameter's name or a
 * formula, worked out with the calculator and bound to the statement as a parameter, not written
 * into the SQL (a quoted literal holding ${...} is bound as one text, see bind). The parameters'
 * values come from the calculator ("$name"), else their defaults.
 */
public class DBTableData implements TableData {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^{}]*)\\}");

    /**
     * A quoted SQL literal ('' stands for a quote in it), or a ${...} place outside literals.
     */
    private static final Pattern LITERAL_OR_PLACEHOLDER = Pattern.compile("'[^']*+(?:''[^']*+)*+'|\\$\\{([^{}]*)\\}");

    private Connection database;

    private String query;

    private String pageQuerySql;

    private Parameter[] parameters = new Parameter[0];

    private Object dataQueryProcessor;

    public DBTableData() {
    }

    public Connection getDatabase() {
        return database;
    }

    public String getQuery() {
        return query;
    }

    /**
     * The query for page-by-page loading, or null.
     */
    public String getPageQuerySql() {
        return pageQuerySql;
    }

    /**
     * What turns a query into a page query for the database, or null.
     */
    public Object getDataQueryProcessor() {
        return dataQueryProcessor;
    }

    /**
     * The parameters with their values for the calculator: the value the calculator knows under
     * "$name", else the default (a formula default worked out).
     */
    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        ParameterProvider[] result = new ParameterProvider[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            Parameter p = parameters[i];
            Object value = p.getValue();
            if (calculator != null) {
                try {
                    Object known = calculator.resolveVariable("$" + p.getName());
                    if (known != null) {
                        value = known;
                    } else if (value instanceof BaseFormula) {
                        value = calculator.evalValue((BaseFormula) value);
                    }
                } catch (UtilEvalError e) {
                    // the default stays
                }
            }
            result[i] = new Parameter(p.getName(), value);
        }
        return result;
    }

    /**
     * Runs the query with the calculator's values; a value that can't be worked out is bound as
     * null (the error is logged).
     */
    @Override
    public DataModel createDataModel(Calculator calculator) {
        if (database == null || query == null) {
            return DataModel.EMPTY_DATAMODEL;
        }
        Calculator cal = calculator == null ? Calculator.createCalculator() : calculator;
        ParameterProvider[] values = getParameters(cal);
        List<Object> bound = new ArrayList<Object>();
        String sql = bind(query, expr -> {
            for (ParameterProvider p : values) {
                if (p.getName() != null && p.getName().equalsIgnoreCase(expr)) {
                    return p.getValue();
                }
            }
            try {
                return cal.evalValue(expr);
            } catch (UtilEvalError e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                return null;
            }
        }, bound);
        return new LayerDBDataModel(database, sql, bound.toArray());
    }

    /**
     * The query with its ${...} places turned into "?", the values to bind added to bound in
     * order. A quoted literal that holds places becomes one "?", bound to the literal's text with
     * the values' text in place ('%${name}%' binds %ex% for ex); a place outside literals is bound
     * to its value. No value goes into the SQL text.
     */
    static String bind(String query, Function<String, Object> valueOf, List<Object> bound) {
        Matcher m = LITERAL_OR_PLACEHOLDER.matcher(query);
        StringBuffer sql = new StringBuffer();
        while (m.find()) {
            if (m.group(1) != null) {
                bound.add(valueOf.apply(m.group(1).trim()));
                m.appendReplacement(sql, "?");
                continue;
            }
            String literal = m.group();
            Matcher place = PLACEHOLDER.matcher(literal.substring(1, literal.length() - 1).replace("''", "'"));
            if (place.find()) {
                StringBuffer text = new StringBuffer();
                do {
                    Object value = valueOf.apply(place.group(1).trim());
                    place.appendReplacement(text, Matcher.quoteReplacement(GeneralUtils.objectToString(value)));
                } while (place.find());
                place.appendTail(text);
                bound.add(text.toString());
                m.appendReplacement(sql, "?");
            } else {
                m.appendReplacement(sql, Matcher.quoteReplacement(literal));
            }
        }
        m.appendTail(sql);
        return sql.toString();
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("Query".equals(tag)) {
                query = reader.getElementValue();
            } else if ("PageQuery".equals(tag)) {
                pageQuerySql = reader.getElementValue();
            } else if ("Connection".equals(tag)) {
                XMLable x = GeneralXMLTools.readXMLable(reader);
                database = x instanceof Connection ? (Connection) x : database;
            } else if ("Parameter".equals(tag)) {
                Parameter p = new Parameter();
                reader.readXMLObject(p);
                Parameter[] ps = new Parameter[parameters.length + 1];
                System.arraycopy(parameters, 0, ps, 0, parameters.length);
                ps[parameters.length] = p;
                parameters = ps;
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        for (Parameter p : parameters) {
            writer.startTAG("Parameter");
            p.writeXML(writer);
            writer.end();
        }
        if (database instanceof XMLable) {
            GeneralXMLTools.writeXMLable(writer, (XMLable) database, "Connection");
        }
        if (query != null) {
            writer.startTAG("Query").textNode(query).end();
        }
        if (pageQuerySql != null) {
            writer.startTAG("PageQuery").textNode(pageQuerySql).end();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DBTableData clone = (DBTableData) super.clone();
        clone.parameters = parameters.clone();
        return clone;
    }
}
