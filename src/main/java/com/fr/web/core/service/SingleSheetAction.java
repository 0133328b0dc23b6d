package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.general.Inter;
import com.fr.log.FineLoggerFactory;
import com.fr.page.PageSetChainProvider;
import com.fr.page.PageSetProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ProductConstants;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 预览的结果集是否为单报表结果集，若是，则返回true;否则，返回false.
 */
public class SingleSheetAction extends ActionNoSessionCMD {
	
	static {
		checkLicense();
	}
	
	/**
     * 处理请求
     *
     * @param req 请求
     * @param res 响应
     * @param sessionID 会话ID
     */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // Without a matching session the response body stays empty, so the client gets neither
        // "true" nor "false".
        ReportSessionIDInfor si = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
		if (si == null) {
			return;
        }

        // Only logs a missing jar; the answer is still written afterwards.
        checkAppletJar();

		PageSetProvider provider = si.getPrintPreviewPageSet4Traversing();
        boolean singleSheet = true;
		// Non-chain providers and chains with null page info keep the default of true.
		if (provider instanceof PageSetChainProvider && ((PageSetChainProvider)provider).getChainPageInfo() != null){
            // Two chained sheets give size 2, so the response is "false".
            singleSheet = ((PageSetChainProvider)provider).getChainPageInfo().size() == 1;
        }
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.write(singleSheet + "");
        writer.flush();
        writer.close();
	}

    /**
     * applet 插件是否已经在正确位置上
     */
    private void checkAppletJar() {
        // The expected file name embeds ProductConstants.VERSION, so it has the form
        // fr-applet-<VERSION>.jar directly under the web root path.
        String name = "fr-applet-" + ProductConstants.VERSION + ".jar";
        // Checks only that the path exists, not that it is a readable file.
        if (!new File(FRContext.getCommonOperator().getWebRootPath() + File.separator + name).exists()) {
            FineLoggerFactory.getLogger().error(Inter.getLocText("Fine-Engine_Report_NS_Print_No_Applet"));
        }
    }

    /**
     * 返回命令
     * @return 命令
     */
	public String getCMD() {
        return "is_singleSheet";
    }
	
	/**
	 * Rejects a null license, or a license whose public is/get/max methods or licKeys-named
	 * methods have non-native bodies. Methods named getJSONObject are skipped.
	 */
	private static void checkLicense() {
		License license = FRCoreContext.getLicense();
		if (license == null) {
			throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
		}
		Class<?> clazz = license.getClass();
		Method[] ms = clazz.getMethods();
		String[] licKeys = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
		for (Method m : ms) {
			String mName = m.getName();

			if (mName.equals("getJSONObject")) {
				continue;
			}

			if ((mName.startsWith("is") || mName.startsWith("get") || mName.startsWith("max") ||
					ArrayUtils.contains(licKeys, mName)) && !Modifier.isNative(m.getModifiers())) {
				throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
			}
		}
	}
}
