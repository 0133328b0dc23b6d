package com.fr.web.core.service;

import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.fun.Service;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.core.WebActionsDispatcher;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * fr_applet打印service，applet打印仅在支持PrintExport功能时可用
 * 
 */
public class AppletActionService implements Service {

	/**
	 * Each receiver's class is initialized when this array is built on first construction, so each
	 * runs its own static license check then. These instances are shared by every request served
	 * through this service instance.
	 */
	private RequestCMDReceiver[] receivers = new RequestCMDReceiver[] { new PrintIndexPageAction(),
			new AppletPrintReceiver(),
			new AppletPrintCommand(),
			new AppletPrintRequest(),
			new AppletPrintSettingAction(),
			new PrintOverAction(),
			new SingleSheetAction()};

	static {
		// Static initialization precedes instance field initializers, so this check runs before
		// any receiver is constructed.
		checkLicense();
	}

	@Override
	public String actionOP() {
		return "fr_applet";
	}

	/**
	 * 处理webreport的请求
	 * @param request       Request请求
	 * @param response      Response请求
	 * @param op            op=fr_applet, 表名是applet请求
	 * @param cmd           cmd请求命令
	 * @throws Exception
	 */
	@Override
	public void process(HttpServletRequest request,
			HttpServletResponse response, String op, String cmd)
			throws Exception {
		// Checked on every request, before dispatch, so no receiver runs when PrintExport is
		// unsupported.
		if (!VT4FR.PrintExport.isSupport()) {
			throw new RegistEditionException(VT4FR.PrintExport, true);
		}
		WebActionsDispatcher.dealForActionCMD(request, response, cmd, receivers);
	}
	
	/**
	 * Throws unless every public is/get/max-prefixed method, and every method named in licKeys, is
	 * native; getJSONObject is skipped.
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
