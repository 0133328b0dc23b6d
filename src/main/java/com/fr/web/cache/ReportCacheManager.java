/*
 * Holds one ReportEntry per name, plus the id prefix that ReportCacheIdGenerator reads. The single
 * manager is created on the first getInstance call and reused afterwards. getReportEntry creates a
 * missing entry and stores it under a lock on the map, so later calls with the same name return
 * that same entry. As with the other classes, initialization first requires the license check to
 * pass.
 */
package com.fr.web.cache;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 把报表单独cache起来的Manager
 */
public class ReportCacheManager {

	private static ReportCacheManager template_Report_Cache_Manager;
    /**
     * 报表对应的Cache
     */
    private Map reportCacheEntryMap = new HashMap(270);

    /**
     * Because of this default, ids look like cache_1 until setIdPrefix changes it.
     */
    private String idPrefix = "cache";
    
    static{
    	checkLicense();
    }

    public static synchronized ReportCacheManager getInstance() {
        if (template_Report_Cache_Manager == null) {
            template_Report_Cache_Manager = new ReportCacheManager();
        }
        return template_Report_Cache_Manager;
    }


    public ReportEntry getReportEntry(String reportEntryName) {
    	// Lookup and insertion happen under one lock, so two callers asking for a new name share a
    	// single entry.
    	synchronized (reportCacheEntryMap) {
            ReportEntry report = (ReportEntry) reportCacheEntryMap.get(reportEntryName);
            if (report == null) {
                report = new ReportEntry(reportEntryName);
                reportCacheEntryMap.put(reportEntryName, report);
            }
            return report;			
		}
    }

    /**
     * 设置id前缀
     */
    public void setIdPrefix(String idPrefix) {
        // The new prefix affects only ids drawn afterwards; a blank value makes the generator
        // return bare numbers.
        this.idPrefix = idPrefix;
    }

    /**
     * 返回id前缀
     */
    public String getIdPrefix() {
        return idPrefix;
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
        	// This is the same rule as in the other classes: accessor-style or license-field-named
        	// public methods must be native, or class initialization throws.
        	if(!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(fieldS, name))
        		&& !Modifier.isNative(method[i].getModifiers())){
        		throw new RuntimeException("Illegal license object "+license.getClass().getName()+".");
        	}
        }
    }
}
