package com.fr.report.core;

import com.fr.main.FineBook;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.report.Report;
import com.fr.report.stable.ReportSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of sheets and workbooks as they apply: a sheet's own settings, or the defaults when it
 * has none.
 */
public class ReportUtils {

    private ReportUtils() {
    }

    /**
     * @return the sheet's page settings, or the default settings when it has none
     */
    public static ReportSettingsProvider getReportSettings(Report report) {
        ReportSettingsProvider settings = report == null ? null : report.getReportSettings();
        return settings == null ? ReportSettings.DEFAULTSETTINGS : settings;
    }

    /**
     * @return the paper of every sheet of the workbook, in sheet order
     */
    public static List<PaperSettingProvider> getPaperSettingListFromWorkBook(FineBook book) {
        List<PaperSettingProvider> list = new ArrayList<PaperSettingProvider>();
        if (book == null) {
            return list;
        }
        for (int i = 0, count = book.getReportCount(); i < count; i++) {
            list.add(getReportSettings(book.getReport(i)).getPaperSetting());
        }
        return list;
    }

    /**
     * @return the index of the sheet in its workbook, or -1 when it is not one of the book's sheets
     */
    public static int getPolySheetIndex(Report report) {
        FineBook book = report == null ? null : report.getBook();
        if (book == null) {
            return -1;
        }
        for (int i = 0, count = book.getReportCount(); i < count; i++) {
            if (book.getReport(i) == report) {
                return i;
            }
        }
        return -1;
    }
}
