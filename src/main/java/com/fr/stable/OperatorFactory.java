package com.fr.stable;

/**
 * Makes the operators of calculations.
 */
public class OperatorFactory {
}
