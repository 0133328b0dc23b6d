package com.fr.plugin.chart;

import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.base.format.AttrTooltipFormat;
import com.fr.plugin.chart.scatter.attr.ScatterAttrTooltip;
import com.fr.plugin.chart.scatter.attr.ScatterAttrTooltipContent;

/**
 * The labels, tooltips and fonts web charts start with.
 */
public class ConfigHelper {

    /**
     * The font chart texts start with.
     */
    private static final String DEFAULT_FONT_NAME = "SimHei";

    private ConfigHelper() {
    }

    /**
     * @return the name of the default chart font
     */
    public static String getDefaultHeiti() {
        return DEFAULT_FONT_NAME;
    }

    /**
     * @return the label of a force bubble chart: the series name in the bubble
     */
    public static AttrLabel getDefaultForceBubbleAttrLabel() {
        AttrLabel label = new AttrLabel();
        label.setEnable(true);
        AttrTooltipContent content = label.getContent();
        content.getCategoryFormat().setEnable(false);
        content.getValueFormat().setEnable(false);
        content.getSeriesFormat().setEnable(true);
        return label;
    }

    /**
     * @return the tooltip of a force bubble chart: category, series and value
     */
    public static AttrTooltip getDefaultForceBubbleAttrTooltip() {
        AttrTooltip tooltip = new AttrTooltip();
        AttrTooltipContent content = tooltip.getContent();
        content.getCategoryFormat().setEnable(true);
        content.getSeriesFormat().setEnable(true);
        content.getValueFormat().setEnable(true);
        return tooltip;
    }

    /**
     * @return the tooltip of a scatter chart: series, x and y
     */
    public static AttrTooltip getDefaultScatterAttrTooltip() {
        ScatterAttrTooltip tooltip = new ScatterAttrTooltip();
        ScatterAttrTooltipContent content = (ScatterAttrTooltipContent) tooltip.getContent();
        content.getSeriesFormat().setEnable(true);
        content.getXFormat().setEnable(true);
        content.getYFormat().setEnable(true);
        return tooltip;
    }

    /**
     * @return the label of map areas and points: hidden, showing the area name
     */
    public static AttrLabel getMapDefaultLabel() {
        AttrLabel label = new AttrLabel();
        label.setEnable(false);
        AttrTooltipContent content = label.getContent();
        content.getCategoryFormat().setEnable(true);
        content.getValueFormat().setEnable(false);
        return label;
    }

    /**
     * @return the tooltip of map areas and points: area name, series and value
     */
    public static AttrTooltip getMapDefaultTooltip() {
        AttrTooltip tooltip = new AttrTooltip();
        AttrTooltipContent content = tooltip.getContent();
        content.getCategoryFormat().setEnable(true);
        content.getSeriesFormat().setEnable(true);
        content.getValueFormat().setEnable(true);
        return tooltip;
    }

    /**
     * @return the tooltip of map lines: series and value
     */
    public static AttrTooltip getLineMapDefaultTooltip() {
        AttrTooltip tooltip = new AttrTooltip();
        AttrTooltipContent content = tooltip.getContent();
        content.getCategoryFormat().setEnable(false);
        content.getSeriesFormat().setEnable(true);
        content.getValueFormat().setEnable(true);
        return tooltip;
    }

    /**
     * Gives the rich text items of a content read from an older file the enabled flags of a new
     * content, as older files did not store them.
     */
    public static void updateRichTextParamsEnabled(AttrTooltipContent content, AttrTooltipContent refreshContent) {
        if (content == null || refreshContent == null) {
            return;
        }
        copy(content.getRichTextCategoryFormat(), refreshContent.getRichTextCategoryFormat());
        copy(content.getRichTextSeriesFormat(), refreshContent.getRichTextSeriesFormat());
        copy(content.getRichTextValueFormat(), refreshContent.getRichTextValueFormat());
        copy(content.getRichTextPercentFormat(), refreshContent.getRichTextPercentFormat());
        copy(content.getRichTextChangedValueFormat(), refreshContent.getRichTextChangedValueFormat());
        copy(content.getRichTextChangedPercentFormat(), refreshContent.getRichTextChangedPercentFormat());
    }

    private static void copy(AttrTooltipFormat to, AttrTooltipFormat from) {
        if (to != null && from != null) {
            to.setEnable(from.isEnable());
        }
    }
}
