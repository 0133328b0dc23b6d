package com.fr.chartx.result.fieldID;

/**
 * TODO-DOC
 */
public class SeriesXYValueFieldIDResultProcessor {
}
