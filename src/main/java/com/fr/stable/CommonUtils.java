package com.fr.stable;

import java.io.File;

/**
 * Common helpers for numbers and files.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * @return whether the numbers differ by less than 1E-6
     */
    public static boolean equals(double d1, double d2) {
        return AssistUtils.equals(d1, d2);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     *
     * @param file the file or folder, null does nothing
     * @return whether it is gone
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
