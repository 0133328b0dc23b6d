package com.fr.base;

/**
 * Makes formulas: BaseFormula.createFormulaBuilder().build("=A1+1").
 */
public class FormulaBuilder {

    FormulaBuilder() {
    }

    /**
     * An empty formula ("=").
     */
    public BaseFormula build() {
        return new BaseFormula("");
    }

    /**
     * A formula of the given text (its string form); the leading "=" may be left out.
     */
    public BaseFormula build(Object content) {
        return new BaseFormula(content == null ? "" : content.toString());
    }
}
