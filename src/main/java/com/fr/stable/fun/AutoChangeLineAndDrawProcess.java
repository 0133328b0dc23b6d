package com.fr.stable.fun;

/**
 * Breaks text into lines and draws it.
 */
public interface AutoChangeLineAndDrawProcess {
}
