package com.fr.general;

import com.fr.locale.InterProviderFactory;

import java.util.Locale;

/**
 * Locale texts by key, through {@link InterProviderFactory}. A key with no text answers the key
 * itself.
 */
public class Inter {

    private Inter() {
    }

    /**
     * @return the text of the key in the program's locale
     */
    public static String getLocText(String key) {
        return InterProviderFactory.getProvider().getLocText(key);
    }

    /**
     * @return the text of the key in the given locale
     */
    public static String getLocText(String key, Locale locale) {
        return InterProviderFactory.getProvider().getLocText(key, locale);
    }

    /**
     * Gives the text of the key with its marks {R1}, {R2} ... replaced by the arguments in order.
     *
     * @return the text with the arguments filled in, or the key when it has no text
     */
    public static String getLocText(String key, String... args) {
        String text = getLocText(key);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                text = text.replace("{R" + (i + 1) + "}", String.valueOf(args[i]));
            }
        }
        return text;
    }
}
