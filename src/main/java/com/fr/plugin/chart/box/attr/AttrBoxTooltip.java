/*
 * Tooltip attribute whose content is an AttrBoxTooltipContent, both when constructed and when read
 * back from XML.
 */
package com.fr.plugin.chart.box.attr;

import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.stable.xml.XMLableReader;

public class AttrBoxTooltip extends AttrTooltip {

    public AttrBoxTooltip() {
        // With no argument, the content is created with defaultCustom set to true.
        this(true);
    }

    public AttrBoxTooltip(boolean defaultCustom) {
        this.content = new AttrBoxTooltipContent(defaultCustom);
    }

    @Override
    protected void readAttrTooltipContent(XMLableReader reader) {
        // The new content is seeded with this tooltip's custom flag and text attributes before the
        // reader fills it from XML.
        AttrBoxTooltipContent tooltipContent = new AttrBoxTooltipContent();
        tooltipContent.setCustom(isCustom());
        tooltipContent.setTextAttr(getTextAttr());
        setContent((AttrBoxTooltipContent) reader.readXMLObject(tooltipContent));
    }
}
