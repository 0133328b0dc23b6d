/*
 * Checks the widget manager singleton's named widget configs: storing, renaming, writing them to
 * XML, clearing, and reading them back. The manager shares state across the whole test run, so the
 * test clears it at the start and again at the end.
 */
package com.fr.form.ui;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WidgetManagerTest {

    @Test
    void keepsConfigsInTheWidgetConfigurationAndReadsBackTheXMLItWrites() throws Exception {
        WidgetManager manager = WidgetManager.getInstance();
        // Starts from an empty manager so configs left by other tests cannot affect the round
        // trip.
        manager.clearAllWidgetConfig();
        // A user-defined config whose widget refers by name to the library entry "regionTree".
        manager.putWidgetConfig("region", (WidgetConfig) GeneralXMLTools.readStringAsXMLable("<WidgetConfig class=\""
                + UserDefinedWidgetConfig.class.getName() + "\"><Widget class=\"" + NameWidget.class.getName()
                + "\"><LibraryName name=\"regionTree\"/></Widget></WidgetConfig>"));
        // The config put through the manager is visible through WidgetInfoConfig, so both reach
        // the same store.
        assertTrue(WidgetInfoConfig.getInstance().getWidgetConfig("region") != null);

        // Renaming returns true, and the old name no longer finds the config.
        assertTrue(manager.renameWidgetConfig("region", "area"));
        assertNull(manager.getWidgetConfig("region"));

        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        manager.writeXML(writer);
        writer.flush();

        // Clearing before the read, and checking the name iterator is empty, proves the config
        // below comes only from the written XML.
        manager.clearAllWidgetConfig();
        assertFalse(manager.getWidgetConfigNameIterator().hasNext());
        XMLableReader.createXMLableReader(out.toString()).readXMLObject(manager);

        // The renamed key "area" survives the round trip, and its widget still names "regionTree".
        Widget widget = manager.getWidgetConfig("area").toWidget();
        assertEquals("regionTree", ((NameWidget) widget).getName());
        // Leaves the shared singleton empty for whatever runs next.
        manager.clearAllWidgetConfig();
    }
}
