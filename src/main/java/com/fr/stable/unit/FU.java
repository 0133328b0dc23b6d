package com.fr.stable.unit;

/**
 * A length in FU, the finest unit (see {@link UNIT}).
 */
public class FU extends UNIT {

    /**
     * The default row height: 19 pixels at 96 dots per inch.
     */
    public static final FU DEFAULT_HEIGHT_FU = new FU(19L * FU_PER_INCH / 96);

    private FU(long fu) {
        super(fu);
    }

    public static FU getInstance(long fu) {
        return new FU(fu);
    }

    /**
     * @param pix the length in pixels
     * @param dpi the resolution of the device, dots per inch
     * @return the length
     */
    public static FU valueOfPix(int pix, int dpi) {
        return new FU(Math.round((double) pix * FU_PER_INCH / dpi));
    }

    @Override
    public String toString() {
        return toFU() + "fu";
    }
}
