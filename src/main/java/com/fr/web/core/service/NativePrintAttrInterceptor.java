/*
 * Serves get_native_print_attr, which gives a native print client the parameters for printing the
 * current session's report. The print attributes come from the workbook merged with the global
 * settings. The paper, orientation and margin values can instead come from the workbook's first
 * paper setting, and the print port always comes from the server configuration. The reply is plain
 * JSON, or JSONP when a simple callback name is given, and each successful reply is recorded as a
 * native print. A static license check runs at class load.
 */
package com.fr.web.core.service;

import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.base.ServerConfig;
import com.fr.base.print.NativePrintAttr;
import com.fr.general.ReportDeclareRecordType;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.LogUtils;
import com.fr.page.PaperSettingProvider;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.core.ReportUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.AbstractRequestInterceptor;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@EnableMetrics
public class NativePrintAttrInterceptor extends AbstractRequestInterceptor {

	static {
		// Runs once at class initialisation. If it throws, the class cannot be used.
		checkNativePrintLicense();
	}

	@Override
	@Focus(id = "com.fr.print.native", text = "Fine-Engine_Native_Print", source = Original.EMBED)
	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
		ReportSessionIDInfor reportSessionIDInfor = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);

		// A missing session returns before anything is built or logged, so no print is recorded.
		if (reportSessionIDInfor == null) {
			ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + getCMD() + "\", SessionID: \"" + sessionID + "\" not exist.");
			return;
		}
		NativePrintAttr printAttr = findNativePrintAttr(reportSessionIDInfor);
		PaperSettingProvider paperSettingProvider = findPaperSettingProvider(reportSessionIDInfor);
		// The port is added after building, so its value always comes from the server
		// configuration and never from the workbook.
		JSONObject printParams = buildPrintParams(reportSessionIDInfor, printAttr, paperSettingProvider);
		addPrintPort(printParams);

		String isJsonp = WebUtils.getHTTPRequestParameter(req, "callback");
		String charset = ServerConfig.getInstance().getServerCharset();
		// The content type is set before either branch, so plain JSON replies are also labelled
		// text/javascript.
		res.setContentType("text/javascript;charset=" + charset);
		// only plain identifiers are accepted as JSONP callback names
		if (StringUtils.isEmpty(isJsonp) || !isJsonp.matches("[\\w.$]+")) {
			WebUtils.printAsJSON(res, printParams);
		} else {
			WebUtils.printAsString(res, isJsonp + "(" + printParams.toString() + ")");
		}
		// Runs only after the reply has been written. An exception earlier in this method skips
		// the record.
		LogUtils.recordPrintInformation(reportSessionIDInfor.getRelativePath(),
				reportSessionIDInfor.getParameterMap4Execute4Consisent(),
				ReportDeclareRecordType.PRINT_TYPE_NATIVE,
				reportSessionIDInfor);
	}

	/**
	 * Overwrites any printPort key already present in the parameters.
	 */
	private void addPrintPort(JSONObject printParams) throws JSONException {
		printParams.put("printPort", ReportUtils.getPrintSettingsFromServerConfig().getNativePrintAttr().getPrintPort());
	}

	private JSONObject buildPrintParams(ReportSessionIDInfor reportSessionIDInfor, NativePrintAttr printAttr, PaperSettingProvider paperSettingProvider) throws JSONException {
		JSONObject printParams = new JSONObject();
		printParams.put("printerName", printAttr.getPrinterName());
		// Each inherit flag takes effect only when the workbook has a paper setting. With no
		// setting, the print attribute's own value is used even if inheritance is switched on.
		printParams.put("orientation", printAttr.isInheritPageLayoutSetting() && paperSettingProvider != null ? paperSettingProvider.getOrientation() : printAttr.getOrientation());
		PaperSize paperSize = printAttr.isInheritPagePaperSetting() && paperSettingProvider != null ? paperSettingProvider.getPaperSize() : printAttr.getPaperSize();
		JSONObject paperSizeJo = new JSONObject();
		paperSizeJo.put("width", paperSize.getWidth().toMMValue4Scale2());
		paperSizeJo.put("height", paperSize.getHeight().toMMValue4Scale2());
		printParams.put("paperSize", paperSizeJo);
		printParams.put("copy", printAttr.getCopy());
		printParams.put("pageType", printAttr.getPageType().getIndex());
		printParams.put("pageIndex", printAttr.getArea());
		printParams.put("fitPaperSize", printAttr.isFitPaperSize());
		printParams.put("scalePercent", printAttr.getScalePercent());
		Margin margin = printAttr.isInheritPageMarginSetting() && paperSettingProvider != null ? paperSettingProvider.getMargin() : printAttr.getMargin();
		// Margins are sent as strings, while paper width and height are sent as numbers.
		printParams.put("marginTop", margin.getTop().toMMValue4Scale2() + "");
		printParams.put("marginLeft", margin.getLeft().toMMValue4Scale2() + "");
		printParams.put("marginBottom", margin.getBottom().toMMValue4Scale2() + "");
		printParams.put("marginRight", margin.getRight().toMMValue4Scale2() + "");
		// The page count comes from the session, not from the print attributes.
		printParams.put("reportTotalPage", reportSessionIDInfor.getPrintPageCount());
		printParams.put("needSelectSheet", printAttr.isNeedSelectSheet());
		return printParams;
	}

	//取第一个
	private PaperSettingProvider findPaperSettingProvider(ReportSessionIDInfor reportSessionIDInfor) {
		// Stays null when the workbook yields no list or an empty one. buildPrintParams then falls
		// back to the print attribute's own values.
		PaperSettingProvider paperSettingProvider = null;
		List<PaperSettingProvider> list = ReportUtils.getPaperSettingListFromWorkBook(reportSessionIDInfor.getContextBook());
		if (list != null && !list.isEmpty()) {
			paperSettingProvider = list.get(0);
		}
		return paperSettingProvider;
	}

	private NativePrintAttr findNativePrintAttr(ReportSessionIDInfor reportSessionIDInfor) {
		// Uses the session's context book, the same one that supplies the paper settings.
		return ReportUtils.getPrintSettingsFromWorkbookAndGlobal(reportSessionIDInfor.getContextBook()).getNativePrintAttr();
	}

	public String getCMD() {
		return "get_native_print_attr";
	}
	
	private static void checkNativePrintLicense() {
		License license = FRCoreContext.getLicense();
        if (null == license) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] checkMethods = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : methods) {
            String mname = m.getName();
            if (!mname.equals("getJSONObject") && (mname.startsWith("is") || mname.startsWith("get")
                    || mname.startsWith("max") || ArrayUtils.contains(checkMethods, mname)) && !Modifier.isNative(m.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
	}
}
