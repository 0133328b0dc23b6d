/*
 * Request environment for a report session; the constructors pass the request, the session and an
 * optional resolution straight to RepositoryDeal.
 */
package com.fr.web.core;

import com.fr.web.RepositoryDeal;

import javax.servlet.http.HttpServletRequest;

/**
 * 报表会话的请求环境
 */
public class ReportRepositoryDeal extends RepositoryDeal {

    public ReportRepositoryDeal(HttpServletRequest req, ReportSessionIDInfor sessionIDInfor) {
        super(req, sessionIDInfor);
    }

    public ReportRepositoryDeal(HttpServletRequest req, ReportSessionIDInfor sessionIDInfor, int resolution) {
        super(req, sessionIDInfor, resolution);
    }
}
