package com.fr.form;

import antlr.ANTLRException;
import com.fr.base.BaseFormula;
import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.form.data.DataBinding;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.Atom;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowLiteral;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.Node;
import com.fr.stable.script.TinyHunter;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Helpers of the forms and their widgets.
 */
public class FormUtils {

    private FormUtils() {
    }

    /**
     * The names of the parameters a widget's value depends on: the "$name" parameters a formula
     * uses (without the "$"), or the parameters of the table data a data binding reads (found in
     * the calculator's table data source). Other values depend on nothing.
     */
    public static String[] getDependence(Object value, CalculatorProvider calculator) {
        final Set<String> names = new LinkedHashSet<String>();
        if (value instanceof BaseFormula) {
            try {
                ((BaseFormula) value).parse(calculator).traversal4Tiny(new TinyHunter() {
                    @Override
                    public void hunt(Node node) {
                        if (node instanceof Atom && !(node instanceof ColumnRowLiteral) && !(node instanceof ColumnRowRange)) {
                            String text = node.getExpression();
                            if (text.length() > 1 && text.startsWith("$") && !text.startsWith("$$")) {
                                names.add(text.substring(1));
                            }
                        }
                    }
                });
            } catch (ANTLRException e) {
                // a formula that does not parse depends on nothing
            }
        } else if (value instanceof DataBinding && calculator != null) {
            TableDataSource source = (TableDataSource) calculator.getAttribute(TableDataSource.KEY);
            TableData td = source == null ? null : source.getTableData(((DataBinding) value).getDataSourceName());
            if (td != null) {
                for (ParameterProvider p : td.getParameters((Calculator) calculator.asInstance())) {
                    if (p != null && p.getName() != null) {
                        names.add(p.getName());
                    }
                }
            }
        }
        return names.toArray(new String[0]);
    }
}
