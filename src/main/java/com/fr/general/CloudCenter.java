package com.fr.general;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The addresses of online resources (help pages, downloads, the website) by kind. The online
 * directory of addresses is outside this program; an address not set here is the default the
 * caller gives.
 */
public class CloudCenter {

    private static final CloudCenter INSTANCE = new CloudCenter();

    private final Map<String, String> urls = new ConcurrentHashMap<String, String>();

    private CloudCenter() {
    }

    public static CloudCenter getInstance() {
        return INSTANCE;
    }

    /**
     * @param kind         the kind of address, like "help.en_US"
     * @param defaultValue the address to use when none is known for the kind
     * @return the address
     */
    public String acquireUrlByKind(String kind, String defaultValue) {
        String url = kind == null ? null : this.urls.get(kind);
        return url == null ? defaultValue : url;
    }
}
