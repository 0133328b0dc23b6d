package com.fr.base;

import java.awt.Image;

/**
 * Something that has an image, with an id that stays the same for the same image.
 */
public interface ImageProvider {

    Image getImage();

    String getImageId();
}
