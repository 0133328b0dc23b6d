package com.fr.stable.plugin;

/**
 * Gives the plug-in classes registered under a mark.
 */
public interface ExtraClassManagerProvider {
}
