/*
 * Handles "clean_excel_cache" by removing the in-memory file held for the session ID and the
 * cached sheet data stored under the same key, then replying with the plain text "success". No
 * session lookup comes first, so the reply is "success" whenever both removals return without
 * throwing. This holds even if nothing was cached for that ID.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.core.upload.SmartFileManager;
import com.fr.web.utils.WebUtils;
import com.fr.write.web.excel.SheetDataManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CleanExcelCacheCmd implements RequestCMDReceiver {
	public CleanExcelCacheCmd() {
        super();
    }

    public String getCMD() {
        return "clean_excel_cache";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
    	// 清除内存中文件
    	SmartFileManager.getInstance().removeFile(sessionID);
    	
    	// 清除缓存的sheetdata
        SheetDataManager.getInstance().removeDataByKey(sessionID);
    
        // The reply is written only after both removals, so a failure in either one means no
        // "success" is sent.
        WebUtils.printAsString(res, "success");
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {

    }

	static {
		verifyLicense();
	}

	/**
	 * A RuntimeException thrown here aborts static initialization. The first use of the class then
	 * fails with ExceptionInInitializerError, and later uses fail with NoClassDefFoundError.
	 */
	private static void verifyLicense() {
		License license = FRCoreContext.getLicense();
		if (license == null) {
			throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
		}
		Method[] methods = license.getClass().getMethods();
		String[] excluded = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
		for(Method method : methods) {
			String m = method.getName();

			if(!m.equals("getJSONObject") && (m.startsWith("is") || m.startsWith("get") || m.startsWith("max")
					|| ArrayUtils.contains(excluded, m)) && !Modifier.isNative(method.getModifiers())) {
				throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
			}
		}
	}
}
