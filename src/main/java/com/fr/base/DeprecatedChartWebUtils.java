package com.fr.base;

import com.fr.base.chart.result.WebChartIDInfo;
import com.fr.stable.web.Repository;

/**
 * Ids of the chart painters of a page: a painter id names the chart's place (sheet and cell or
 * float), a store id adds the session, and a chart id the chart's index in its collection.
 */
public class DeprecatedChartWebUtils {

    private static final String CELL_MARK = "__cell__";

    private DeprecatedChartWebUtils() {
    }

    /**
     * The painter id of a chart place: its kind, sheet, block and cell (or float name).
     */
    public static String createPainterID(WebChartIDInfo info) {
        if (info == null) {
            return "";
        }
        String kind = info.getType() == null ? "" : info.getType().name();
        String cell = info.getCellPosition() == null ? "" : info.getCellPosition();
        return kind + "_" + info.getSheetIndex() + "_" + (info.getEcName() == null ? "" : info.getEcName())
                + "_" + (kind.contains("CELL") ? CELL_MARK : "") + cell;
    }

    /**
     * The id the painter is stored under for the page's session.
     */
    public static String createStorePainterID(String painterID, Repository repository) {
        String session = repository == null ? null : repository.getSessionID();
        return (session == null ? "" : session + "_") + painterID;
    }

    /**
     * The id of the index-th chart of the painter.
     */
    public static String createChartID(String painterID, int index) {
        return painterID + "_" + index;
    }

    /**
     * Whether the chart id is of a chart in a cell (rather than a float or a widget).
     */
    public static boolean isCellChart(String chartID) {
        return chartID != null && chartID.contains(CELL_MARK);
    }
}
