package com.fr.web.core.service;

import com.fr.base.CustomConfigManager;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.page.ReportPageProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.actor.WriteActor;
import com.fr.stable.ArrayUtils;
import com.fr.web.CopyrightInfoUtils;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.reportcase.WebReportCase;
import com.fr.web.output.JSONWriteOutlet;
import com.fr.web.output.json.JSONPageOutlet;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JsonPageContentHandler extends BaseReportPageHandler {

    static {
        // This block comes before the one that creates the instance, so the license check runs
        // before any handler exists.
        checkLicense();
    }

    /**
     * Assigned in the later static block, so getInstance returns the handler once class
     * initialisation has finished.
     */
    private static JsonPageContentHandler instance = null;

    public static JsonPageContentHandler getInstance() {
        return instance;
    }


    static {
        instance = new JsonPageContentHandler();
    }

    /**
     * 写JSON方式的页面内容
     *
     * @param sessionID sessionID
     * @param req    the HTTP request
     * @param res    the HTTP response
     * @throws Exception 如果执行过程中有异常发生，则抛出
     */
    public void writeJsonPageContent(String sessionID, HttpServletRequest req, HttpServletResponse res) throws Exception {
        ReportSessionIDInfor sessionIDInfo = getSessionIDInfo(sessionID);

        // An unknown session or page ends the call silently, and nothing is written to the
        // response.
        if (sessionIDInfo == null) {
            return;
        }
        ReportPageProvider reportPage = getCurrentReportPage(req, sessionIDInfo);

        if(reportPage == null) {
			return;
		}
        //重新计算分辨率
        ReportPageProvider currentReportPage = reportPage.deriveResolution(96);
        PrintWriter jout = WebUtils.createPrintWriter(res);
        ReportRepositoryDeal repository = new ReportRepositoryDeal(req, sessionIDInfo, 96);
        // A write session's page is written for filling in: its one block and its frozen cell.
        JSONObject jo = sessionIDInfo.getActor() instanceof WriteActor
                ? new JSONWriteOutlet(new WebReportCase(currentReportPage.getPages()[0]), repository,
                currentReportPage.getReportPageAttr() == null ? null : currentReportPage.getReportPageAttr().getFreezeColumnRow(),
                currentReportPage.getReportSettings()).out()
                : new JSONPageOutlet(currentReportPage, repository).out();
        // These keys are added after the outlet's output, so any key of the same name in that
        // output is replaced.
        putPolyInfo(sessionIDInfo, jo);
        putWatermark(sessionIDInfo, jo);
        putCopyright(req, jo);
        jout.write(jo.toString());
        jout.flush();
        // Closing the writer ends the response body, so nothing can be appended after this method.
        jout.close();
    }

    private void putPolyInfo(ReportSessionIDInfor sessionIDInfo, JSONObject jo) throws JSONException {
        // "isPoly" is true whenever the context book is not an element-case book.
        jo.put("isPoly", !sessionIDInfo.getContextBook().isElementCaseBook());
        jo.put("polyShowInOne", CustomConfigManager.getInstance().isPolyBlocksShowInOne());
    }

    private void putWatermark(ReportSessionIDInfor sessionIDInfo, JSONObject jo) throws JSONException {
        // The watermark is taken from the shown workbook's template only; the HTML handler also
        // merges global settings.
        JSONObject config = ReportUtils.getWatermarkAttrFromTemplate(sessionIDInfo.getWorkBook2Show()).createJSONConfig();
        jo.put("watermark", config);
    }

    private void putCopyright(HttpServletRequest req, JSONObject jo) throws JSONException {
        JSONObject config = CopyrightInfoUtils.createJSONConfig(req);
        jo.put("copyright", config);
    }

    /**
     * Throws when there is no license, or when a non-native public method of its class starts with
     * "is", "get" or "max" or is named in checkList. "getJSONObject" is skipped.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] checkList = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String methodName = method.getName();
            if (methodName.equals("getJSONObject")) continue;
            if ((methodName.startsWith("is")
                    || methodName.startsWith("get")
                    || methodName.startsWith("max")
                    || ArrayUtils.contains(checkList, methodName))
                    && !Modifier.isNative(method.getModifiers())
                    ) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
