/*
 * Stand-in for the memory-interruption service's check: the service is outside this program and
 * can't be had. A condition holds its scene and the last measure (cells, rows, objects) that the
 * program gave it; the memory alarm processor reads them.
 */
package com.fr.interruption;

/**
 * The measure of a scene that the memory check looks at.
 *
 * @param <T> the kind of measure
 */
public class Condition<T> {

    private final Scene scene;

    private T metric;

    public Condition(Scene scene) {
        this.scene = scene;
    }

    public Scene getScene() {
        return scene;
    }

    public void setMetric(T metric) {
        this.metric = metric;
    }
}
