package com.fr.form.ui;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Reads widget library entries from XML.
 */
public class WidgetXmlUtils {

    private WidgetXmlUtils() {
    }

    /**
     * The configuration of the WidgetConfig element the reader stands on (an object of the class
     * its "class" attribute names), or null.
     */
    public static WidgetConfig readXMLWidgetConfig(XMLableReader reader) {
        XMLable xmlable = GeneralXMLTools.readXMLable(reader);
        return xmlable instanceof WidgetConfig ? (WidgetConfig) xmlable : null;
    }
}
