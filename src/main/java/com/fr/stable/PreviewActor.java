package com.fr.stable;

/**
 * The actor of a preview.
 */
public class PreviewActor {
}
