package com.fr.form.ui;

import com.fr.report.worksheet.FormElementCase;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A report block placed on a form as a widget: a grid of template cells, calculated when the
 * form's session is opened and loaded by its widget name (load_report_content).
 */
public class ElementCaseEditor extends Widget {

    private static final String ELEMENT_CASE_TAG = "FormElementCase";

    private FormElementCase elementCase;

    public ElementCaseEditor() {
    }

    /**
     * @return the block's grid, or null when the widget holds none
     */
    public FormElementCase getElementCase() {
        return elementCase;
    }

    @Override
    public String getXType() {
        return "elementcase";
    }

    @Override
    public boolean isEditor() {
        return false;
    }

    /**
     * Reads the widget and its grid ("FormElementCase"), which is named as the widget.
     */
    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && ELEMENT_CASE_TAG.equals(reader.getTagName())) {
            elementCase = new FormElementCase(getWidgetName(), null);
            reader.readXMLObject(elementCase);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (elementCase != null) {
            writer.startTAG(ELEMENT_CASE_TAG);
            elementCase.writeXML(writer);
            writer.end();
        }
    }
}
