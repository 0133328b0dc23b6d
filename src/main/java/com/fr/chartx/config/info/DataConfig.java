package com.fr.chartx.config.info;

/**
 * How the data of a chart are set, as reported in the chart's usage info. A definition without
 * settings worth reporting gives it empty.
 */
public class DataConfig {
}
