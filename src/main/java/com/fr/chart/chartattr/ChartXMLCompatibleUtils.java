package com.fr.chart.chartattr;

import com.fr.stable.xml.XMLableReader;

/**
 * TODO-DOC
 */
public class ChartXMLCompatibleUtils {
    private ChartXMLCompatibleUtils() {
    }

    public static Object readDefinition(XMLableReader xMLableReader) {
        // H3-PLACEHOLDER
        return null;
    }
}
