/*
 * Holds one series' name and value, each any object GeneralXMLTools can read and write, and
 * carries them through XML, formula processing, equality and cloning. In XML each sits in its own
 * SeriesName or SeriesValue element wrapping an O element, all inside SeriesDefinition. readXML is
 * called per child element and hands each to readObject.
 */
package com.fr.chart.chartdata;

import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * One series of report cell chart data: its name and its values, each a formula (cells) or a
 * plain value.
 */
public class BaseSeriesDefinition implements XMLable {

    private Object seriesName;
    private Object value;

    public BaseSeriesDefinition() {
    }

    public BaseSeriesDefinition(Object seriesName, Object value) {
        this.seriesName = seriesName;
        this.value = value;
    }

    public Object getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(Object seriesName) {
        this.seriesName = seriesName;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Hands the name and the values to the processor.
     */
    public void dealFormula(FormulaProcessor processor) {
        // Both parts go to the processor whatever their type, since either the name or the value
        // may be a formula.
        processor.dealWith(seriesName);
        processor.dealWith(value);
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("SeriesName".equals(tagName)) {
                seriesName = readObject(reader);
            } else if ("SeriesValue".equals(tagName)) {
                value = readObject(reader);
            }
        }
    }

    private static Object readObject(XMLableReader reader) {
        // A one-element array lets the anonymous reader hand its result back. With no O child the
        // result stays null, and with several O children the last one read wins.
        final Object[] result = new Object[1];
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode() && "O".equals(reader.getTagName())) {
                    result[0] = GeneralXMLTools.readObject(reader);
                }
            }
        });
        return result[0];
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("SeriesDefinition");
        // Null parts are left out, and readXML then leaves the field at null, so a null name or
        // value survives a write and read.
        if (seriesName != null) {
            writer.startTAG("SeriesName");
            GeneralXMLTools.writeObject(writer, seriesName);
            writer.end();
        }
        if (value != null) {
            writer.startTAG("SeriesValue");
            GeneralXMLTools.writeObject(writer, value);
            writer.end();
        }
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BaseSeriesDefinition
                && ComparatorUtils.equals(seriesName, ((BaseSeriesDefinition) obj).seriesName)
                && ComparatorUtils.equals(value, ((BaseSeriesDefinition) obj).value);
    }

    @Override
    public int hashCode() {
        // Only the name feeds the hash, and the value plays no part in it.
        return seriesName == null ? 0 : seriesName.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        BaseSeriesDefinition cloned = (BaseSeriesDefinition) super.clone();
        // super.clone copied the references, and the name and value are then replaced by what
        // StableUtils.cloneObject returns for them.
        cloned.seriesName = StableUtils.cloneObject(seriesName);
        cloned.value = StableUtils.cloneObject(value);
        return cloned;
    }
}
