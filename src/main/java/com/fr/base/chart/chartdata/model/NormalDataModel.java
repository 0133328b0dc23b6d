package com.fr.base.chart.chartdata.model;

/**
 * TODO-DOC
 */
public class NormalDataModel extends DataProcessor {
}
