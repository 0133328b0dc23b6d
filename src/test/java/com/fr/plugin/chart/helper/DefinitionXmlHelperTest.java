package com.fr.plugin.chart.helper;

import com.fr.base.chart.chartdata.TopDefinitionProvider;
import com.fr.chart.chartdata.OneValueCDDefinition;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Definitions are read back by the tag they write.
 */
public class DefinitionXmlHelperTest {

    private static TopDefinitionProvider readFirstChild(String xml) throws Exception {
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
        OneValueCDDefinition definition = new OneValueCDDefinition();
        definition.setCategoryName("Region");
        definition.setSeriesColumnName("Year");
        definition.setValueColumnName("Sales");
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writer.startTAG("DefinitionMap");
        definition.writeXML(writer);
        writer.end();
        writer.flush();

        assertEquals(definition, readFirstChild(out.toString()));
    }

    @Test
    public void unknownTagGivesNull() throws Exception {
        assertNull(readFirstChild("<DefinitionMap><Unknown/></DefinitionMap>"));
    }
}
