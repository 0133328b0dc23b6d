/*
 * A script whose JS is the stored content text, returned unchanged for every repository, with the
 * inherited parameters read and written before a Content element.
 */
package com.fr.js;

import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A script written by the user, run as it is.
 */
public class JavaScriptImpl extends JavaScript {

    private String content = "";

    public JavaScriptImpl() {
    }

    @Override
    public String createJS(Repository repository) {
        return content;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "Content".equals(reader.getTagName())) {
            String text = reader.getElementValue();
            // A Content element without text leaves content empty rather than null, so createJS
            // never returns null.
            content = text == null ? "" : text;
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("Content").textNode(content).end();
    }
}
