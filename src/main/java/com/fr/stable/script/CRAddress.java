package com.fr.stable.script;

/**
 * The address of a cell in a calculation.
 */
public class CRAddress {
}
