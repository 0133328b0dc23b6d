/*
 * Holds three web display flags and an optional browser background, read from and written to the
 * ReportWebAttr XML element. readXML is called once for the element's attributes and once for each
 * child node. writeXML emits the same attribute names that readXML reads, so a write followed by a
 * read keeps the values.
 */
package com.fr.web.attr;

import com.fr.base.BaseXMLUtils;
import com.fr.general.Background;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 报表在网页中的展现属性：是否居中、单元格是否以重型td输出、是否以图片方式画出，以及浏览器的背景
 */
public class ReportWebAttr implements XMLable {

    public static final String XML_TAG = "ReportWebAttr";

    private static final long serialVersionUID = 1L;

    private boolean viewAtCenter;

    private boolean tdHeavy;

    private boolean paintModel;

    private Background background;

    public boolean isViewAtCenter() {
        return viewAtCenter;
    }

    public boolean isTDHeavy() {
        return tdHeavy;
    }

    public boolean isPaintModel() {
        return paintModel;
    }

    /**
     * 浏览器中报表外的背景
     *
     * @return 背景，没有时为null
     */
    public Background getBackground() {
        return background;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // An absent attribute falls back to false, so an element without these attributes
            // resets all three flags.
            viewAtCenter = reader.getAttrAsBoolean("center", false);
            tdHeavy = reader.getAttrAsBoolean("tdHeavy", false);
            paintModel = reader.getAttrAsBoolean("paintModel", false);
        } else if (reader.isChildNode() && "Background".equals(reader.getTagName())) {
            background = BaseXMLUtils.readBackground(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("center", viewAtCenter).attr("tdHeavy", tdHeavy).attr("paintModel", paintModel);
        // The background is written only when it is set, so reading this output back leaves it
        // null.
        if (background != null) {
            BaseXMLUtils.writeBackground(writer, background);
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
