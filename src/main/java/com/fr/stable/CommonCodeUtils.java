package com.fr.stable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Common encodings of texts.
 */
public class CommonCodeUtils {

    private CommonCodeUtils() {
    }

    /**
     * Encodes like JavaScript's encodeURIComponent: UTF-8, with letters, digits and
     * <code>-_.!~*'()</code> kept.
     *
     * @param text the text, null gives an empty text
     */
    public static String encodeURIComponent(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("%21", "!")
                    .replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
