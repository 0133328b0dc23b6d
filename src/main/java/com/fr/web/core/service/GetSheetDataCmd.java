/*
 * Serves the "imp_get_sheet_data" command by checking that the report session for the given ID
 * exists, reading the sheet index from the request and writing that sheet's Excel configuration
 * back as JSON. Loading the class first runs verifyLicense in the static initializer, so a missing
 * or rejected license stops the class from initializing before any command can run.
 */
package com.fr.web.core.service;

import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;
import com.fr.write.web.excel.WebExcelUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetSheetDataCmd implements RequestCMDReceiver {
	public GetSheetDataCmd(){
        super();
    }

    public String getCMD() {
        return "imp_get_sheet_data";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor sessionIDInfor = SessionPoolManager.getSessionIDInfor(sessionID,
                ReportSessionIDInfor.class);
        
        // An unknown session ID is reported through the error handler and nothing else is written.
        // The session object is used only for this existence check, and WebExcelUtils receives the
        // raw session ID.
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + this.getCMD() + "\", SessionID: \""
                                                                 + sessionID + "\" not exist.");
    
            return;
        }
        
        int sheetIndex = WebUtils.getHTTPRequestIntParameter(req, "sheetIndex");
        JSONObject jo = WebExcelUtils.getExcelConfigBySheet(req, res, sessionID, sheetIndex);
        
        WebUtils.printAsJSON(res, jo);
    }

    /**
     * The variant without a session ID does nothing. Only the three-argument variant acts.
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {

    }

	static {
		verifyLicense();
	}

	private static void verifyLicense() {
		License license = FRCoreContext.getLicense();
		if (license == null) {
			throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
		}
		Method[] methods = license.getClass().getMethods();
		String[] excluded = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
		for(Method method : methods) {
			String m = method.getName();

			// A public method fails the check when its name starts with is, get or max, or equals
			// one of the excluded names, and it is not native. getJSONObject is always allowed.
			// For example, Object.getClass passes because it is native, while a plain Java getter
			// such as a non-native isX throws.
			if(!m.equals("getJSONObject") && (m.startsWith("is") || m.startsWith("get") || m.startsWith("max")
					|| ArrayUtils.contains(excluded, m)) && !Modifier.isNative(method.getModifiers())) {
				throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
			}
		}
	}
}
