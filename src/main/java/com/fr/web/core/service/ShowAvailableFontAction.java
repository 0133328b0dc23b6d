/*
 * Answers the "gs_show_availablefont" command with the report's usable font family names as a JSON
 * array, written straight to the response with no session needed. Before the class can serve
 * anything, its static initializer checks the registered license object and aborts class loading
 * if the license is missing or any of its getter-like methods is not native.
 */
package com.fr.web.core.service;

import com.fr.base.Utils;
import com.fr.json.JSONArray;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShowAvailableFontAction extends ActionNoSessionCMD{
	public ShowAvailableFontAction(){

	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter pw = WebUtils.createPrintWriter(res);
		// The name array is wrapped in a list so JSONArray emits each name as a string element; an
		// empty array yields "[]".
		pw.print(new JSONArray(Arrays.asList(Utils.getAvailableFontFamilyNames4Report())));
        pw.flush();
        pw.close();
	}

	public String getCMD() {
		return "gs_show_availablefont";
	}

    static {
        /*
         * 校验 License 对象：is/get/max 开头的方法以及签名相关方法必须为 native，否则视为非法
         */
        License license = FRCoreContext.getLicense();
        // A throw from a static initializer fails class initialization, so every later use of this
        // class errors and it never handles a request.
        if (license == null){
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        // getMethods returns all public methods, inherited ones included, so getters declared on
        // superclasses are checked as well.
        Method[] methodes = license.getClass().getMethods();
        String[] marks = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for(Method method : methodes){
            String name = method.getName();
            //getJSONObject 不参与校验
            if (name.equals("getJSONObject")){
                continue;
            }
            if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(marks, name))
                    && !Modifier.isNative(method.getModifiers())){
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
