package com.fr.chartx.result.data.demo;

/**
 * TODO-DOC
 */
public class DefaultDataFactory {
    private DefaultDataFactory() {
    }

    public static Object createBubbleFieldCollection() {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object createFunnelFieldCollection() {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object createMultiPieFieldCollection() {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object createSeriesXYFieldCollection(boolean b) {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object createStructureFieldCollection() {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object createWordCloudFieldCollection() {
        // H3-PLACEHOLDER
        return null;
    }
}
