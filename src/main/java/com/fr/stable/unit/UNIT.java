package com.fr.stable.unit;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A length. Every unit stores it as a whole number of FU, the finest unit, chosen so that inches,
 * centimetres, millimetres and points are whole numbers of it: 1 inch is 1,828,800 FU, 1 mm
 * 72,000 FU and 1 point 25,400 FU.
 */
public abstract class UNIT implements Comparable<UNIT>, Serializable {

    /**
     * FU in one inch.
     */
    public static final long FU_PER_INCH = 1828800L;
    /**
     * FU in one millimetre.
     */
    public static final long FU_PER_MM = 72000L;
    /**
     * FU in one point (1/72 inch).
     */
    public static final long FU_PER_PT = 25400L;

    /**
     * The length 0.
     */
    public static final UNIT ZERO = FU.getInstance(0);

    private final long fu;

    protected UNIT(long fu) {
        this.fu = fu;
    }

    /**
     * Rounds a length in a unit to whole FU.
     */
    protected static long toFU(double value, long fuPerUnit) {
        return Math.round(value * fuPerUnit);
    }

    /**
     * @return the length in FU
     */
    public long toFU() {
        return this.fu;
    }

    /**
     * @return the length in FU
     */
    public long getLen() {
        return this.fu;
    }

    /**
     * @return the sum of both lengths, in FU
     */
    public UNIT add(UNIT other) {
        return FU.getInstance(this.fu + other.toFU());
    }

    /**
     * @return this length less the other, in FU
     */
    public UNIT subtract(UNIT other) {
        return FU.getInstance(this.fu - other.toFU());
    }

    public boolean equal_zero() {
        return this.fu == 0;
    }

    public boolean not_equal_zero() {
        return this.fu != 0;
    }

    public boolean more_than_zero() {
        return this.fu > 0;
    }

    /**
     * @return the length in points, rounded to 2 decimals
     */
    public float toPTValue4Scale2() {
        return scale((double) this.fu / FU_PER_PT, 2);
    }

    /**
     * @return the length in pixels on a device of the resolution (dots per inch)
     */
    public double toPixD(int dpi) {
        return (double) this.fu * dpi / FU_PER_INCH;
    }

    /**
     * @return the length in pixels, as a float
     */
    public float toPixF(int dpi) {
        return (float) toPixD(dpi);
    }

    /**
     * @return the length in whole pixels, rounded
     */
    public int toPixI(int dpi) {
        return (int) Math.round(toPixD(dpi));
    }

    /**
     * @return the length in millimetres, rounded to 2 decimals
     */
    public float toMMValue4Scale2() {
        return scale((double) this.fu / FU_PER_MM, 2);
    }

    /**
     * @return the length in inches, rounded to 3 decimals
     */
    public float toINCHValue4Scale3() {
        return scale((double) this.fu / FU_PER_INCH, 3);
    }

    @Override
    public int compareTo(UNIT o) {
        return Long.compare(this.fu, o.fu);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UNIT && ((UNIT) o).fu == this.fu;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.fu);
    }

    private static float scale(double value, int scale) {
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
