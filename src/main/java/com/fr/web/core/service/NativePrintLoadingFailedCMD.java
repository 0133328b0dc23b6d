/*
 * Renders the page shown when the native print client fails to load. A template is filled with
 * download links for the Windows and macOS clients and with a help link. Each link is resolved by
 * kind from the cloud centre, with a built-in fallback. An administrator can replace either
 * download link through the server's native print settings. No session is needed, and a static
 * license check runs at class load.
 */
package com.fr.web.core.service;

import com.fr.base.print.NativePrintAttr;
import com.fr.general.CloudCenter;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.core.ReportUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NativePrintLoadingFailedCMD extends ActionNoSessionCMD {

	static {
		// Runs once at class initialisation. A failure makes the command unavailable.
		checkLoadingFailedLicense();
	}

	/**
	 * 当前动作命令
	 *
	 * @return 命令
	 */
	public String getCMD() {
		return "native_print_loading_failed";
	}

	/**
	 * 具体实行的action
	 *
	 * @param req 请求
	 * @param res 响应
	 * @throws Exception 异常
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// The settings are read from the server configuration only, so template-level print
		// settings do not affect these links.
		WebUtils.writeOutTemplate("/com/fr/web/core/dialog/nativePrintLoadingFailed.html",
				res, buildDownloadUrls(ReportUtils.getPrintSettingsFromServerConfig().getNativePrintAttr()));
	}

	private Map<String, String> buildDownloadUrls(NativePrintAttr nativePrintAttr) {
		// The three keys put here are the names the template fills in.
		Map map = new HashMap();
        //Driver File for print software5.0
		String downloadPrintSoftwareURLWin = CloudCenter.getInstance().acquireUrlByKind("print.get.win.v5",
				"https://downloads.example/print/PrintClient_Windows_5_0.exe");
		String downloadPrintSoftwareURLMac = CloudCenter.getInstance().acquireUrlByKind("print.get.mac.v5",
				"https://downloads.example/print/PrintClient_macos_5_0.dmg");

		String printSoftwareStartHelpURL = CloudCenter.getInstance().acquireUrlByKind("print.help", "http://help.example/doc-view-2387.html");
		// Custom links apply only when the default download URL is switched off. Each platform is
		// replaced on its own, and an empty custom value keeps the resolved default for that
		// platform.
		if (!nativePrintAttr.isUseDefaultDownloadUrl()) {
			String customDownloadUrlWin = nativePrintAttr.getCustomDownloadUrlWin();
			if (isNonEmptyUrl(customDownloadUrlWin)) {
				downloadPrintSoftwareURLWin = customDownloadUrlWin;
			}
			String customDownloadUrlMac = nativePrintAttr.getCustomDownloadUrlMac();
			if (isNonEmptyUrl(customDownloadUrlMac)) {
				downloadPrintSoftwareURLMac = customDownloadUrlMac;
			}
		}
		// The help link is never overridden by the print settings.
		map.put("downloadPrintSoftwareURLWin", downloadPrintSoftwareURLWin);
		map.put("downloadPrintSoftwareURLMac", downloadPrintSoftwareURLMac);
		map.put("printSoftwareStartHelpURL", printSoftwareStartHelpURL);
		return map;
	}

	private boolean isNonEmptyUrl(String url) {
		return StringUtils.isNotEmpty(url);
	}

	/**
	 * Throws if there is no license, or if any is*, get* or max* method, or any listed name, on
	 * the license class is not native. getJSONObject is skipped.
	 */
	private static void checkLoadingFailedLicense() {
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
