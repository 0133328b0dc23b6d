/*
 * Base of chart data definitions that keeps an optional collection of column fields and hands
 * itself to result processors. The collection is stored as a ColumnFieldCollection child whose
 * concrete class GeneralXMLTools writes and restores, so subclasses read their own children after
 * calling super. Two definitions are equal only when their classes match and their collections are
 * equal.
 */
package com.fr.chartx.data;

import com.fr.chartx.data.field.AbstractColumnFieldCollection;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A data definition made of the fields the chart reads.
 */
public abstract class AbstractDataDefinition implements ChartDataDefinitionProvider {

    private AbstractColumnFieldCollection columnFieldCollection;

    public AbstractColumnFieldCollection getColumnFieldCollection() {
        return columnFieldCollection;
    }

    public void setColumnFieldCollection(AbstractColumnFieldCollection columnFieldCollection) {
        this.columnFieldCollection = columnFieldCollection;
    }

    @Override
    public <T> T result(ResultProcessor<T> processor) {
        // The processor decides what to make of this definition, so the caller chooses the result
        // type by the processor it passes.
        return processor.process(this);
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "ColumnFieldCollection".equals(reader.getTagName())) {
            columnFieldCollection = (AbstractColumnFieldCollection) GeneralXMLTools.readXMLable(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        if (columnFieldCollection != null) {
            GeneralXMLTools.writeXMLable(writer, columnFieldCollection, "ColumnFieldCollection");
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass()
                && ComparatorUtils.equals(columnFieldCollection, ((AbstractDataDefinition) obj).columnFieldCollection);
    }

    @Override
    public int hashCode() {
        // Only the class is hashed, so equal definitions, which share a class, always share a hash
        // whatever their fields.
        return getClass().hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractDataDefinition cloned = (AbstractDataDefinition) super.clone();
        if (columnFieldCollection != null) {
            cloned.columnFieldCollection = columnFieldCollection.clone();
        }
        return cloned;
    }
}
