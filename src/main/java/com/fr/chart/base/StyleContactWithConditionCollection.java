package com.fr.chart.base;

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
