package com.fr.stable.fun;

/**
 * A plug-in that adds JavaScript files to pages.
 */
public interface JavaScriptPlaceHolder {
}
