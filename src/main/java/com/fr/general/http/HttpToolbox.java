package com.fr.general.http;

/**
 * HTTP helpers.
 */
public class HttpToolbox {

    private HttpToolbox() {
    }

    /**
     * Appends name=value pairs, already encoded, to the query of a URL: after '?' when the URL has
     * no query yet, else after '&amp;'.
     *
     * @param url    the URL
     * @param names  the encoded names
     * @param values the encoded values, one per name
     * @return the URL with the pairs
     */
    public static String appendQuery(String url, String[] names, String[] values) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        boolean hasQuery = sb.indexOf("?") >= 0;
        for (int i = 0; names != null && i < names.length; i++) {
            if (!hasQuery) {
                sb.append('?');
                hasQuery = true;
            } else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                sb.append('&');
            }
            sb.append(names[i]).append('=').append(values != null && i < values.length && values[i] != null ? values[i] : "");
        }
        return sb.toString();
    }
}
