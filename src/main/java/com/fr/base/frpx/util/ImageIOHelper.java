package com.fr.base.frpx.util;

/**
 * Image file helpers.
 */
public class ImageIOHelper {

    private ImageIOHelper() {
    }

    /**
     * The extension of a file name in lower case, without the dot ("" when it has none).
     */
    public static String getSuffix(String fileName) {
        if (fileName == null) {
            return "";
        }
        int i = fileName.lastIndexOf('.');
        return i < 0 || i == fileName.length() - 1 ? "" : fileName.substring(i + 1).toLowerCase();
    }
}
