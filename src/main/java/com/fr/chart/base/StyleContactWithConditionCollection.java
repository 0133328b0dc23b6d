package com.fr.chart.base;

import com.fr.general.Background;
import com.fr.third.v2.lowagie.text.html.Border;
import java.awt.Color;

/**
 * A chart style that hands its colour, opacity, border, background, label contents and line
 * style over to the condition collection of a plot when the style changes.
 */
public interface StyleContactWithConditionCollection {

    void changeStyleAttrColor(AttrColor attrColor);

    void changeStyleAttrAlpha(AttrAlpha attrAlpha);

    void changeStyleAttrBorder(AttrBorder attrBorder);

    void changeStyleAttrBackground(AttrBackground attrBackground);

    void changeStyleAttrContents(AttrContents attrContents);

    void changeStyleAttrLineStyle(AttrLineStyle attrLineStyle);
}
