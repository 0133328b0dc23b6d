package com.fr.report.fit;

import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.utils.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads how a report fits the browser window, for the page that shows it.
 */
public class FitUtil {

    private static final String PAPER_WIDTH = "_PAPERWIDTH";
    private static final String PAPER_HEIGHT = "_PAPERHEIGHT";

    private FitUtil() {
    }

    /**
     * @param attr the report's fit settings, null for none
     * @return the settings as the page's script reads them: fitStateInPC and fitFont
     */
    public static JSONObject getFitConfig(ReportFitAttr attr) {
        ReportFitAttr fit = attr == null ? new ReportFitAttr() : attr;
        JSONObject config = new JSONObject();
        config.put("fitStateInPC", fit.getFitStateInPC());
        config.put("fitFont", fit.isFitFont());
        return config;
    }

    /**
     * 把浏览器窗口的大小（请求参数 _PAPERWIDTH、_PAPERHEIGHT，像素）作为会话的参数，
     * 报表按窗口自适应时的公式与分页用它；请求没有带时不改
     *
     * @param req       请求
     * @param sessionID 会话id
     */
    public static void applyFitPara(HttpServletRequest req, String sessionID) {
        String width = WebUtils.getHTTPRequestParameter(req, PAPER_WIDTH);
        String height = WebUtils.getHTTPRequestParameter(req, PAPER_HEIGHT);
        if (StringUtils.isEmpty(width) && StringUtils.isEmpty(height)) {
            return;
        }
        TemplateSessionIDInfo sessionIDInfo = SessionPoolManager.getSessionIDInfor(sessionID, TemplateSessionIDInfo.class);
        if (sessionIDInfo == null) {
            return;
        }
        Map<String, Object> parameters = new HashMap<String, Object>();
        if (StringUtils.isNotEmpty(width)) {
            parameters.put(PAPER_WIDTH, width);
        }
        if (StringUtils.isNotEmpty(height)) {
            parameters.put(PAPER_HEIGHT, height);
        }
        sessionIDInfo.applySessionIDInfoParameter(parameters);
    }

    /**
     * @return true when the report is scaled to the browser window
     */
    public static boolean isCptFitInBrowser(ReportFitAttr attr) {
        return attr != null && attr.getFitStateInPC() != ReportFitAttr.FIT_NONE;
    }
}
