package com.fr.stable.fun;

/**
 * A plug-in that adds style files to pages.
 */
public interface StylePlaceHolder {
}
