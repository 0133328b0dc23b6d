/*
 * Stand-in for the server's preference configuration: the framework, which stores it in the
 * platform's configuration database, is outside this program and can't be had. The values are
 * kept in memory.
 */
package com.fr.config;

import com.fr.config.predefined.PredefinedStyleConfig;
import com.fr.general.LogConfig;

/**
 * The server's preferences: what is recorded, and the predefined styles.
 */
public class ServerPreferenceConfig {

    private static final ServerPreferenceConfig INSTANCE = new ServerPreferenceConfig();

    private final LogConfig logConfig = new LogConfig();

    private final PredefinedStyleConfig preferenceStyleConfig = new PredefinedStyleConfig();

    private ServerPreferenceConfig() {
    }

    public static ServerPreferenceConfig getInstance() {
        return INSTANCE;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public PredefinedStyleConfig getPreferenceStyleConfig() {
        return preferenceStyleConfig;
    }
}
