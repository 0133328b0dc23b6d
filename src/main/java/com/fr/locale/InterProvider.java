package com.fr.locale;

import java.util.Map;
import java.util.Locale;

/**
 * Looks up locale texts by key. A key with no text answers the key itself.
 */
public interface InterProvider {

    /**
     * @return the text of the key in the program's locale, or the key
     */
    String getLocText(String key);

    /**
     * @return the text of the key in the locale, or the key
     */
    String getLocText(String key, Locale locale);

    /**
     * @return every key with its text in the locale
     */
    Map<String, String> getEntireKV(Locale locale);
}
