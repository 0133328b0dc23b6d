package com.fr.stable;

import com.fr.stable.script.CalculatorProvider;

/**
 * Thrown when cells depend on each other in a cycle, so none of them can be worked out.
 */
public class DeathCycleException extends RuntimeException {

    private final transient CalculatorProvider calculator;
    private final String frontMessage;

    /**
     * @param calculator the calculator that found the cycle
     * @param message    the message for the server log
     */
    public DeathCycleException(CalculatorProvider calculator, String message) {
        this(calculator, message, message);
    }

    /**
     * @param calculator   the calculator that found the cycle
     * @param message      the message for the server log
     * @param frontMessage the message shown to the user in the page
     */
    public DeathCycleException(CalculatorProvider calculator, String message, String frontMessage) {
        super(message);
        this.calculator = calculator;
        this.frontMessage = frontMessage;
    }
}
