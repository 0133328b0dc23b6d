package com.fr.report.core;

import com.fr.base.ServerConfig;
import com.fr.base.io.IOFile;
import com.fr.base.iofile.attr.WatermarkAttr;
import com.fr.base.print.PrintSettingsAttrMark;
import com.fr.general.Background;
import com.fr.main.FineBook;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.report.Report;
import com.fr.report.stable.ReportSettings;
import com.fr.web.attr.ReportWebAttr;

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

    /**
     * @return the watermark the template sets, an empty one when it sets none
     */
    public static WatermarkAttr getWatermarkAttrFromTemplate(FineBook book) {
        WatermarkAttr attr = book instanceof IOFile ? book.<WatermarkAttr>getAttrMark(WatermarkAttr.XML_TAG) : null;
        return attr == null ? new WatermarkAttr() : attr;
    }

    /**
     * @return the watermark the template sets; the server sets no watermark of its own, so a
     * template without one gets an empty one
     */
    public static WatermarkAttr getWatermarkAttrFromTemplateAndGlobal(FineBook book) {
        return getWatermarkAttrFromTemplate(book);
    }

    /**
     * @return the print settings of the server
     */
    public static PrintSettingsAttrMark getPrintSettingsFromServerConfig() {
        return ServerConfig.getInstance().getPrintSettings();
    }

    /**
     * @return the print settings the template sets, the server's when it sets none
     */
    public static PrintSettingsAttrMark getPrintSettingsFromWorkbookAndGlobal(FineBook book) {
        PrintSettingsAttrMark attr = book instanceof IOFile ? book.<PrintSettingsAttrMark>getAttrMark(PrintSettingsAttrMark.XML_TAG) : null;
        return attr == null ? getPrintSettingsFromServerConfig() : attr;
    }

    /**
     * @return true when the web page shows the report centred in the window
     */
    public static boolean isWebPageViewAtCenter(ReportWebAttr webAttr) {
        return webAttr != null && webAttr.isViewAtCenter();
    }

    /**
     * @return true when the web page writes heavy table cells, with all their markup
     */
    public static boolean isWebPageTDHeavy(ReportWebAttr webAttr) {
        return webAttr != null && webAttr.isTDHeavy();
    }

    /**
     * @return true when the web page paints the report as pictures
     */
    public static boolean isWebPagePaintModel(ReportWebAttr webAttr) {
        return webAttr != null && webAttr.isPaintModel();
    }

    /**
     * @return the background the browser shows around the report, null when the book sets none
     */
    public static Background getBrowserBackgroundFromWorkBook(FineBook book) {
        ReportWebAttr webAttr = book == null ? null : book.getReportWebAttr();
        return webAttr == null ? null : webAttr.getBackground();
    }
}
