package com.fr.base.headerfooter;

/**
 * A formula in a header or footer; its text is the formula's value once worked out.
 */
public class FormulaHFElement extends TextHFElement {

    private String formulaContent = "";

    public FormulaHFElement() {
    }

    public FormulaHFElement(String formulaContent) {
        setFormulaContent(formulaContent);
    }

    public String getFormulaContent() {
        return formulaContent;
    }

    public void setFormulaContent(String formulaContent) {
        this.formulaContent = formulaContent == null ? "" : formulaContent;
    }
}
