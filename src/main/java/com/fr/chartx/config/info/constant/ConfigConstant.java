package com.fr.chartx.config.info.constant;

/**
 * Constants of the usage info of charts.
 */
public class ConfigConstant {

    /**
     * Names of the contents a label or tooltip shows, as reported in the config info.
     */
    public enum ContentText {
        CATEGORY, SERIES, VALUE, PERCENT, X, Y, SIZE, CUSTOM,
        DATA_MAX, DATA_Q3, DATA_MEDIAN, DATA_Q1, DATA_MIN, DATA_NUMBER, DATA_OUTLIER,
        PROCESSES, START_TIME, END_TIME, DURATION, PROGRESS
    }
    private ConfigConstant() {
    }
}
