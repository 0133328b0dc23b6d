/*
 * Makes scatter label details create and read a scatter tooltip content with centered text.
 */
package com.fr.plugin.chart.scatter.attr;

import com.fr.plugin.chart.base.AttrLabelDetail;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.type.TextAlign;
import com.fr.stable.xml.XMLableReader;

public class ScatterAttrLabelDetail extends AttrLabelDetail {
    @Override
    protected AttrTooltipContent createAttrTooltipContent() {
        return new ScatterAttrTooltipContent(TextAlign.CENTER);
    }

    @Override
    protected void readAttrTooltipContent(XMLableReader reader) {
        // Seeding the custom flag and text style first lets them survive when the XML omits those
        // settings.
        ScatterAttrTooltipContent content = new ScatterAttrTooltipContent(TextAlign.CENTER);
        content.setCustom(isCustom());
        content.setTextAttr(getTextAttr());
        setContent((ScatterAttrTooltipContent) reader.readXMLObject(content));
    }
}
