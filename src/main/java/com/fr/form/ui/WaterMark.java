package com.fr.form.ui;

/**
 * A widget that shows a hint text (its water mark) while it is empty; the text may be a formula.
 */
public interface WaterMark {

    String getWaterMark();

    void setWaterMark(String waterMark);
}
