package com.fr.web.attr;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 报表在网页中的展现属性：是否居中、单元格是否以重型td输出、是否以图片方式画出
 */
public class ReportWebAttr implements XMLable {

    public static final String XML_TAG = "ReportWebAttr";

    private static final long serialVersionUID = 1L;

    private boolean viewAtCenter;

    private boolean tdHeavy;

    private boolean paintModel;

    public boolean isViewAtCenter() {
        return viewAtCenter;
    }

    public void setViewAtCenter(boolean viewAtCenter) {
        this.viewAtCenter = viewAtCenter;
    }

    public boolean isTDHeavy() {
        return tdHeavy;
    }

    public void setTDHeavy(boolean tdHeavy) {
        this.tdHeavy = tdHeavy;
    }

    public boolean isPaintModel() {
        return paintModel;
    }

    public void setPaintModel(boolean paintModel) {
        this.paintModel = paintModel;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            viewAtCenter = reader.getAttrAsBoolean("center", false);
            tdHeavy = reader.getAttrAsBoolean("tdHeavy", false);
            paintModel = reader.getAttrAsBoolean("paintModel", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("center", viewAtCenter).attr("tdHeavy", tdHeavy).attr("paintModel", paintModel).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
