package com.fr.chart.base;

import com.fr.general.Background;
import com.fr.third.v2.lowagie.text.html.Border;
import java.awt.Color;

/**
 * TODO-DOC
 */
public interface StyleContactWithConditionCollection {

    void changeStyleAttrColor(AttrColor attrColor);

    void changeStyleAttrAlpha(AttrAlpha attrAlpha);

    void changeStyleAttrBorder(AttrBorder attrBorder);

    void changeStyleAttrBackground(AttrBackground attrBackground);

    void changeStyleAttrContents(AttrContents attrContents);

    void changeStyleAttrLineStyle(AttrLineStyle attrLineStyle);
}
