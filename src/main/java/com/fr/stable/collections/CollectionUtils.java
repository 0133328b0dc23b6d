package com.fr.stable.collections;

/**
 * Collection helpers.
 */
public class CollectionUtils {
}
