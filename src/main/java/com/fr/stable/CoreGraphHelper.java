package com.fr.stable;

/**
 * Makes images and lays out images for drawing.
 */
public class CoreGraphHelper {
}
