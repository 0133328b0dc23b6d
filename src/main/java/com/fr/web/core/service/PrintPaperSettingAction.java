/*
 * Handles the "print_paper_setting" cmd. It writes the request's margin, orientation and paper
 * size into the paper setting of every report in the session's book, then sets the session's print
 * scale. It answers with JSON holding the fit scale, the print page count and a success status.
 * Paper settings are applied before the scale is chosen, so a fit-to-paper scale is measured on
 * the updated book. The reply is sent as text/javascript and is wrapped in a callback call only
 * when the callback name passes CALLBACK_PATTERN.
 */
package com.fr.web.core.service;

import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.base.ServerConfig;
import com.fr.base.print.PrintSessionConfig;
import com.fr.base.print.PrintSettingsAttrMark;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.main.FineBook;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.stable.ReportConstants;
import com.fr.report.stable.ReportSettings;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.AbstractRequestInterceptor;
import com.fr.stable.unit.MM;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 打印纸张设置
 */
public class PrintPaperSettingAction extends AbstractRequestInterceptor {
    /**
     * 默认百分比
     */
    private static final int DEFAULT_SCALE_PERCENT = 100;
    /**
     * 最小缩放比
     */
    private static final int MIN_SCALE_PERCENT = 10;
    /**
     * 最大缩放比
     */
    private static final int MAX_SCALE_PERCENT = 200;
    /**
     * 回调函数名格式
     */
    private static final Pattern CALLBACK_PATTERN = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");


    static {
        checkLicense();
    }

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response, String sessionID) throws Exception {
        // A missing session is reported through the error handler with the cmd and session ID, and
        // nothing else runs.
        ReportSessionIDInfor sessionIDInfor = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(request, response, "cmd: \"" + getCMD() + "\", SessionID: \"" + sessionID + "\" not exist.");
            return;
        }

        applyPaperSettings(request, sessionIDInfor);
        String fitPaperSize = WebUtils.getHTTPRequestParameter(request, "fitPaperSize");
        String scalePercent = WebUtils.getHTTPRequestParameter(request, "scalePercent");
        applyPrintScale(fitPaperSize, scalePercent, sessionIDInfor);
        JSONObject result = buildResultJson(sessionIDInfor);
        String charset = ServerConfig.getInstance().getServerCharset();
        response.setContentType("text/javascript;charset=" + charset);
        String callback = WebUtils.getHTTPRequestParameter(request, "callback");
        WebUtils.printAsString(response, !isValidCallback(callback) ? result.toString() : ("/**/" + callback + "(" + result.toString() + ")"));
    }

    /**
     * CALLBACK_PATTERN accepts identifiers joined by dots, each starting with a letter, underscore
     * or dollar. For example, FR.cb_1 matches, while cb() and 1cb do not.
     */
    private static boolean isValidCallback(String callback) {
        return StringUtils.isNotEmpty(callback) && CALLBACK_PATTERN.matcher(callback).matches();
    }

    private void applyPaperSettings(HttpServletRequest request, ReportSessionIDInfor sessionIDInfor) {
        Margin margin = parseMargin(request, sessionIDInfor);
        String orientation = WebUtils.getHTTPRequestParameter(request, "orientation");
        String paperSize = WebUtils.getHTTPRequestParameter(request, "paperSize");

        // Every report receives the same margin, orientation and size. A report with no settings
        // is first given its own new ReportSettings so there is a paper setting to write into.
        FineBook book = sessionIDInfor.getContextBook();
        for (int i = 0; i < book.getReportCount(); i++) {
            ReportSettingsProvider setting = book.getReport(i).getReportSettings();
            if (setting == null) {
                setting = new ReportSettings();
                book.getReport(i).setReportSettings(setting);
            }

            applyPaperSetting(margin, orientation, paperSize, setting.getPaperSetting());
        }
    }

    private void applyPaperSetting(Margin margin, String orientation, String paperSize, PaperSettingProvider paper) {
        // Each part is optional: a null margin, or an empty orientation or paperSize, leaves that
        // part unchanged. A non-empty orientation must parse as an int.
        if (margin != null) {
            paper.setMargin(margin);
        }
        if (StringUtils.isNotEmpty(orientation)) {
            paper.setOrientation(Integer.parseInt(orientation));
        }
        if (StringUtils.isNotEmpty(paperSize)) {
            paper.setPaperSize(parsePaperSize(paperSize));
        }
    }

    protected JSONObject buildResultJson(ReportSessionIDInfor sessionIDInfor) throws JSONException {
        JSONObject result = JSONObject.create();
        // With fitPaperSize true, the fit percent is computed a second time here from the same
        // session state.
        result.put("fitScalePercent", computeFitScalePercent(sessionIDInfor));
        result.put("reportTotalPage", sessionIDInfor.getPrintPageCount());
        result.put("status", "success");
        return result;
    }

    private int computeFitScalePercent(ReportSessionIDInfor sessionIDInfor) {
        ReportPageProvider firstReportletPage = sessionIDInfor
                .getPrintPreviewPageSet4Traversing().getPage(0);
        // When there is no first page, the result falls back to 100 without clamping.
        if (firstReportletPage == null) {
            return DEFAULT_SCALE_PERCENT;
        }
        // The factor is turned into a percent and truncated, then clamped. For example, 0.857
        // gives 85, 0.05 gives 5 which becomes 10, and 2.5 gives 250 which becomes 200.
        int scalePercent = (int) (ReportHelper.getFitPaperScaleFactor(firstReportletPage) * 100);
        return clampScalePercent(scalePercent);
    }

    private int clampScalePercent(int scalePercent) {
        if (scalePercent < MIN_SCALE_PERCENT) {
            scalePercent = MIN_SCALE_PERCENT;
        }
        if (scalePercent > MAX_SCALE_PERCENT) {
            scalePercent = MAX_SCALE_PERCENT;
        }
        return scalePercent;
    }

    private Margin parseMargin(HttpServletRequest request, ReportSessionIDInfor sessionIDInfor) {
        Margin margin = null;
        // Only marginTop decides the source of the margin. When it is empty, the book's or global
        // print settings supply the margin unless they inherit the page margin. In that case the
        // result is null and existing margins stay as they are.
        if (StringUtils.isEmpty(WebUtils.getHTTPRequestParameter(request, "marginTop"))) {
            PrintSettingsAttrMark printSettings = ReportUtils.getPrintSettingsFromWorkbookAndGlobal(sessionIDInfor.getContextBook());
            if (!printSettings.isInheritPageMarginSetting()) {
                margin = printSettings.getMargin();
            }
        } else {
            // Once marginTop is given, all four values must be present and numeric, or parseFloat
            // throws. Each value is wrapped in MM and passed to Margin in top, left, bottom, right
            // order.
            float marginTop = Float.parseFloat(WebUtils.getHTTPRequestParameter(request, "marginTop"));
            float marginLeft = Float.parseFloat(WebUtils.getHTTPRequestParameter(request, "marginLeft"));
            float marginBottom = Float.parseFloat(WebUtils.getHTTPRequestParameter(request, "marginBottom"));
            float marginRight = Float.parseFloat(WebUtils.getHTTPRequestParameter(request, "marginRight"));

            MM top = new MM(marginTop);
            MM left = new MM(marginLeft);
            MM bottom = new MM(marginBottom);
            MM right = new MM(marginRight);
            margin = new Margin(top, left, bottom, right);
        }
        return margin;
    }

    private void applyPrintScale(String fitPaperSize, String scalePercent, ReportSessionIDInfor sessionIDInfor) {
        PrintSessionConfig printConfig = sessionIDInfor.getPrintConfig();
        // Boolean.parseBoolean is true only for "true" in any case, and that takes priority.
        // Otherwise a non-empty scalePercent is parsed and stored without the 10 to 200 clamp. If
        // neither applies, the session's scale is left unchanged.
        if (StringUtils.isNotEmpty(fitPaperSize) && Boolean.parseBoolean(fitPaperSize)) {
            printConfig.setScaleFactorInPercent(computeFitScalePercent(sessionIDInfor));
        } else if (StringUtils.isNotEmpty(scalePercent)) {
            printConfig.setScaleFactorInPercent(Integer.parseInt(scalePercent));
        }
    }

    private PaperSize parsePaperSize(String paper) {
        PaperSize paperSize = new PaperSize();
        // A value without a comma is a paper name, matched against the first column of
        // PaperSizeNameSizeArray, and the PaperSize in the second column is returned. An unknown
        // name returns a PaperSize from the no-argument constructor.
        if (!paper.contains(",")) {
            for (int i = 0; i < ReportConstants.PaperSizeNameSizeArray.length; i++) {
                if (ReportConstants.PaperSizeNameSizeArray[i][0].toString().equals(paper)) {
                    return (PaperSize) ReportConstants.PaperSizeNameSizeArray[i][1];
                }
            }
            return paperSize;
        }

        // A value such as "210, 297" splits on the comma and any following whitespace into width
        // 210 and height 297, each wrapped in MM. Both parts must be numeric.
        String split[] = paper.split(",\\s*");
        MM width = new MM(Float.parseFloat(split[0]));
        MM height = new MM(Float.parseFloat(split[1]));
        paperSize = new PaperSize(width, height);
        return paperSize;
    }

    @Override
    public String getCMD() {
        return "print_paper_setting";
    }

    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            //没有TrialLicense和AuthorizedLicense
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] makeSures = {
                "signature", "deadline", "companyName", "projectName", "templateEncryptionKey"
        };
        for (Method m : methods) {
            String name = m.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(makeSures, name))) {
                if (!Modifier.isNative(m.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }
}
