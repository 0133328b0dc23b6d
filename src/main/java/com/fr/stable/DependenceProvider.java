package com.fr.stable;

/**
 * Something that depends on other named things.
 */
public interface DependenceProvider {
}
