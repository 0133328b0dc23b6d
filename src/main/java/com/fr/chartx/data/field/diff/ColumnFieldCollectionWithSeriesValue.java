/*
 * Adds series and value columns to the base collection through a SeriesValueCorrelationDefinition,
 * which owns both the raw fields and the normalized result fields. keyFields and allFields
 * delegate to the definition and ask for result fields once normalized is set, or raw fields
 * otherwise. beforeExecute clears the flag and normalizeFields sets it after the definition has
 * normalized. getConditionResult reads the result series and value columns by uuid. Equality and
 * hashing look only at the definition.
 */
package com.fr.chartx.data.field.diff;

import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.chartx.data.field.ColumnField;
import com.fr.chartx.data.field.SeriesValueCorrelationDefinition;
import com.fr.plugin.chart.type.ConditionKeyType;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.List;

public class ColumnFieldCollectionWithSeriesValue extends AbstractColumnFieldCollectionWithSeries {

    /**
     * keyFields, allFields, dealFormula, writeXML, equals and hashCode all allow this to be null.
     */
    private SeriesValueCorrelationDefinition seriesValueCorrelationDefinition
            = new SeriesValueCorrelationDefinition();
    /**
     * Transient switch between the definition's raw fields and its result fields. It goes back to
     * false at the start of each execution.
     */
    private transient boolean normalized = false;

    public SeriesValueCorrelationDefinition getSeriesValueCorrelationDefinition() {
        return seriesValueCorrelationDefinition;
    }

    public void setSeriesValueCorrelationDefinition(SeriesValueCorrelationDefinition seriesValueCorrelationDefinition) {
        this.seriesValueCorrelationDefinition = seriesValueCorrelationDefinition;
    }

    @Override
    protected List<ColumnField> keyFields() {
        List<ColumnField> fields = super.keyFields();
        if (getSeriesValueCorrelationDefinition() != null) {
            if (normalized) {
                getSeriesValueCorrelationDefinition().addResultKeyFields(fields);
            } else {
                getSeriesValueCorrelationDefinition().addKeyFields(fields);
            }
        }
        return fields;
    }

    @Override
    public void beforeExecute() {
        // Resetting here means the next keyFields and allFields calls report raw fields until
        // normalizeFields runs again for this execution.
        normalized = false;
    }

    @Override
    protected List<ColumnField> allFields() {
        List<ColumnField> fields = super.allFields();
        if (getSeriesValueCorrelationDefinition() != null) {
            if (normalized) {
                getSeriesValueCorrelationDefinition().addResultAllFields(fields);
            } else {
                getSeriesValueCorrelationDefinition().addAllFields(fields);
            }
        }
        return fields;
    }

    @Override
    public void normalizeFields(Calculator calculator) {
        // super.keyFields() is used rather than this.keyFields(), so the definition receives only
        // the base key fields and none of its own.
        List<ColumnField> fields = super.keyFields();
        getSeriesValueCorrelationDefinition().normalizeFields(fields, calculator);
        normalized = true;
    }

    @Override
    protected ColumnField getResultSeriesColumnField() {
        return getSeriesValueCorrelationDefinition().getResultSeriesValue().getSeries();
    }

    private ColumnField getResultValueColumnField() {
        return getSeriesValueCorrelationDefinition().getResultSeriesValue().getValue();
    }

    @Override
    public Object getConditionResult(int rowNum, ConditionKeyType type) {
        // SERIES_INDEX first resolves the row's series name from the result series column, then
        // maps it to an index. Other keys go to the superclass.
        switch (type) {
            case SERIES_NAME:
                return getResultData(getResultSeriesColumnField().uuid(), rowNum);
            case VALUE:
                return getResultData(getResultValueColumnField().uuid(), rowNum);
            case SERIES_INDEX:
                Object seriesName = getResultData(getResultSeriesColumnField().uuid(), rowNum);
                return getSeriesIndex(seriesName);
            default:
                return super.getConditionResult(rowNum, type);
        }
    }

    public void dealFormula(FormulaProcessor formulaProcessor) {
        if (seriesValueCorrelationDefinition != null) {
            seriesValueCorrelationDefinition.dealFormula(formulaProcessor);
        }
    }

    public void readXML(XMLableReader reader) {
        // The definition's element is picked out here, but super.readXML still runs for every
        // node, including this one.
        if (reader.isChildNode() && "SeriesValueCorrelationDefinition".equals(reader.getTagName())) {
            setSeriesValueCorrelationDefinition((SeriesValueCorrelationDefinition) reader.readXMLObject(new SeriesValueCorrelationDefinition()));
        }
        super.readXML(reader);
    }

    public void writeXML(XMLPrintWriter writer) {
        // The definition is written after the superclass output, matching the node that readXML
        // checks for.
        super.writeXML(writer);
        if (getSeriesValueCorrelationDefinition() != null) {
            getSeriesValueCorrelationDefinition().writeXML(writer);
        }

    }

    public ColumnFieldCollectionWithSeriesValue clone() throws CloneNotSupportedException {
        ColumnFieldCollectionWithSeriesValue clone = (ColumnFieldCollectionWithSeriesValue) super.clone();
        clone.setSeriesValueCorrelationDefinition(getSeriesValueCorrelationDefinition().clone());
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        // Superclass state is not compared. Two collections with equal definitions are equal, and
        // hashCode is derived from the definition to match.
        if (this == o) {
            return true;
        }
        if (!(o instanceof ColumnFieldCollectionWithSeriesValue)) {
            return false;
        }

        ColumnFieldCollectionWithSeriesValue that = (ColumnFieldCollectionWithSeriesValue) o;

        return getSeriesValueCorrelationDefinition() != null ? getSeriesValueCorrelationDefinition().equals(that.getSeriesValueCorrelationDefinition()) : that.getSeriesValueCorrelationDefinition() == null;
    }

    @Override
    public int hashCode() {
        return getSeriesValueCorrelationDefinition() != null ? getSeriesValueCorrelationDefinition().hashCode() : 0;
    }
}
