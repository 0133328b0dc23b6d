package com.fr.write;

/**
 * Raised when the submit of a sheet fails. It records whether a built-in submitter failed and the
 * index of the sheet being submitted, so the web side can point at the failing sheet.
 */
public class WriteSubmitException extends Exception {

    private boolean builtinFail;
    private int reportIndex;

    public WriteSubmitException(String message, Throwable cause) {
        super(message, cause);
    }

    public WriteSubmitException(String message, Throwable cause, boolean builtinFail) {
        super(message, cause);
        this.builtinFail = builtinFail;
    }

    public boolean isBuiltinFail() {
        return builtinFail;
    }

    public int getReportIndex() {
        return reportIndex;
    }

    /**
     * 设置是否内置提交失败以及失败的sheet序号
     */
    public void setBuiltinFailAndIndex(boolean builtinFail, int reportIndex) {
        this.builtinFail = builtinFail;
        this.reportIndex = reportIndex;
    }
}
