package com.fr.report.cell.cellattr.highlight;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditional formats of a template cell, checked in order on each calculated cell.
 */
public class HighlightGroup implements XMLable {

    public static final String XML_TAG = "HighlightGroup";

    private static final String HIGHLIGHT_TAG = "Highlight";

    private List<Highlight> highlights = new ArrayList<Highlight>();

    public HighlightGroup() {
    }

    /**
     * @return the number of highlights
     */
    public int size() {
        return highlights.size();
    }

    /**
     * @return the highlight at that index
     */
    public Highlight getHighlight(int index) {
        return highlights.get(index);
    }

    private void addHighlight(Highlight highlight) {
        highlights.add(highlight);
    }

    /**
     * Checks every highlight against the cell, each changing it when it holds.
     *
     * @param cell       the calculated cell
     * @param calculator the calculator, its locator at the cell
     */
    public void execute(CellElement cell, Calculator calculator) {
        for (Highlight highlight : highlights) {
            highlight.execute(cell, calculator);
        }
    }

    /**
     * Reads each highlight ("Highlight", naming its class) in order.
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && HIGHLIGHT_TAG.equals(reader.getTagName())) {
            XMLable highlight = GeneralXMLTools.readXMLable(reader);
            if (highlight instanceof Highlight) {
                addHighlight((Highlight) highlight);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        for (Highlight highlight : highlights) {
            GeneralXMLTools.writeXMLable(writer, highlight, HIGHLIGHT_TAG);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        HighlightGroup cloned = (HighlightGroup) super.clone();
        cloned.highlights = new ArrayList<Highlight>();
        for (Highlight highlight : highlights) {
            cloned.addHighlight((Highlight) highlight.clone());
        }
        return cloned;
    }
}
