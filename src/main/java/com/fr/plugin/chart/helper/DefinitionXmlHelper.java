package com.fr.plugin.chart.helper;

import com.fr.base.chart.chartdata.TopDefinitionProvider;
import com.fr.chart.chartdata.NormalReportDataDefinition;
import com.fr.chart.chartdata.OneValueCDDefinition;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.plugin.chart.custom.CustomDefinition;
import com.fr.plugin.chart.drillmap.data.DrillMapDefinition;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Reads a chart data definition from its element: an element that names its class is read into
 * an object of that class; otherwise the kind is told by the element's tag.
 */
public class DefinitionXmlHelper {

    private DefinitionXmlHelper() {
    }

    /**
     * @param reader the reader, standing on the definition's element
     * @return the definition, or null when the element is of no known kind
     */
    public static TopDefinitionProvider readDefinition(XMLableReader reader) {
        XMLable read = GeneralXMLTools.readXMLable(reader);
        if (read instanceof TopDefinitionProvider) {
            return (TopDefinitionProvider) read;
        }
        TopDefinitionProvider definition = createByTag(reader.getTagName());
        if (definition != null) {
            reader.readXMLObject(definition);
        }
        return definition;
    }

    private static TopDefinitionProvider createByTag(String tagName) {
        if (NormalReportDataDefinition.XML_TAG.equals(tagName)) {
            return new NormalReportDataDefinition();
        }
        if (OneValueCDDefinition.XML_TAG.equals(tagName)) {
            return new OneValueCDDefinition();
        }
        if (DrillMapDefinition.XML_TAG.equals(tagName)) {
            return new DrillMapDefinition();
        }
        if (CustomDefinition.XML_TAG.equals(tagName)) {
            return new CustomDefinition();
        }
        return null;
    }
}
