package com.fr.stable;

/**
 * Draws lines in border styles.
 */
public class GraphDrawHelper {
}
