package com.fr.stable.bridge.container;

/**
 * The kinds of web resources.
 */
public enum ResourceType {
    JavaScriptFile,
    StyleTypeFile
}
