package com.fr.form.ui;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A widget that only names a widget of the server's widget library; the named widget is used in
 * its place.
 */
public class NameWidget extends Widget {

    private String name;

    public NameWidget() {
    }

    /**
     * The name of the library widget.
     */
    public String getName() {
        return name;
    }

    @Override
    public String getXType() {
        return "name";
    }

    @Override
    public boolean isEditor() {
        return false;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "LibraryName".equals(reader.getTagName())) {
            name = reader.getAttrAsString("name", name);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("LibraryName").attr("name", name).end();
    }
}
