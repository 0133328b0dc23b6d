/*
 * Holds an ordered list of named hyperlinks and stores it as a NameJavaScriptGroup element with
 * one NameJavaScript child per link. Cloning deep-copies the list, and equality compares it.
 * analyzeCorrelative evaluates the formula parameters for one cell, and
 * HyperlinkUtils.writeJSLinkContent turns the list into JSON for the page.
 */
package com.fr.js;

import com.fr.stable.ColumnRow;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The hyperlinks of a cell or chart, in order.
 */
public class NameJavaScriptGroup implements XMLable {

    public static final String XML_TAG = "NameJavaScriptGroup";

    private List<NameJavaScript> hyperlinks = new ArrayList<NameJavaScript>();

    public NameJavaScriptGroup() {
    }

    public int size() {
        return hyperlinks.size();
    }

    public NameJavaScript getNameHyperlink(int index) {
        return hyperlinks.get(index);
    }

    public void addNameHyperlink(NameJavaScript link) {
        // Nulls are ignored, so readXML, writeXML, clone and analyzeCorrelative can use every
        // entry without a null check.
        if (link != null) {
            hyperlinks.add(link);
        }
    }

    /**
     * Evaluates the formula parameters of every hyperlink for the cell the calculator stands
     * on, so the hyperlinks carry that cell's values; the other parameters stay.
     */
    public void analyzeCorrelative(CalculatorProvider calculator, Object exTool, ColumnRow columnRow) {
        // Moves the locator to the cell first so formulas are evaluated relative to it. The
        // results are stored on the formula objects themselves, so a later call for another cell
        // overwrites them.
        calculator.getLocator().update(columnRow);
        for (NameJavaScript link : hyperlinks) {
            JavaScript js = link.getJavaScript();
            if (js == null) {
                continue;
            }
            for (ParameterProvider p : js.getParameters()) {
                if (p != null && p.getValue() instanceof com.fr.base.BaseFormula) {
                    com.fr.base.BaseFormula f = (com.fr.base.BaseFormula) p.getValue();
                    try {
                        f.setResult(f.evalValue(calculator));
                    } catch (com.fr.stable.UtilEvalError e) {
                        // A failed evaluation stores null rather than keeping the previous cell's
                        // result.
                        f.setResult(null);
                    }
                }
            }
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // The attribute pass starts a fresh list, so reading into a used group replaces its
            // links instead of appending.
            hyperlinks = new ArrayList<NameJavaScript>();
        } else if ("NameJavaScript".equals(reader.getTagName())) {
            NameJavaScript link = new NameJavaScript();
            reader.readXMLObject(link);
            addNameHyperlink(link);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        for (NameJavaScript link : hyperlinks) {
            // The name goes on this tag as an attribute, and NameJavaScript.readXML reads it back
            // from there.
            writer.startTAG("NameJavaScript").attr("name", link.getName());
            link.writeXML(writer);
            writer.end();
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        NameJavaScriptGroup clone = (NameJavaScriptGroup) super.clone();
        clone.hyperlinks = new ArrayList<NameJavaScript>();
        for (NameJavaScript link : hyperlinks) {
            clone.hyperlinks.add((NameJavaScript) link.clone());
        }
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // Order matters: the same links in another order are not equal.
        return obj instanceof NameJavaScriptGroup && hyperlinks.equals(((NameJavaScriptGroup) obj).hyperlinks);
    }

    @Override
    public int hashCode() {
        return hyperlinks.hashCode();
    }
}
