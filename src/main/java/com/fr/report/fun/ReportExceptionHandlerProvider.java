package com.fr.report.fun;

import com.fr.report.core.ReportLocatedError;

/**
 * A plugin's handler of errors raised while a report is calculated. It sees each located error
 * before the error's policy decides whether it is thrown on, and may change that policy.
 */
public interface ReportExceptionHandlerProvider {

    /**
     * @param locatedError the error, with the sheet and cell it was raised at
     */
    void handlerReportLocatedException(ReportLocatedError locatedError);
}
