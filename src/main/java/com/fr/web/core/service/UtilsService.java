/*
 * Registers the "fr_utils" operation and, after a root privilege check, routes its requests to one
 * of a fixed set of no-session commands. These cover table data names and columns, fonts, the
 * reportlet list, gc, paper size and license removal. The dispatcher picks the command whose
 * getCMD value matches the request.
 */
package com.fr.web.core.service;

import com.fr.privilege.PrivilegeManager;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.fun.impl.NoSessionIDService;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UtilsService extends NoSessionIDService{
	/**
	 * Each service instance builds its own array, and creating these actions initializes their
	 * classes, which runs each class's static license check the first time.
	 */
	private ActionNoSessionCMD[] actionCmds = {
            new TableDataNameAction(),
            new TableDataColumnAction(),
            new ShowAvailableFontAction(),
            new ReportletsListCMD(),
            new GcCMD(),
            new PaperSizeCMD(),
			new RemoveLicenseAction()
    };

	@Override
	public String actionOP() {
		return "fr_utils";
	}

	public void process(HttpServletRequest req, HttpServletResponse res, String path) throws Exception {
		// When the check returns false, nothing is dispatched, so callers who are not root reach
		// none of these commands, license removal included.
		if(!PrivilegeManager.checkIsRoot(req, res)) return;

        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actionCmds);
	}

	static {
        /*
         * 校验 License 对象：is/get/max 开头的方法以及签名相关方法必须为 native，否则视为非法
         */
        License license = FRCoreContext.getLicense();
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
            if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(marks, name))
                    && !Modifier.isNative(method.getModifiers())){
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
