package com.fr.plugin.chart.gantt.attr;

import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.stable.web.Repository;

/**
 * TODO-DOC
 */
public class GanttTimeAxis implements XMLable {

    public void writeXML(XMLPrintWriter xMLPrintWriter) {
        // H3-PLACEHOLDER
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // H3-XML
    }

    public Object toJSONObject(Repository repository) {
        // H3-PLACEHOLDER
        return null;
    }
}
