package com.fr.base.chart.chartdata;

import com.fr.stable.xml.XMLable;

/**
 * TODO-DOC
 */
public interface BaseReportDefinition extends XMLable {
}
