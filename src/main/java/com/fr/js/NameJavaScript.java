/*
 * Pairs a name with a JavaScript for XML storage, cloning and comparison. The name is read from an
 * attribute of the enclosing element but is not written here. NameJavaScriptGroup.writeXML writes
 * it on the NameJavaScript tag it opens.
 */
package com.fr.js;

import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * A named action (a hyperlink of a cell or a chart).
 */
public class NameJavaScript implements XMLable {

    private String name;

    private JavaScript javaScript;

    public NameJavaScript() {
    }

    public String getName() {
        return name;
    }

    public JavaScript getJavaScript() {
        return javaScript;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // Keeps the current name when the attribute is absent.
            name = reader.getAttrAsString("name", name);
        } else if ("JavaScript".equals(reader.getTagName())) {
            XMLable x = GeneralXMLTools.readXMLable(reader);
            // Any object that is not a JavaScript leaves the script null, which writeJSLinkContent
            // and analyzeCorrelative skip.
            javaScript = x instanceof JavaScript ? (JavaScript) x : null;
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        GeneralXMLTools.writeXMLable(writer, javaScript, "JavaScript");
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        NameJavaScript clone = (NameJavaScript) super.clone();
        clone.javaScript = javaScript == null ? null : (JavaScript) javaScript.clone();
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NameJavaScript && ComparatorUtils.equals(name, ((NameJavaScript) obj).name)
                && ComparatorUtils.equals(javaScript, ((NameJavaScript) obj).javaScript);
    }

    @Override
    public int hashCode() {
        // Uses only the name, which equals also compares, so equal objects hash alike.
        return name == null ? 0 : name.hashCode();
    }
}
