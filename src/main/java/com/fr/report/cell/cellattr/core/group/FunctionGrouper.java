package com.fr.report.cell.cellattr.core.group;

import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.cache.list.IntList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups rows by their values: equal values together (GROUP), each row on its own (LIST), or runs
 * of equal neighbouring values (CONTINUUM). A custom grouper first turns each value into its group
 * key with a formula, where $$$ stands for the value.
 */
public class FunctionGrouper extends RecordGrouper {

    /**
     * Rows with equal values form one group.
     */
    public static final int GROUPING_MODE = 0;
    /**
     * Every row is a group of its own.
     */
    public static final int LIST_MODE = 1;
    /**
     * Neighbouring rows with equal values form one group.
     */
    public static final int CONTINUUM_MODE = 2;

    /**
     * The name a custom formula uses for the value being grouped.
     */
    private static final String CURRENT_VALUE = "$$$";

    private int divideMode = GROUPING_MODE;
    private String formulaContent;

    public int getDivideMode() {
        return divideMode;
    }

    /**
     * @return true when a formula turns the values into group keys
     */
    public boolean isCustom() {
        return StringUtils.isNotEmpty(formulaContent);
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Attr".equals(reader.getTagName())) {
            divideMode = reader.getAttrAsInt("divideMode", GROUPING_MODE);
            formulaContent = reader.getAttrAsString("formula", null);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attr").attr("divideMode", divideMode).attr("formula", formulaContent).end();
    }

    @Override
    public Group[] group(DataModel model, int columnIndex, int[] rows, Calculator calculator) throws TableDataException {
        List<Group> groups = new ArrayList<Group>();
        Map<Object, IntList> byKey = new LinkedHashMap<Object, IntList>();
        Object lastKey = null;
        IntList run = null;
        for (int i = 0; i < rows.length; i++) {
            Object key = keyOf(model.getValueAt(rows[i], columnIndex), calculator);
            if (divideMode == LIST_MODE) {
                groups.add(new Group(key, new int[]{rows[i]}));
            } else if (divideMode == CONTINUUM_MODE) {
                if (run == null || !ComparatorUtils.equals(lastKey, key)) {
                    if (run != null) {
                        groups.add(new Group(lastKey, run.toArray()));
                    }
                    run = new IntList();
                    lastKey = key;
                }
                run.add(rows[i]);
            } else {
                IntList list = byKey.get(key);
                if (list == null) {
                    list = new IntList();
                    byKey.put(key, list);
                }
                list.add(rows[i]);
            }
        }
        if (run != null) {
            groups.add(new Group(lastKey, run.toArray()));
        }
        for (Map.Entry<Object, IntList> entry : byKey.entrySet()) {
            groups.add(new Group(entry.getKey(), entry.getValue().toArray()));
        }
        return groups.toArray(new Group[0]);
    }

    private Object keyOf(final Object value, Calculator calculator) {
        if (!isCustom()) {
            return value;
        }
        NameSpace nameSpace = new AbstractNameSpace() {
            @Override
            public Object getVariable(Object name, CalculatorProvider c) {
                return CURRENT_VALUE.equals(name) ? value : null;
            }
        };
        calculator.pushNameSpace(nameSpace);
        try {
            return calculator.evalValue(formulaContent);
        } catch (UtilEvalError e) {
            return value;
        } finally {
            calculator.removeNameSpace(nameSpace);
        }
    }
}
