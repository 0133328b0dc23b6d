package com.fr.general;

import com.fr.stable.EnvChangedListener;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The program-wide context: its locale, default values, and the listeners told when the
 * working environment changes.
 */
public class GeneralContext {

    private static final List<EnvChangedListener> ENV_LISTENERS = new CopyOnWriteArrayList<EnvChangedListener>();
    private static final DefaultValues DEFAULT_VALUES = new DefaultValues();

    private GeneralContext() {
    }

    /**
     * @return the locale of the program, the JVM's default
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * @return whether the program runs in Chinese (simplified or traditional)
     */
    public static boolean isChineseEnv() {
        Locale locale = getLocale();
        return Locale.CHINA.equals(locale) || Locale.TAIWAN.equals(locale);
    }

    public static DefaultValues getDefaultValues() {
        return DEFAULT_VALUES;
    }

    /**
     * Registers a listener told on every change of the working environment.
     */
    public static void addEnvChangedListener(EnvChangedListener listener) {
        ENV_LISTENERS.add(listener);
    }
}
