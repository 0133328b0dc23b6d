/*
 * Defines the data for Gantt links through three definitions: start task ID, end task ID and link
 * type. executeData evaluates each definition with the calculator and flattens the results into
 * lists with dealFArrayInList. It then pairs the lists by index into GanttLink objects collected
 * in a VanGanttLink. In XML each definition sits under its own tag and wraps an "O" object
 * element. clone copies any definition that is FCloneable.
 */
package com.fr.plugin.chart.gantt.data;

import com.fr.base.Utils;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.calculate.SuperExecutor;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.chart.chartdata.ReportDataDefinition;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.plugin.chart.gantt.data.chartdata.GanttLink;
import com.fr.plugin.chart.gantt.data.chartdata.VanGanttLink;
import com.fr.script.Calculator;
import com.fr.stable.FCloneable;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;

public class VanGanttLinkReportDefinition extends ReportDataDefinition {

    /**
     * These fields may be null; writeXML omits null fields and readXML sets only the tags it
     * finds.
     */
    private Object startTaskID;
    private Object endTaskID;
    private Object linkType;

    public Object getStartTaskID() {
        return startTaskID;
    }

    public void setStartTaskID(Object startTaskID) {
        this.startTaskID = startTaskID;
    }

    public Object getEndTaskID() {
        return endTaskID;
    }

    public void setEndTaskID(Object endTaskID) {
        this.endTaskID = endTaskID;
    }

    public Object getLinkType() {
        return linkType;
    }

    public void setLinkType(Object linkType) {
        this.linkType = linkType;
    }

    @Override
    public ChartData executeData(SuperExecutor exector,  BoxCEProvider boxProvider,
                                 Calculator calculator, CalculatorKey key) {

        VanGanttLink vanGanttLink = new VanGanttLink();
        ArrayList<Object> startTaskIDList = new ArrayList<Object>();
        // Each definition is evaluated first and its result flattened into a list, so a single
        // value and an array result both produce list entries.
        dealFArrayInList(startTaskIDList,calculateChartDataDefinition(getStartTaskID(), calculator), calculator);
        ArrayList<Object> endTaskIDList = new ArrayList<Object>();
        dealFArrayInList(endTaskIDList, calculateChartDataDefinition(getEndTaskID(), calculator), calculator);
        ArrayList<Object> linkTypeList = new ArrayList<Object>();
        dealFArrayInList(linkTypeList, calculateChartDataDefinition(getLinkType(), calculator), calculator);

        // The link count is the shorter of the start ID and end ID lists. The type is read at the same
        // index, and a missing type is treated as null.
        int linkSize = Math.min(startTaskIDList.size(), endTaskIDList.size());
        // For example, start IDs [1, 2, 3], end IDs [2, 3] and types [x] give a linkSize of 2:
        // link 1 to 2 with type x, then 2 to 3 with its type taken from null.
        for (int i = 0; i < linkSize; i++) {
            // IDs and type are turned into strings with Utils.objectToString before the GanttLink
            // is built.
            String startID = Utils.objectToString(startTaskIDList.get(i));
            String endID = Utils.objectToString(endTaskIDList.get(i));
            String type = Utils.objectToString(i < linkTypeList.size() ? linkTypeList.get(i) : null);
            GanttLink gantt = new GanttLink(startID, endID, type);
            vanGanttLink.addLink(gantt);
        }
        return vanGanttLink;
    }

    @Override
    public ChartData createChartData(Calculator calculator) {
        // executeData reads only the calculator, so the null executor, box provider and key have
        // no effect on this path.
        return executeData(null, null, calculator, null);
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("startid")) {
                // The three branches share one shape: an anonymous reader that looks only at an
                // "O" child, reads its object, and stores it in the matching field of the outer
                // instance.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if (ComparatorUtils.equals("O",tagName)) {
                                VanGanttLinkReportDefinition.this.setStartTaskID(GeneralXMLTools.readObject(reader));
                            }
                        }
                    }
                });
            } else if (tagName.equals("endid")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if (ComparatorUtils.equals("O",tagName)) {
                                VanGanttLinkReportDefinition.this.setEndTaskID(GeneralXMLTools.readObject(reader));
                            }
                        }
                    }
                });
            } else if (tagName.equals("linktype")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if (ComparatorUtils.equals("O",tagName)) {
                                VanGanttLinkReportDefinition.this.setLinkType(GeneralXMLTools.readObject(reader));
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The root tag is "ReportDataDefinition", with one child tag per non-null field.
        writer.startTAG("ReportDataDefinition");
        writeObject(writer, startTaskID, "startid");
        writeObject(writer, endTaskID, "endid");
        writeObject(writer, linkType, "linktype");
        writer.end();
    }

    private void writeObject(XMLPrintWriter writer, Object object, String tagName) {
        // Returning early for null leaves no tag behind, so reading the file back leaves that
        // field null.
        if (object == null) {
            return;
        }
        writer.startTAG(tagName);
        GeneralXMLTools.writeObject(writer, object);
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone leaves the three fields shared with the original, so each one is replaced by
        // a clone here.
        VanGanttLinkReportDefinition nrd = (VanGanttLinkReportDefinition) super.clone();
        nrd.setStartTaskID(cloneObject(getStartTaskID()));
        nrd.setEndTaskID(cloneObject(getEndTaskID()));
        nrd.setLinkType(cloneObject(getLinkType()));

        return nrd;
    }

    private Object cloneObject(Object obj) throws CloneNotSupportedException {
        // Objects that are not FCloneable, such as plain values, are shared between the original
        // and the copy.
        if (obj instanceof FCloneable) {
            return ((FCloneable)obj).clone();
        }
        return obj;
    }

    public boolean equals(Object obj) {
        // The three link fields are compared first, then the base definition's own equality.
        return obj instanceof VanGanttLinkReportDefinition
                && ComparatorUtils.equals(((VanGanttLinkReportDefinition)obj).getStartTaskID(), this.getStartTaskID())
                && ComparatorUtils.equals(((VanGanttLinkReportDefinition)obj).getEndTaskID(), this.getEndTaskID())
                && ComparatorUtils.equals(((VanGanttLinkReportDefinition)obj).getLinkType(), this.getLinkType())
                && super.equals(obj);

    }
}
