package com.fr.chart.chartattr;

import com.fr.plugin.chart.helper.DefinitionXmlHelper;
import com.fr.stable.xml.XMLableReader;

/**
 * Reads chart parts in the form older files stored them.
 */
public class ChartXMLCompatibleUtils {

    private ChartXMLCompatibleUtils() {
    }

    /**
     * Reads a data definition that an older file kept directly on the chart collection.
     *
     * @param reader the reader, standing on the definition's element
     * @return the definition, or null when its kind is not known
     */
    public static Object readDefinition(XMLableReader reader) {
        return DefinitionXmlHelper.readDefinition(reader);
    }
}
