package com.fr.chartx.config.info;

import com.fr.chartx.config.info.content.FontContent;

/**
 * How the labels of a chart are set, as reported in the chart's usage info: shown or not, what
 * they show, and their font.
 */
public class LabelConfig {

    private boolean enabled;
    private String content;
    private FontContent font;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFont(FontContent font) {
        this.font = font;
    }
}
