package com.fr.chartx.config.info;

/**
 * How the series of a chart are styled, as reported in the chart's usage info. Plot types
 * without series settings worth reporting give it empty.
 */
public class SeriesConfig {
}
