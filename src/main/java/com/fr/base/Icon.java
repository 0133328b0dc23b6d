/*
 * Holds a named image used as a widget icon, read and written as XML. readXML takes the name from
 * the tag's attributes and the image from an "IM" child, while writeXML writes only the image, so
 * the caller writes the name, as IconManager does on its "Icon" tag.
 */
package com.fr.base;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Image;

/**
 * A named image used as the icon of buttons and widgets.
 */
public class Icon implements XMLable {

    private String name;

    private Image image;

    public Icon() {
    }

    public String getName() {
        return name;
    }

    public Image getImage() {
        return image;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            name = reader.getAttrAsString("name", name);
        } else if ("IM".equals(reader.getTagName())) {
            image = GeneralXMLTools.readImage(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        GeneralXMLTools.writeImage(writer, image);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
