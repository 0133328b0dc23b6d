package com.fr.chartx.config.info.content;

/**
 * The font of a chart part, as reported in the chart's usage info: its type (name), size and
 * color, each as text ("auto" where the chart picks it).
 */
public class FontContent {

    private String fontType;
    private String fontSize;
    private String fontColor;

    public String getFontType() {
        return fontType;
    }

    public void setFontType(String fontType) {
        this.fontType = fontType;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }
}
