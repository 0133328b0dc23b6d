package com.fr.report.fit;

import com.fr.json.JSONObject;

/**
 * Reads how a report fits the browser window, for the page that shows it.
 */
public class FitUtil {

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
     * @return true when the report is scaled to the browser window
     */
    public static boolean isCptFitInBrowser(ReportFitAttr attr) {
        return attr != null && attr.getFitStateInPC() != ReportFitAttr.FIT_NONE;
    }
}
