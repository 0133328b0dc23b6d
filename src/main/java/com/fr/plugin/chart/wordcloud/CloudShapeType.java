package com.fr.plugin.chart.wordcloud;

/**
 * The outline of a word cloud: the default one or a custom image. Files store its index.
 */
public enum CloudShapeType {
    DEFAULT, CUSTOM;

    /**
     * @return the shape of a stored index, DEFAULT for an unknown one
     */
    public static CloudShapeType parse(int ordinal) {
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : DEFAULT;
    }
}
