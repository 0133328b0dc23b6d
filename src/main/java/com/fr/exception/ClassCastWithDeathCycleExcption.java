package com.fr.exception;

import com.fr.script.Calculator;

/**
 * Cell expansion found a cycle of parent cells: a cell reached while looking for a parent is not
 * a parent cell. The message names the cell; the front message is the one shown in the browser.
 */
public class ClassCastWithDeathCycleExcption extends RuntimeException {

    private final String frontMessage;

    /**
     * @param calculator   the calculator of the report being calculated
     * @param message      the message for the log
     * @param frontMessage the message for the browser
     */
    public ClassCastWithDeathCycleExcption(Calculator calculator, String message, String frontMessage) {
        super(message);
        this.frontMessage = frontMessage;
    }
}
