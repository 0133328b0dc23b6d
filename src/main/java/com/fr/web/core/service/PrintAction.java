/*
 * Serves the "fg_prt" command by rendering the built-in template /com/fr/web/log/logprt.cpt as an
 * embedded reportlet with the "page" actor and no parameters. It differs from ParamPrintAction
 * only in the template path and the command string. The shared license check runs when the class
 * is first initialized.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ActorFactory;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.reserve.ReportletDealWith;
import com.fr.web.reportlet.ReportletUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 打印.
 */

public class PrintAction extends ActionNoSessionCMD{
	public PrintAction(){

	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// The template path is a classpath-style resource path; changing it changes which log
		// print layout is rendered.
		ReportletDealWith.dealWithEmbeddedReportlet(req, res,
				ReportletUtils.createEmbeddedReportlet("/com/fr/web/log/logprt.cpt", ActorFactory.getActor("page"), Collections.EMPTY_MAP));
	}

	public String getCMD() {
		return "fg_prt";
	}

	static {
        /*
         * 校验 License 对象：is/get/max 开头的方法以及签名相关方法必须为 native，否则视为非法
         */
        License license = FRCoreContext.getLicense();
        // Without a license, initialization fails and this command can never be served.
        if (license == null){
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        Method[] methodes = license.getClass().getMethods();
        String[] marks = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for(Method method : methodes){
            String name = method.getName();
            //getJSONObject 不参与校验
            if (name.equals("getJSONObject")){
                continue;
            }
            // A method qualifies for checking by its prefix or by an exact name in marks, and
            // getJSONObject alone is exempt.
            if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(marks, name))
                    && !Modifier.isNative(method.getModifiers())){
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
