package com.fr.stable.unit;

/**
 * A length in inches.
 */
public class INCH extends UNIT {

    private final float value;

    /**
     * @param value the length in inches
     */
    public INCH(float value) {
        super(toFU(value, FU_PER_INCH));
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value + "in";
    }
}
