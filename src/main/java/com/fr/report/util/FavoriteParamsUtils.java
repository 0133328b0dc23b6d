package com.fr.report.util;

import com.fr.stable.CodeUtils;

/**
 * Helpers of the parameters users keep as favorites.
 */
public class FavoriteParamsUtils {

    private FavoriteParamsUtils() {
    }

    /**
     * Encrypts the parameter text of a favorite before it is recorded.
     *
     * @param params the parameter text, or null
     * @return the encrypted text, or null for null
     */
    public static String encrypt(String params) {
        return params == null ? null : CodeUtils.passwordEncode(params);
    }
}
