/*
 * Stand-in for the memory-interruption service's scenes: the service is outside this program and
 * can't be had.
 */
package com.fr.interruption;

/**
 * Scenes of report calculation.
 */
public enum CalculationScene implements Scene {

    SE,
    BECAL,
    HUGE_OBJECTS,
    GROUP_CELL_ROWS_COUNT,
    BOX2DROW,
    BOX2DCOL
}
