package com.fr.report.stable.fun;

import com.fr.script.Calculator;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.util.Map;

/**
 * A way a report is worked out and shown (paged view, write, analysis ...). The actors are
 * registered with com.fr.stable.ActorFactory by their type name.
 */
public interface Actor {

    /**
     * @param calculator the calculator of the report
     * @return the operator that works the report out in this actor's way
     */
    SpecificOperator buildOperator(Calculator calculator);

    /**
     * @return the variables of this actor's page template for the session
     */
    Map<String, Object> createContext4Tpl(HttpServletRequest req, ReportSessionIDInfor sessionIDInfor);

    /**
     * Writes this actor's page, filled with the variables, to the response.
     */
    void flushHtml(HttpServletRequest req, HttpServletResponse res, Map<String, Object> context,
                   ReportSessionIDInfor sessionIDInfor) throws IOException;
}
