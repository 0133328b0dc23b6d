package com.fr.stable.unit;

/**
 * A length in centimetres.
 */
public class CM extends UNIT {

    private final float value;

    /**
     * @param value the length in centimetres
     */
    public CM(float value) {
        super(toFU(value, (FU_PER_MM * 10)));
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value + "cm";
    }
}
