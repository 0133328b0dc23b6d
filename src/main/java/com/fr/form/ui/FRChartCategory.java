package com.fr.form.ui;

/**
 * The family a chart belongs to: the program's own charts, or charts of a third-party library
 * drawn in the browser.
 */
public enum FRChartCategory {
    Normal, ThirdParty
}
