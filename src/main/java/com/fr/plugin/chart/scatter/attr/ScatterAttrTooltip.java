/*
 * Makes scatter-chart tooltips use a scatter tooltip content with default alignment, both on
 * initialization and when reading XML, where the new content is first seeded with this tooltip's
 * custom flag and text style.
 */
package com.fr.plugin.chart.scatter.attr;

import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.stable.xml.XMLableReader;

public class ScatterAttrTooltip extends AttrTooltip {
    @Override
    public void initAttrTooltipContent() {
        content = new ScatterAttrTooltipContent();
    }

    @Override
    protected void readAttrTooltipContent(XMLableReader reader) {
        ScatterAttrTooltipContent content = new ScatterAttrTooltipContent();
        content.setCustom(isCustom());
        content.setTextAttr(getTextAttr());
        setContent((ScatterAttrTooltipContent) reader.readXMLObject(content));
    }
}
