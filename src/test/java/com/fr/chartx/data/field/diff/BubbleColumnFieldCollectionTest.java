/*
 * Checks equality of the series XY field collections the default data factory builds, as a change
 * check would compare them.
 */
package com.fr.chartx.data.field.diff;

import com.fr.chartx.result.data.demo.DefaultDataFactory;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/**
 * Bubble fields compared as a change check compares them.
 */
public class BubbleColumnFieldCollectionTest {

    @Test
    public void collectionsWithOtherBubbleFieldsDiffer() {
        // Two collections built from the same argument must be equal.
        assertEquals(DefaultDataFactory.createSeriesXYFieldCollection(false),
                DefaultDataFactory.createSeriesXYFieldCollection(false));
        // Changing the argument changes the bubble fields and must make the collections unequal.
        assertNotEquals(DefaultDataFactory.createSeriesXYFieldCollection(false),
                DefaultDataFactory.createSeriesXYFieldCollection(true));
    }
}
