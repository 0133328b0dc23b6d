package com.fr.general;

/**
 * A formula that can only be worked out when the pages are made (it refers to the page number,
 * for example). It keeps the formula text, as it stands at its cell, for the page step.
 */
public class PageCalObj {

    /**
     * Marks a formula result that must wait for the page step.
     */
    public static final PageCalObj MARK = new PageCalObj(null);

    private final String statement;

    /**
     * @param statement the formula text without its "="
     */
    public PageCalObj(String statement) {
        this.statement = statement;
    }

    /**
     * @return the formula, "=" and its text
     */
    @Override
    public String toString() {
        return this.statement == null ? "" : "=" + this.statement;
    }
}
