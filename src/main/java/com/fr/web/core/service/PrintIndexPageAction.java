package com.fr.web.core.service;

import com.fr.page.PageSetChainProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PageXmlProvider;
import com.fr.page.ReportPageProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.utils.WebUtils;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取index=N的某一页页面数据
 */
public class PrintIndexPageAction extends ActionNoSessionCMD {
	
	static {
		checkLicense();
	}

	/**
	 * 返回请求的命令
	 * @return  "printIndexPage"
	 */
	@Override
	public String getCMD() {
		return "printIndexPage";
	}

	/**
	 * 处理报表服务器请求
	 * 
	 */
	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
		
		// An unknown session reports an error through the error handler and writes no page.
		TemplateSessionIDInfo sessionIDInfo = SessionPoolManager.getSessionIDInfor(sessionID, TemplateSessionIDInfo.class);
		if(sessionIDInfo == null){
			ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + getCMD() + "\", SessionID: \"" + sessionID + "\" not exist.");
			return;
		}
		
		int index = WebUtils.getHTTPRequestIntParameter(req, "pageIndex");
		// Assumes the session info is a ReportSessionIDInfor; any other TemplateSessionIDInfo
		// subtype throws ClassCastException here.
		ReportSessionIDInfor infor = ((ReportSessionIDInfor)sessionIDInfo);
		PageSetProvider provider = infor.getPrintPreviewPageSet4Traversing();
		// pageCount counts only the leading non-null pages, so it can be smaller than
		// provider.size().
		List pageList = collectPages(infor,provider);
		int pageCount = pageList.size();
		// 超出页数时循环回到前面的页
		while (pageCount > 0 && index >= pageCount) {
			index -= pageCount;
		}
		OutputStream os = res.getOutputStream();
		// The XML writer is found by its marker name through StableFactory and used directly, with
		// no null check.
		PageXmlProvider poper = StableFactory.getMarkedInstanceObjectFromClass("PageXmlOperator", PageXmlProvider.class);
		// The boolean is true unless noreadreportsettings is non-blank and the page set holds
		// exactly one sheet.
		poper.xmlizable((ReportPageProvider)pageList.get(index), os, shouldSkipReportSettings(provider,req));
		os.flush();
		os.close();
	}
	
	/**
	 * Returns false only when the parameter has any non-blank value and singleSheet holds. A
	 * non-chain provider, or a chain with null page info, counts as single-sheet. For example,
	 * noreadreportsettings=1 on a one-sheet report gives false.
	 */
	private boolean shouldSkipReportSettings(PageSetProvider pageSet,HttpServletRequest req){
		//读取noreadreportsettings参数
		String skiped = WebUtils.getHTTPRequestParameter(req, "noreadreportsettings");
		
		//看下是否是一页纸的报表
		boolean singleSheet = true;
	    if(pageSet instanceof PageSetChainProvider){
	    	// A null chain info leaves singleSheet at its default of true.
	    	if(((PageSetChainProvider)pageSet).getChainPageInfo() != null)
	    		singleSheet = (((PageSetChainProvider)pageSet).getChainPageInfo().size() == 1);
	    }
	    
		return !(StringUtils.isNotBlank(skiped) && singleSheet);
	}
	
	/**
	 * 收集所有的分页信息
	 * @return 收集的ReportPageProvider List，遇到空页即停止收集
	 * 
	 */
	private List collectPages(ReportSessionIDInfor sessionIDInfo,PageSetProvider pageSetProvider){
		List pageList = new ArrayList();
		// size() is read on every iteration, and a null page ends the collection early instead of
		// being skipped.
		for(int i = 0; i < pageSetProvider.size(); i++){
			ReportPageProvider pager = pageSetProvider.getPage(i);
			if(pager == null){
				break;
			}
			pageList.add(pager);
		}
		return pageList;
	}
	
	/**
	 * Throws when the license is null, or when its class has a non-native public is/get/max method
	 * or a method named in licKeys; getJSONObject is exempt.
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
