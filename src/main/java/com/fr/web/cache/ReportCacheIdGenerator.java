/*
 * Hands out sequential report-cache ids, prefixed with the manager's current prefix when that
 * prefix is not blank. The counter is shared static state guarded by the class lock. The prefix is
 * read after the lock is released, so a prefix change can apply to an id numbered just before it.
 * Calling ReportCacheManager.getInstance also initializes that class, which runs its own license
 * check.
 */
package com.fr.web.cache;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 在报表Cache中，生成ResultWorkBook的id
 */
public class ReportCacheIdGenerator {

    private static int id = 0;

    private static char separator = '_';
    
    static {
    	checkLicense();
    }

    public static String getId() {
        int currentId;
        synchronized (ReportCacheIdGenerator.class) {
            // The counter wraps before the increment, so it never overflows: after MAX_VALUE the
            // next id is 1.
            if (id == Integer.MAX_VALUE) {
                id = 0;
            }
            id++;
            // The value is copied while the lock is held, so each caller gets a distinct number.
            currentId = id;
        }

        String prefix = ReportCacheManager.getInstance().getIdPrefix();
        if(StringUtils.isNotBlank(prefix)) {
        	// With the default prefix "cache", the fifth id is "cache_5"; a blank prefix gives
        	// just "5".
        	return prefix + separator + currentId;
        }
        return Integer.toString(currentId);
    }
	
	private static void checkLicense(){
    	License license = FRCoreContext.getLicense();
        if(license == null){
        	throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Class licenseClass = license.getClass();
        Method[] method = licenseClass.getMethods();
        String[] fieldS = new String[]{"signature", "deadline","companyName", "projectName", "templateEncryptionKey"};
        for(int i = 0; i < method.length; i ++){
        	String name = method[i].getName();
        	if(!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(fieldS, name))
        		&& !Modifier.isNative(method[i].getModifiers())){
        		throw new RuntimeException("Illegal license object "+license.getClass().getName()+".");
        	}
        }
    }
}
