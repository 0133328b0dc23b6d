/*
 * Keeps one result workbook per set of request parameters. Each cache is tied to a ReportEntry and
 * gets a fresh id from ReportCacheIdGenerator when it is constructed. The workbook is held only
 * through a weak reference, so getResultWorkBook re-executes the template whenever the reference
 * is empty and then refreshes the creation time. Loading the class first runs the license check
 * and fails if it does not pass.
 */
package com.fr.web.cache;

import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ActorFactory;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.MatchMapContainer;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * 每个参数都会得到一个结果报表
 */

public class ReportCache extends MatchMapContainer implements Serializable {
	
    /**
     * 跟这个报表cache对应的reportEntry
     */
	private ReportEntry reportEntry;
    /**
     * 结果报表的id
     */
    private String id;

	/**
	 * This field is transient and weak, so after deserialization or garbage collection it is null
	 * or empty, and getResultWorkBook treats either case as a miss.
	 */
	private transient WeakReference<ResultWorkBook> reference;
	/**
	 * Stays -1 until the first workbook is built, and is reset to the current time on every
	 * rebuild.
	 */
	private long createTime = -1;

    static {
    	checkLicense();
    }

    /**
     * Leaves reportEntry and id null; only the two-argument constructor assigns an id.
     */
    public ReportCache() {
    }

    /**
     * report生成一个cache对象，parameters是参数
     * @param reportEntry 报表Cache
     * @param parameters 请求参数
     */
    public ReportCache(ReportEntry reportEntry, Map<String, Object> parameters) {
    	super(parameters);
    	this.reportEntry = reportEntry;
    	// The id is drawn per construction, so two caches with equal parameters still get
    	// different ids.
    	id = ReportCacheIdGenerator.getId();
    }


    /**
     * 报表的时间
     * @return 创建时间
     */
    public long createTime(){
    	return this.createTime;
    }

    /**
     * 报表的id
     * @return 报表id
     */
    public String getId(){
    	return this.id;
    }
    /**
     * 得到对应的结果报表
     * @param report 模板工作簿
     * @return 第一次生成时，换取一个新的结果报表，否则返回对应映射的结果报表
     */
    public ResultWorkBook getResultWorkBook(TemplateWorkBook report) {
    	// Locking on this cache keeps concurrent requests from executing the same template twice
    	// for one parameter set.
    	synchronized (this) {
    		ResultWorkBook resultWorkBook = null;
			// Assigning inside the condition keeps a strong local reference, so the workbook
			// cannot be collected between the check and the return.
			if(this.reference == null || (resultWorkBook = this.reference.get()) == null) {
	            // The template is executed with the "page" actor against this cache's parameter
	            // map.
	            resultWorkBook = report.execute(paraMap, ActorFactory.getActor("page"));
	            this.reference = new WeakReference<ResultWorkBook>(resultWorkBook);
	            //时间赋值。
				this.createTime = System.currentTimeMillis();
			}
			return resultWorkBook;
		}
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
