package com.fr.stable.unit;

/**
 * A length in points.
 */
public class PT extends UNIT {

    private final float value;

    /**
     * @param value the length in points
     */
    public PT(float value) {
        super(toFU(value, FU_PER_PT));
        this.value = value;
    }

    /**
     * @param pt  a length in points
     * @param dpi the resolution of the device, dots per inch
     * @return the length in pixels on that device
     */
    public static double pt2pix(double pt, int dpi) {
        return pt * dpi / 72;
    }

    @Override
    public String toString() {
        return this.value + "pt";
    }
}
