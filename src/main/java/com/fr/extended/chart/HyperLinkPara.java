package com.fr.extended.chart;

import com.fr.base.BaseFormula;

/**
 * A parameter a chart hands to the hyperlinks of its points: its name in the hyperlink editor,
 * the formula that names the point value it stands for, and the key of that value in the point
 * JSON.
 */
public class HyperLinkPara {

    private final String name;
    private final String formulaContent;
    private final String key;

    public HyperLinkPara(String name, String formulaContent, String key) {
        this.name = name;
        this.formulaContent = formulaContent;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    /**
     * @return a new formula for the parameter
     */
    public BaseFormula getFormula() {
        return BaseFormula.createFormulaBuilder().build(formulaContent);
    }

    public String getKey() {
        return key;
    }
}
