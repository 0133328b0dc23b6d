package com.fr.stable.fun;

/**
 * A plug-in that changes the servlet URL given to pages.
 */
public interface ServletURLTransformer {
}
