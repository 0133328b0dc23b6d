package com.fr.stable.collections.combination;

/**
 * Two values together.
 */
public class Pair<F, S> {
}
