package com.fr.report.cell.cellattr.core.group;

import com.fr.base.Parameter;
import com.fr.cache.list.IntList;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.Condition;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataColumn;
import com.fr.general.data.TableDataException;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The value of a cell that expands over a column of a data set: the data set and column, the
 * condition the rows must pass, how the rows are grouped and sorted, the parameters the data set
 * is calculated with, and whether the cell reads the whole data set instead of the rows its
 * parents stand for.
 */
public class DSColumn implements XMLable {

    /**
     * The groups keep the order the data set gives.
     */
    public static final int ORDER_NONE = 0;
    public static final int ORDER_ASCENDING = 1;
    public static final int ORDER_DESCENDING = 2;

    private String dsName;
    private TableDataColumn column;
    private Condition condition;
    private RecordGrouper grouper = new FunctionGrouper();
    private Parameter[] parameters = new Parameter[0];
    private boolean reselect;
    private int order = ORDER_NONE;

    public String getDSName() {
        return dsName;
    }

    public TableDataColumn getColumn() {
        return column;
    }

    /**
     * @return the condition a row's value must pass, or null for all rows
     */
    public Condition getCondition() {
        return condition;
    }

    public RecordGrouper getGrouper() {
        return grouper;
    }

    /**
     * @return the parameters the data set is calculated with for this cell, never null
     */
    public Parameter[] getParameters() {
        return parameters;
    }

    /**
     * @return true when the cell reads all rows of the data set, not the rows of its parents
     */
    public boolean isReselect() {
        return reselect;
    }

    /**
     * @return true when the column does more than group: it filters, sorts, takes parameters or
     * reads the whole data set
     */
    public boolean isAttrNotEmpty() {
        return condition != null || order != ORDER_NONE || parameters.length > 0 || reselect;
    }

    /**
     * Keeps the rows whose value passes the condition, groups them and sorts the groups.
     *
     * @param model       the data set
     * @param columnIndex the index of the column in the data set
     * @param rows        the rows the cell stands for
     * @param calculator  the calculator of the sheet
     * @return the groups, each one result of the cell
     */
    public Group[] dealwith_condition_group_sort_select_result(DataModel model, int columnIndex, int[] rows, Calculator calculator) {
        try {
            int[] kept = rows;
            if (condition != null) {
                IntList list = new IntList();
                for (int row : rows) {
                    if (condition.eval(model.getValueAt(row, columnIndex), calculator)) {
                        list.add(row);
                    }
                }
                kept = list.toArray();
            }
            Group[] groups = grouper.group(model, columnIndex, kept, calculator);
            if (order == ORDER_ASCENDING || order == ORDER_DESCENDING) {
                final int sign = order == ORDER_ASCENDING ? 1 : -1;
                // The sort is stable, so equal values keep the data set's order.
                Arrays.sort(groups, new Comparator<Group>() {
                    public int compare(Group g1, Group g2) {
                        return sign * ComparatorUtils.compare(g1.getValue(), g2.getValue());
                    }
                });
            }
            return groups;
        } catch (TableDataException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * The groups of the column over the rows, one after the other.
     *
     * @param model       the data set
     * @param columnIndex the index of the column in the data set
     * @param rows        the rows the cell stands for, or null for every row of the data set
     * @param calculator  the calculator of the sheet
     * @return an iterator of the groups (Group)
     */
    public Iterator dataIterator(DataModel model, int columnIndex, int[] rows, Calculator calculator) {
        int[] all = rows;
        if (all == null) {
            try {
                all = new int[model.getRowCount()];
            } catch (TableDataException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
            for (int i = 0; i < all.length; i++) {
                all[i] = i;
            }
        }
        return Arrays.asList(dealwith_condition_group_sort_select_result(model, columnIndex, all, calculator)).iterator();
    }

    /**
     * Reads the data set and column, sort order and reselect ("Attributes"), the condition
     * ("Condition"), the grouper ("RG") and the parameters ("Parameter"), each of the last three
     * naming its class.
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if ("Attributes".equals(tag)) {
            dsName = reader.getAttrAsString("dsName", null);
            String columnName = reader.getAttrAsString("column", null);
            column = columnName == null ? null : TableDataColumn.createColumn(columnName);
            reselect = reader.getAttrAsBoolean("reselect", false);
            order = reader.getAttrAsInt("order", ORDER_NONE);
        } else if ("Condition".equals(tag)) {
            condition = (Condition) GeneralXMLTools.readXMLable(reader);
        } else if ("RG".equals(tag)) {
            grouper = (RecordGrouper) GeneralXMLTools.readXMLable(reader);
        } else if ("Parameter".equals(tag)) {
            List<Parameter> list = new ArrayList<Parameter>(Arrays.asList(parameters));
            list.add((Parameter) GeneralXMLTools.readXMLable(reader));
            parameters = list.toArray(new Parameter[0]);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attributes").attr("dsName", dsName).attr("column", TableDataColumn.getColumnName(column))
                .attr("reselect", reselect).attr("order", order).end();
        GeneralXMLTools.writeXMLable(writer, condition, "Condition");
        GeneralXMLTools.writeXMLable(writer, grouper, "RG");
        for (Parameter parameter : parameters) {
            GeneralXMLTools.writeXMLable(writer, parameter, "Parameter");
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DSColumn cloned = (DSColumn) super.clone();
        cloned.parameters = parameters.clone();
        if (grouper != null) {
            cloned.grouper = (RecordGrouper) grouper.clone();
        }
        if (condition != null) {
            cloned.condition = (Condition) condition.clone();
        }
        return cloned;
    }

    @Override
    public String toString() {
        return dsName + "." + column;
    }
}
