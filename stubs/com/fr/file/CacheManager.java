/*
 * Stand-in for the platform's cache settings: the decision platform is a host outside this
 * program and can't be had. The cache directory is "fine-cache" under the system temporary
 * directory; templates are reloaded only when their file changed.
 */
package com.fr.file;

import java.io.File;

/**
 * The server's cache settings.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final File cacheDirectory = new File(System.getProperty("java.io.tmpdir"), "fine-cache");

    private CacheManager() {
    }

    public static CacheManager getProviderInstance() {
        return INSTANCE;
    }

    /**
     * @return the directory cached files are written to
     */
    public File getCacheDirectory() {
        return cacheDirectory;
    }

    /**
     * @return whether templates are read again on every use
     */
    public boolean isAlwaysReloadTpl() {
        return false;
    }
}
