/*
 * Makes a gantt tooltip follow the mouse and use AttrGanttTooltipContent. Content read from XML is
 * given this tooltip's custom flag and text attribute before the reader fills in the rest.
 */
package com.fr.plugin.chart.gantt.attr;

import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.stable.xml.XMLableReader;

public class AttrGanttTooltip extends AttrTooltip {

    @Override
    public void initAttrTooltipContent() {
        setFollowMouse(true);
        this.content = new AttrGanttTooltipContent();
    }

    @Override
    protected void readAttrTooltipContent(XMLableReader r) {
        AttrGanttTooltipContent content = new AttrGanttTooltipContent();
        content.setCustom(this.isCustom());
        content.setTextAttr(getTextAttr());
        this.setContent((AttrGanttTooltipContent) r.readXMLObject(content));
    }

}
