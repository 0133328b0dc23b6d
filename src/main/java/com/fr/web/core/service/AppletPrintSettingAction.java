package com.fr.web.core.service;

import com.fr.base.ConfigManager;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获得是否弹出打印参数设置页面.
 */
@EnableMetrics
public class AppletPrintSettingAction extends ActionNoSessionCMD {

	static {
		// A failure here is raised as ExceptionInInitializerError when the class is first
		// initialized, for example while AppletActionService builds its receiver array.
		checkLicense();
	}

    /**
     * The annotations tag this method for metrics recording; they do not change what it writes.
     */
    @Override
    @Focus(id="com.fr.applet",text="FR-Engine_AppletPrint",source = Original.EMBED)
    public void actionCMD(HttpServletRequest request,
                          HttpServletResponse response) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(response);
        // The boolean is turned into text by concatenation, so the body is exactly "true" or
        // "false".
        writer.write(ConfigManager.getProviderInstance().isPopupAppletPrintSetting() + "");
        writer.flush();
        writer.close();
    }

    /**
     * 返回名字。
     * 
     * @return 请求的名字。
     */
	public String getCMD() {
        return "applet_print_setting";
    }
	
	/**
	 * Rejects a null license, and any license whose public is/get/max methods or licKeys-named
	 * methods are not native. getJSONObject is ignored.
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
