package com.fr.locale;

import com.fr.general.GeneralContext;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the locale text providers: for server texts, for texts the server writes into pages
 * (front), and for the whole text set sent to the browser (client). All read the resource
 * bundle {@value #BUNDLE}; a key it lacks (or a missing bundle) answers the key itself.
 */
public class InterProviderFactory {

    /**
     * The base name of the locale text bundles.
     */
    public static final String BUNDLE = "com.fr.locale.fine_engine";

    private static final InterProvider PROVIDER = new BundleInterProvider(BUNDLE);

    private InterProviderFactory() {
    }

    public static InterProvider getProvider() {
        return PROVIDER;
    }

    public static InterProvider getFrontProvider() {
        return PROVIDER;
    }

    public static InterProvider getClientProvider() {
        return PROVIDER;
    }

    /**
     * Texts from a resource bundle.
     */
    private static class BundleInterProvider implements InterProvider {

        private final String baseName;

        BundleInterProvider(String baseName) {
            this.baseName = baseName;
        }

        @Override
        public String getLocText(String key) {
            return getLocText(key, GeneralContext.getLocale());
        }

        @Override
        public String getLocText(String key, Locale locale) {
            ResourceBundle bundle = bundle(locale);
            if (key == null || bundle == null || !bundle.containsKey(key)) {
                return key;
            }
            return bundle.getString(key);
        }

        @Override
        public Map<String, String> getEntireKV(Locale locale) {
            ResourceBundle bundle = bundle(locale);
            if (bundle == null) {
                return Collections.emptyMap();
            }
            Map<String, String> kv = new LinkedHashMap<String, String>();
            for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements(); ) {
                String key = keys.nextElement();
                kv.put(key, bundle.getString(key));
            }
            return kv;
        }

        private ResourceBundle bundle(Locale locale) {
            try {
                return ResourceBundle.getBundle(this.baseName, locale == null ? Locale.getDefault() : locale);
            } catch (MissingResourceException e) {
                return null;
            }
        }
    }
}
