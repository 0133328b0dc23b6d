package com.fr.chart.base;

/**
 * The equation a trend line is fitted with. Files store its index.
 */
public enum ChartEquationType {
    LINEAR, POLYNOMIAL, LOG, EXPONENT, POWER, MA;

    /**
     * @return the equation of a stored index, LINEAR for an unknown one
     */
    public static ChartEquationType getEquationByOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : LINEAR;
    }
}
