package com.fr.chartx.result.data;

/**
 * TODO-DOC
 */
public class DataProcessor4MultiPie {
}
