/*
 * Reads a CSS length text into a number and a unit, then turns it into pixels using the lengths
 * the caller passes. The number is made of the leading digits, dots and one leading minus; the
 * unit is the trimmed rest. Null or text without a leading number becomes auto.
 */
package com.fr.report.core.utils;

import java.util.Locale;

/**
 * css中的一个长度：数值加单位（px、pt、em、rem、%），或auto
 */
public class WebUnit {

    private static final String AUTO = "auto";

    private final float number;

    private final String unit;

    private WebUnit(float number, String unit) {
        this.number = number;
        this.unit = unit;
    }

    /**
     * 解析css长度，解析不了时当作auto
     *
     * @param text 长度，如"50%"、"12px"、"1.5em"、"auto"
     * @return 长度
     */
    public static WebUnit parse(String text) {
        String value = text == null ? AUTO : text.trim().toLowerCase(Locale.ENGLISH);
        int end = 0;
        // e.g. "1.5em" stops at index 3, giving 1.5 and "em"; "-" alone or "1.2.3" pass this loop
        // but fail parseFloat below and become auto.
        while (end < value.length() && (Character.isDigit(value.charAt(end)) || value.charAt(end) == '.'
                || (end == 0 && value.charAt(end) == '-'))) {
            end++;
        }
        if (end == 0) {
            return new WebUnit(0, AUTO);
        }
        try {
            return new WebUnit(Float.parseFloat(value.substring(0, end)), value.substring(end).trim());
        } catch (NumberFormatException e) {
            return new WebUnit(0, AUTO);
        }
    }

    /**
     * 换算成像素
     *
     * @param containerLength 百分比所相对的长度
     * @param fontSize        em所相对的字号
     * @param rootFontSize    rem所相对的字号
     * @param autoLength      auto时的长度
     * @return 像素
     */
    public float toFloatValue(float containerLength, float fontSize, float rootFontSize, float autoLength) {
        if ("%".equals(unit)) {
            return containerLength * number / 100;
        }
        if ("em".equals(unit)) {
            return fontSize * number;
        }
        if ("rem".equals(unit)) {
            return rootFontSize * number;
        }
        if ("pt".equals(unit)) {
            // Uses 96 pixels per 72 points, so 12pt gives 16.
            return number * 96 / 72;
        }
        if (AUTO.equals(unit)) {
            return autoLength;
        }
        // px, an empty unit and any unknown unit land here, giving the number as pixels.
        return number;
    }
}
