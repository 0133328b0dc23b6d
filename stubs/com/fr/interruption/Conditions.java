/*
 * Stand-in for the memory-interruption service's conditions: the service is outside this program
 * and can't be had. Each call gives a new condition of the scene.
 */
package com.fr.interruption;

/**
 * Gives the condition of a scene.
 */
public class Conditions {

    private Conditions() {
    }

    public static <T> Condition<T> get(Scene scene) {
        return new Condition<T>(scene);
    }
}
