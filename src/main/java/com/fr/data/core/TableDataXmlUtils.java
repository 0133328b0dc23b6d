package com.fr.data.core;

import com.fr.base.TableData;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Reads table data from XML.
 */
public class TableDataXmlUtils {

    private TableDataXmlUtils() {
    }

    /**
     * The table data of the element the reader stands on: an object of the class its "class"
     * attribute names, filled from the element. Null when the class is missing or no table data.
     */
    public static TableData readXMLTableData(XMLableReader reader) {
        XMLable xmlable = GeneralXMLTools.readXMLable(reader);
        return xmlable instanceof TableData ? (TableData) xmlable : null;
    }
}
