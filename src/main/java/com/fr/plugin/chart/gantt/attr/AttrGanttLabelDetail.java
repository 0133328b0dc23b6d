/*
 * Makes a gantt label detail's tooltip content an AttrGanttTooltipContent, both when created fresh
 * and when read from XML. On read, the new content is given this detail's custom flag and text
 * attribute before the reader fills it.
 */
package com.fr.plugin.chart.gantt.attr;

import com.fr.plugin.chart.base.AttrLabelDetail;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.stable.xml.XMLableReader;

public class AttrGanttLabelDetail extends AttrLabelDetail {
    @Override
    protected AttrTooltipContent createAttrTooltipContent() {
        return new AttrGanttTooltipContent();
    }

    @Override
     protected void readAttrTooltipContent(XMLableReader r) {
        AttrGanttTooltipContent content = new AttrGanttTooltipContent();
        content.setCustom(this.isCustom());
        content.setTextAttr(getTextAttr());
        this.setContent((AttrGanttTooltipContent) r.readXMLObject(content));
    }
}
