package com.fr.chartx.config.info;

/**
 * TODO-DOC
 */
public class SeriesConfig {
}
