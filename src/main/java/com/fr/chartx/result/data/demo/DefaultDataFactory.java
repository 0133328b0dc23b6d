/*
 * Builds the starting field collections for new charts. One path makes a bubble or scatter
 * collection holding a single series, x, y and size field. The other path, through the private
 * seriesValue helper, makes a collection holding one series and value pair under the given column
 * names. Each call builds new objects, so a caller may change the result without affecting other
 * charts. The private constructor leaves only the static methods.
 */
package com.fr.chartx.result.data.demo;

import com.fr.chartx.data.field.ColumnField;
import com.fr.chartx.data.field.SeriesValueCorrelationDefinition;
import com.fr.chartx.data.field.diff.AbstractColumnFieldCollectionWithSeries;
import com.fr.chartx.data.field.diff.BubbleColumnField;
import com.fr.chartx.data.field.diff.BubbleColumnFieldCollection;
import com.fr.chartx.data.field.diff.ColumnFieldCollectionWithSeriesValue;

/**
 * The data fields new charts of each type start with.
 */
public class DefaultDataFactory {

    private DefaultDataFactory() {
    }

    /**
     * @return a series, x, y and size field (bubble charts); scatter charts without size
     */
    public static AbstractColumnFieldCollectionWithSeries createSeriesXYFieldCollection(boolean withoutSize) {
        BubbleColumnFieldCollection collection = new BubbleColumnFieldCollection();
        BubbleColumnField field = new BubbleColumnField();
        field.setSeriesName(new ColumnField("series"));
        field.setXField(new ColumnField("x"));
        field.setYField(new ColumnField("y"));
        // With withoutSize true the size field still exists but is a ColumnField named null. For
        // example, createSeriesXYFieldCollection(true) gives columns "series", "x", "y" and a
        // nameless size field.
        field.setSizeField(new ColumnField(withoutSize ? null : "size"));
        // Only one BubbleColumnField is added, so a new chart starts with a single set of columns.
        collection.add(field);
        return collection;
    }

    /**
     * @return category, series and value fields (force bubble charts)
     */
    public static AbstractColumnFieldCollectionWithSeries createBubbleFieldCollection() {
        // Same series and value pair as the funnel, multi-pie and structure collections.
        return seriesValue("series", "value");
    }

    public static AbstractColumnFieldCollectionWithSeries createFunnelFieldCollection() {
        return seriesValue("series", "value");
    }

    public static AbstractColumnFieldCollectionWithSeries createMultiPieFieldCollection() {
        return seriesValue("series", "value");
    }

    public static AbstractColumnFieldCollectionWithSeries createStructureFieldCollection() {
        return seriesValue("series", "value");
    }

    public static AbstractColumnFieldCollectionWithSeries createWordCloudFieldCollection() {
        // Word clouds differ only in naming the first column "name" instead of "series".
        return seriesValue("name", "value");
    }

    private static AbstractColumnFieldCollectionWithSeries seriesValue(String series, String value) {
        ColumnFieldCollectionWithSeriesValue collection = new ColumnFieldCollectionWithSeriesValue();
        SeriesValueCorrelationDefinition definition = new SeriesValueCorrelationDefinition();
        // A single SeriesValue pairs the series column with the value column, and it is the only
        // pair in the definition.
        definition.addSeriesValue(new SeriesValueCorrelationDefinition.SeriesValue(new ColumnField(series), new ColumnField(value)));
        collection.setSeriesValueCorrelationDefinition(definition);
        return collection;
    }
}
