package com.fr.chart.chartdata;

/**
 * TODO-DOC
 */
public class IntegerWrapper {
}
