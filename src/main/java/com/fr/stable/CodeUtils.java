package com.fr.stable;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encoding and decoding of texts: for URLs, HTML and JavaScript, the CJK encoding of the web
 * client, and the obscuring of stored passwords.
 */
public class CodeUtils {

    private static final String PASSWORD_PREFIX = "___";

    private CodeUtils() {
    }

    /**
     * Encodes like JavaScript's encodeURIComponent: UTF-8, with letters, digits and
     * <code>-_.!~*'()</code> kept.
     */
    public static String encodeURIComponent(String text) {
        return CommonCodeUtils.encodeURIComponent(text);
    }

    /**
     * The CJK encoding of the web client: every character above 127, and '[' and ']', becomes
     * its code in hexadecimal inside brackets, so "中" becomes "[4e2d]". Other characters stay.
     */
    public static String cjkEncode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > 127 || c == '[' || c == ']') {
                sb.append('[').append(Integer.toHexString(c)).append(']');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Undoes {@link #cjkEncode(String)}; brackets that hold no hexadecimal code stay as they are.
     */
    public static String cjkDecode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end = c == '[' ? text.indexOf(']', i + 1) : -1;
            if (end > i + 1 && end - i <= 5 && isHex(text, i + 1, end)) {
                sb.append((char) Integer.parseInt(text.substring(i + 1, end), 16));
                i = end + 1;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Decodes a text sent by the web client, which is CJK-encoded.
     */
    public static String decodeText(String text) {
        return cjkDecode(text);
    }

    /**
     * Escapes a text for HTML: &amp; &lt; &gt; and quotes become entities, a line break becomes
     * &lt;br&gt;.
     */
    public static String htmlEncode(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                case '\r':
                    break;
                case '\n':
                    sb.append("<br>");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes a text for a JavaScript string literal in either quotes, also inside an HTML
     * script block.
     */
    public static String javascriptEncode(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '<':
                    sb.append("\\x3c");
                    break;
                case '>':
                    sb.append("\\x3e");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Obscures a password for storing in a file (this is no encryption).
     *
     * @return the obscured text, or null for null
     */
    public static String passwordEncode(String password) {
        if (password == null) {
            return null;
        }
        return PASSWORD_PREFIX + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Undoes {@link #passwordEncode(String)}; a text not obscured that way is returned as it is.
     */
    public static String passwordDecode(String text) {
        if (text == null || !text.startsWith(PASSWORD_PREFIX)) {
            return text;
        }
        try {
            return new String(Base64.getDecoder().decode(text.substring(PASSWORD_PREFIX.length())), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private static boolean isHex(String s, int from, int to) {
        for (int i = from; i < to; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
