package com.fr.data.impl;

import com.fr.data.Dictionary;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * One layer of a tree built layer by layer: the dictionary giving the layer's nodes. Its formulas
 * may use LAYER1, LAYER2, ... for the values chosen in the layers above.
 */
public class TreeNodeAttr implements XMLable {

    private Dictionary dictionary;

    public TreeNodeAttr() {
    }

    public Dictionary getDictionary() {
        return dictionary;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Dictionary".equals(reader.getTagName())) {
            dictionary = DataCoreXmlUtils.readXMLDictionary(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        GeneralXMLTools.writeXMLable(writer, dictionary, "Dictionary");
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        TreeNodeAttr clone = (TreeNodeAttr) super.clone();
        if (dictionary != null) {
            clone.dictionary = (Dictionary) dictionary.clone();
        }
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TreeNodeAttr && ComparatorUtils.equals(dictionary, ((TreeNodeAttr) obj).dictionary);
    }

    @Override
    public int hashCode() {
        return dictionary == null ? 0 : dictionary.hashCode();
    }
}
