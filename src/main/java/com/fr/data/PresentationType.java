package com.fr.data;

/**
 * Where a value is presented: on the page, or in an export.
 */
public enum PresentationType {
    VIEW, EXPORT
}
