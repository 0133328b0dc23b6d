/*
 * Stand-in for the memory-interruption service's scenes: the service is outside this program and
 * can't be had.
 */
package com.fr.interruption;

/**
 * Scenes of cell expansion.
 */
public enum BEExtendScene implements Scene {

    EXTEND
}
