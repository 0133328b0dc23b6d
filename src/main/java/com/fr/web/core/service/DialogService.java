/*
 * Serves the "fr_dialog" operation by passing each request and its op to WebActionsDispatcher
 * together with a fixed array of eight command receivers. A static initializer runs the license
 * check, so the class cannot initialize without a license whose getter-style methods are all
 * native.
 */
package com.fr.web.core.service;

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

public class DialogService implements Service {

	/**
	 * Built once per instance and reused for every request. A new dialog command needs its
	 * receiver added to this array.
	 */
	private RequestCMDReceiver[] receivers = new RequestCMDReceiver[]{
		new PageSetupDialogReceiver(), new PageSetupTemplateReceiver(), new ChangePageSetupReceiver(),
		new PrintServerDialogReceiver(), new EcpEncodeReceiver(), new EcpErrorReceiver(),
		new CompanyWebsiteReceiver(), new HelpWebsiteReceiver()
	};

	static{
		checkLicense();
	}

	public String actionOP() {
        return "fr_dialog";
    }

    /**
     * 处理请求
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID, String op) throws Exception{
        WebActionsDispatcher.dealForActionCMD(req, res, op, receivers);
    }

	/**
	 * Throws when no license is loaded, or when any public method starting with is, get or max, or
	 * named in ownMethods, is not native. getJSONObject is exempt from the check.
	 */
	private static void checkLicense() {
        License l = FRCoreContext.getLicense();
        if (l == null) {
        	throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        Method[] ms = l.getClass().getMethods();

        String[] ownMethods = new String[] {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : ms) {
        	String name = m.getName();
        	// 许可证对象的取值方法必须是native方法
        	if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(ownMethods, name))) {
        		if (Modifier.isNative(m.getModifiers())) {
        			continue;
        		}
        		throw new RuntimeException("Illegal license object " + l.getClass().getName() + ".");
        	}
        }
    }


}
