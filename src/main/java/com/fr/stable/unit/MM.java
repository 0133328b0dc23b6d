package com.fr.stable.unit;

/**
 * A length in millimetres.
 */
public class MM extends UNIT {

    private final float value;

    /**
     * @param value the length in millimetres
     */
    public MM(float value) {
        super(toFU(value, FU_PER_MM));
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value + "mm";
    }
}
