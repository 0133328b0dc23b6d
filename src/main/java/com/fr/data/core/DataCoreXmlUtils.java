package com.fr.data.core;

import com.fr.base.TableData;
import com.fr.data.Dictionary;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Writes and reads the data parts of a template: table data and dictionaries.
 */
public class DataCoreXmlUtils {

    private DataCoreXmlUtils() {
    }

    /**
     * Writes a TableData tag with the entry's name and the table data's class, holding the table
     * data's own XML. Null table data writes nothing.
     */
    public static void writeXMLTableData(XMLPrintWriter writer, TableData tableData, String name) {
        if (tableData == null) {
            return;
        }
        writer.startTAG("TableData");
        if (name != null) {
            writer.attr("name", name);
        }
        writer.classAttr(tableData.getClass());
        tableData.writeXML(writer);
        writer.end();
    }

    /**
     * The dictionary of the element the reader stands on (a "Dictionary" tag naming its class),
     * or null when it names none.
     */
    public static Dictionary readXMLDictionary(XMLableReader reader) {
        XMLable xmlable = GeneralXMLTools.readXMLable(reader);
        return xmlable instanceof Dictionary ? (Dictionary) xmlable : null;
    }
}
