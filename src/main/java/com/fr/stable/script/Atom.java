package com.fr.stable.script;

/**
 * A leaf of a formula: a constant, a name or a cell reference.
 */
public abstract class Atom extends Node {
}
