package com.fr.stable.unit;

/**
 * Lengths in points.
 */
public class PT {

    /**
     * @param pt  a length in points
     * @param dpi the resolution of the device, dots per inch
     * @return the length in pixels on that device
     */
    public static double pt2pix(double pt, int dpi) {
        return pt * dpi / 72;
    }
}
