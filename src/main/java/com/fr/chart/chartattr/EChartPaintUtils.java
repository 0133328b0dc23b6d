package com.fr.chart.chartattr;

import com.fr.base.chart.result.WebChartIDInfo;
import com.fr.stable.web.Repository;

/**
 * Paths of the chart services of the web page.
 */
public class EChartPaintUtils {

    private EChartPaintUtils() {
    }

    /**
     * @return the URL the browser loads the config of the chart with the given id from
     */
    public static String getChartGlyphURL(String chartID, Repository repository, WebChartIDInfo info) {
        StringBuilder url = new StringBuilder(repository == null ? "" : repository.getServletURL());
        url.append("?op=chartsubmit&cmd=chart_glyph&chartID=").append(chartID);
        if (repository != null && repository.getSessionID() != null) {
            url.append("&sessionID=").append(repository.getSessionID());
        }
        return url.toString();
    }
}
