package com.fr.stable.plugin;

import java.util.Set;

/**
 * Gives the plug-in objects registered under a mark.
 */
public interface ExtraClassManagerProvider {

    /**
     * @param mark the mark, like "ServletURLTransformer"
     * @return the objects registered under the mark
     */
    Set<Object> getArray(String mark);
}
