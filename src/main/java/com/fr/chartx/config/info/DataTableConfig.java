package com.fr.chartx.config.info;

import com.fr.stable.xml.XMLable;
import com.fr.chartx.config.info.content.FontContent;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * TODO-DOC
 */
public class DataTableConfig implements XMLable {

    private String dataTableBorderLineColor;
    private String dataTableVisible;
    private FontContent font;

    public void setDataTableBorderLineColor(String s) {
        this.dataTableBorderLineColor = s;
    }

    public void setDataTableVisible(String s) {
        this.dataTableVisible = s;
    }

    public void setFont(FontContent fontContent) {
        this.font = fontContent;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // H3-XML
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // H3-XML
    }
}
