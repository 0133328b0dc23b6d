package com.fr.plugin.chart.helper;

import com.fr.stable.xml.XMLableReader;

/**
 * TODO-DOC
 */
public class DefinitionXmlHelper {
    private DefinitionXmlHelper() {
    }

    public static Object readDefinition(XMLableReader xMLableReader) {
        // H3-PLACEHOLDER
        return null;
    }
}
