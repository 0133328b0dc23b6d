package com.fr.chartx.data.field.diff;

import com.fr.chartx.data.field.ColumnField;
import com.fr.stable.xml.XMLPrintWriter;

/**
 * TODO-DOC
 */
public class BubbleColumnField extends ColumnField {

    private ColumnField seriesName;
    private ColumnField sizeField;
    private ColumnField xField;
    private ColumnField yField;

    public ColumnField getSeriesName() {
        return seriesName;
    }

    public ColumnField getSizeField() {
        return sizeField;
    }

    public ColumnField getXField() {
        return xField;
    }

    public ColumnField getYField() {
        return yField;
    }

    public void setSeriesName(ColumnField columnField) {
        this.seriesName = columnField;
    }

    public void setSizeField(ColumnField columnField) {
        this.sizeField = columnField;
    }

    public void setXField(ColumnField columnField) {
        this.xField = columnField;
    }

    public void setYField(ColumnField columnField) {
        this.yField = columnField;
    }

    public void writeXML(XMLPrintWriter xMLPrintWriter) {
        // H3-PLACEHOLDER
    }
}
