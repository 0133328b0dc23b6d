/*
 * Describes the table part of a Gantt chart: a custom-proportion flag, a proportion value, and
 * three styles for the vertical header, the horizontal header and the body. writeXML writes the
 * proportion attributes, then the three styles under "newVerticalheaderstyle",
 * "horizontalheaderstyle" and "newBodystyle". readXML accepts both these tags and the older
 * "verticalheaderstyle" and "bodystyle" tags. Old-tag styles are read as plain styles and
 * converted into position-aware styles by compatibleOldVersion, whose position stays at the
 * default.
 */
package com.fr.plugin.chart.gantt.attr;

import com.fr.common.annotations.Compatible;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * Gantt图表的表格部分
 */
public class GanttProcessAxis implements XMLable {

    public static final String XML_TAG = "GanttProcessAxis";
    private boolean customProportion = false;
    private double proportion = 30;
    /**
     * The vertical header defaults to font color 247 gray, a green background and alpha 60; the
     * horizontal header and body below follow the same pattern with their own colors and alpha.
     */
    private GanttAxisStyleAttrWithPosition verticalHeaderStyle =
            new GanttAxisStyleAttrWithPosition(new Color(247, 247, 247), new Color(39, 139, 58), 60);
    private GanttAxisStyleAttr horizontalHeaderStyle =
            new GanttAxisStyleAttr(new Color(247, 247, 247), new Color(62, 149, 176), 80);

    private GanttAxisStyleAttrWithPosition bodyStyle = new GanttAxisStyleAttrWithPosition(new Color(160, 160, 160),
            new Color(201, 201, 201), 20);

    public boolean isCustomProportion() {
        return customProportion;
    }

    public void setCustomProportion(boolean customProportion) {
        this.customProportion = customProportion;
    }

    public double getProportion() {
        return proportion;
    }

    public void setProportion(double proportion) {
        this.proportion = proportion;
    }

    public GanttAxisStyleAttrWithPosition getVerticalHeaderStyle() {
        return verticalHeaderStyle;
    }

    public void setVerticalHeaderStyle(GanttAxisStyleAttrWithPosition verticalHeaderStyle) {
        this.verticalHeaderStyle = verticalHeaderStyle;
    }

    public GanttAxisStyleAttr getHorizontalHeaderStyle() {
        return horizontalHeaderStyle;
    }

    public void setHorizontalHeaderStyle(GanttAxisStyleAttr horizontalHeaderStyle) {
        this.horizontalHeaderStyle = horizontalHeaderStyle;
    }

    public GanttAxisStyleAttrWithPosition getBodyStyle() {
        return bodyStyle;
    }

    public void setBodyStyle(GanttAxisStyleAttrWithPosition bodyStyle) {
        this.bodyStyle = bodyStyle;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a new instance instead of calling super.clone, then clones each style. All three
        // style fields must be non-null here.
        GanttProcessAxis ganttProcessAxis = new GanttProcessAxis();
        ganttProcessAxis.setCustomProportion(this.isCustomProportion());
        ganttProcessAxis.setProportion(this.getProportion());
        ganttProcessAxis.setVerticalHeaderStyle((GanttAxisStyleAttrWithPosition) this.getVerticalHeaderStyle().clone());
        ganttProcessAxis.setHorizontalHeaderStyle((GanttAxisStyleAttr) this.getHorizontalHeaderStyle().clone());
        ganttProcessAxis.setBodyStyle((GanttAxisStyleAttrWithPosition) this.getBodyStyle().clone());
        return ganttProcessAxis;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares both proportion settings and the three styles, which each compare their own
        // fields.
        return obj instanceof GanttProcessAxis
                && ComparatorUtils.equals(((GanttProcessAxis) obj).isCustomProportion(), this.isCustomProportion())
                && ComparatorUtils.equals(((GanttProcessAxis) obj).getProportion(), this.getProportion())
                && ComparatorUtils.equals(((GanttProcessAxis) obj).getVerticalHeaderStyle(),
                        this.getVerticalHeaderStyle())
                && ComparatorUtils.equals(((GanttProcessAxis) obj).getHorizontalHeaderStyle(),
                        this.getHorizontalHeaderStyle())
                && ComparatorUtils.equals(((GanttProcessAxis) obj).getBodyStyle(), this.getBodyStyle());
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("GanttProcessAttr")) {
                // An element without "customproportion" yields true, not the field's default of
                // false, and a missing "proportion" yields 30.
                setCustomProportion(reader.getAttrAsBoolean("customproportion", true));
                setProportion(reader.getAttrAsDouble("proportion", 30));
            } else if (tagName.equals("verticalheaderstyle")) {
                //老版本的表格部分表头样式
                setVerticalHeaderStyle(compatibleOldVersion((GanttAxisStyleAttr) GeneralXMLTools.readXMLable(reader)));
            } else if (tagName.equals("horizontalheaderstyle")) {
                // The horizontal header has only one tag because it never gained a position.
                setHorizontalHeaderStyle((GanttAxisStyleAttr) GeneralXMLTools.readXMLable(reader));
            } else if (tagName.equals("bodystyle")) {
                //老版本的表格部分表格样式
                setBodyStyle(compatibleOldVersion((GanttAxisStyleAttr) GeneralXMLTools.readXMLable(reader)));
            } else if (tagName.equals("newVerticalheaderstyle")) {
                // New-format tags are read directly as position-aware styles. If a file holds both
                // the old and new tag for the same style, whichever is read last replaces the
                // other.
                setVerticalHeaderStyle((GanttAxisStyleAttrWithPosition) GeneralXMLTools.readXMLable(reader));
            } else if(tagName.equals("newBodystyle")){
                setBodyStyle((GanttAxisStyleAttrWithPosition) GeneralXMLTools.readXMLable(reader));
            }
        }
    }

    /**
     * 复值老版本的值到新建属性上
     *
     * @param ganttAxisStyleAttr 老版本的属性
     * @return 带位置的表头表格属性
     */
    @Compatible
    private GanttAxisStyleAttrWithPosition compatibleOldVersion(GanttAxisStyleAttr ganttAxisStyleAttr) {
        // The old text attribute object is reused rather than cloned, so the converted style and
        // the read object share it.
        GanttAxisStyleAttrWithPosition ganttAxisStyleAttrWithPosition = new GanttAxisStyleAttrWithPosition();
        ganttAxisStyleAttrWithPosition.setTextAttr(ganttAxisStyleAttr.getTextAttr());
        ganttAxisStyleAttrWithPosition.setAlpha(ganttAxisStyleAttr.getAlpha());
        ganttAxisStyleAttrWithPosition.setBackgroundColor(ganttAxisStyleAttr.getBackgroundColor());

        return ganttAxisStyleAttrWithPosition;
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.startTAG("GanttProcessAttr").attr("customproportion", customProportion).attr("proportion", proportion)
                .end();
        // Only the new tags are written, so files saved here are read back through the
        // "newVerticalheaderstyle" and "newBodystyle" branches of readXML.
        GeneralXMLTools.writeXMLable(writer, verticalHeaderStyle, "newVerticalheaderstyle");
        GeneralXMLTools.writeXMLable(writer, horizontalHeaderStyle, "horizontalheaderstyle");
        GeneralXMLTools.writeXMLable(writer, bodyStyle, "newBodystyle");
        writer.end();
    }


}
