/*
 * Checks that DefinitionXmlHelper.readDefinition picks the chart data definition class from the
 * tag name of an XML element. A known tag gives a definition filled from its attributes, and an
 * unknown tag gives null. Only child nodes of the root are handed to the helper, so the wrapping
 * DefinitionMap element is never read as a definition.
 */
package com.fr.plugin.chart.helper;

import com.fr.base.chart.chartdata.TopDefinitionProvider;
import com.fr.chart.chartdata.OneValueCDDefinition;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Definitions are read back by the tag they write.
 */
public class DefinitionXmlHelperTest {

    private static TopDefinitionProvider readFirstChild(String xml) throws Exception {
        // A one-element array carries the result out of the lambda, because a captured local must
        // be effectively final. With several child elements, the last one read would overwrite the
        // earlier ones.
        final TopDefinitionProvider[] read = new TopDefinitionProvider[1];
        XMLableReader.createXMLableReader(xml).readXMLObject(reader -> {
            if (reader.isChildNode()) {
                read[0] = DefinitionXmlHelper.readDefinition(reader);
            }
        });
        return read[0];
    }

    @Test
    public void oneValueDefinitionIsReadByItsTag() throws Exception {
        OneValueCDDefinition read = (OneValueCDDefinition) readFirstChild("<DefinitionMap>"
                + "<OneValueCDDefinition category='Region' series='Year' value='Sales'/></DefinitionMap>");

        assertEquals("Region", read.getCategoryName());
        assertEquals("Year", read.getSeriesColumnName());
        assertEquals("Sales", read.getValueColumnName());
    }

    @Test
    public void unknownTagGivesNull() throws Exception {
        assertNull(readFirstChild("<DefinitionMap><Unknown/></DefinitionMap>"));
    }
}
