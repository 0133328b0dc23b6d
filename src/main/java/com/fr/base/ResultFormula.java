package com.fr.base;

/**
 * A formula kept in a result report: besides the template's text it carries the text carried
 * over to the result's cell positions, which the exporters write out.
 */
public class ResultFormula extends BaseFormula {

    private String transferContent;

    public ResultFormula(String content, String transferContent) {
        super(content);
        this.transferContent = transferContent;
        setReserveInResult(true);
    }

    /**
     * The text for the result positions, without "="; the template's text when none was set.
     */
    public String getTransferContent() {
        return transferContent == null ? getPureContent() : transferContent;
    }
}
