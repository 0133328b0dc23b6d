/*
 * Handles "change_page_setup" by building a paper setting from request parameters and installing
 * it in the report settings of the report at reportIndex. The setting covers orientation, a named
 * or custom paper size, and four margins. All lengths are read as millimetres when the server
 * locale equals Locale.CHINA and as inches otherwise. Any print-preview page set cached in the
 * session is cleared before the new paper setting is applied.
 */
package com.fr.web.core.service;

import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.stable.ReportConstants;
import com.fr.report.stable.ReportSettings;
import com.fr.stable.ArrayUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.unit.INCH;
import com.fr.stable.unit.MM;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChangePageSetupCmd extends ActionNoSessionCMD {
	
	public ChangePageSetupCmd() {
		super();	
	}	
		
	public String getCMD(){
		return "change_page_setup";
	}
	
	@Override
	public void actionCMD(HttpServletRequest req,HttpServletResponse res,String sessionID)throws Exception{
		ReportSessionIDInfor sessionIDInfor = SessionPoolManager.getSessionIDInfor(sessionID,
				ReportSessionIDInfor.class);
		if(sessionIDInfor == null) {
			ErrorHandlerHelper.getErrorHandler().error(req, res, "cmd: \"" + this.getCMD() + "\", SessionID: \""
													   + sessionID + "\" not exist.");
				
			return;
		}
		
		Locale lc = GeneralContext.getLocale();
    	
    	// A non-numeric reportIndex makes parseInt throw NumberFormatException, which leaves
    	// actionCMD before anything is changed.
    	int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex")); 
		
		//设置纸张
		PaperSettingProvider paper = StableFactory.getMarkedInstanceObjectFromClass("PaperSetting",PaperSettingProvider.class);
		// setupPaper uses only the request; the response and session ID it receives are not read.
		setupPaper(req, res, sessionID, paper);
		
		//设置边距
		float top = Float.valueOf(WebUtils.getHTTPRequestParameter(req, "margin_top")).floatValue();
		float left = Float.valueOf(WebUtils.getHTTPRequestParameter(req, "margin_left")).floatValue();
		float bottom = Float.valueOf(WebUtils.getHTTPRequestParameter(req, "margin_bottom")).floatValue();
		float right = Float.valueOf(WebUtils.getHTTPRequestParameter(req, "margin_right")).floatValue();
		
		Margin margin = new Margin();
		// The unit choice follows the locale from GeneralContext, not anything sent with the
		// request.
		if (ComparatorUtils.equals(Locale.CHINA, lc)) {
			margin.setTop(new MM(top));
			margin.setLeft(new MM(left));
			margin.setBottom(new MM(bottom));
			margin.setRight(new MM(right));
		} else {
			margin.setTop(new INCH(top));
			margin.setLeft(new INCH(left));
			margin.setBottom(new INCH(bottom));
			margin.setRight(new INCH(right));
		}
		
		paper.setMargin(margin);
	   		   
		ReportSettingsProvider reportSettings = sessionIDInfor.getReport2Show(reportIndex).getReportSettings();
		// When the report has no settings of its own, it is first given its own new ReportSettings.
		if(reportSettings == null) {
			reportSettings = new ReportSettings();
			sessionIDInfor.getReport2Show(reportIndex).setReportSettings(reportSettings);
		}
		// The cached preview page set is cleared first so the next preview is built with the new
		// paper setting.
		sessionIDInfor.clearPrintPreviewPageSet();  
	   	reportSettings.setPaperSetting(paper);
	}
		
    /**
     * Applies orientation and paper size to paperSetting. It uses either a predefined size looked
     * up by name or a custom width and height, and it returns as soon as a size is set.
     */
    private void setupPaper(HttpServletRequest req, HttpServletResponse res, String sessionID,
														 PaperSettingProvider paperSetting) {
    	Locale lc = GeneralContext.getLocale();
    	
    	//设置方向
		paperSetting.setOrientation(ComparatorUtils.equals(WebUtils.getHTTPRequestParameter(req, "portrait"), "true") ? 0 : 1);
		
		//打印大小
		if(ComparatorUtils.equals(WebUtils.getHTTPRequestParameter(req, "predefined"), "true")){		
			String paperSizeName = WebUtils.getHTTPRequestParameter(req, "paperSize");
			
			// Scans the name/size pairs in order and takes the first one whose name matches. If no
			// name matches, the method returns without touching the paper size.
			for (int i = 0; i < ReportConstants.PaperSizeNameSizeArray.length; i++) {
				Object[] objects = ReportConstants.PaperSizeNameSizeArray[i];
				if (ComparatorUtils.equals(paperSizeName, objects[0])) {
					paperSetting.setPaperSize((PaperSize)objects[1]);
					
					return;
				}
			}
						
			return;
		}
		
		// Custom sizes are reached only when "predefined" is not "true". Here user_width and
		// user_height must both parse as floats.
		float userWidth = Float.valueOf(WebUtils.getHTTPRequestParameter(req, "user_width")).floatValue();
		float userHeight = Float.valueOf(WebUtils.getHTTPRequestParameter(req, "user_height")).floatValue();
		
		PaperSize ps = new PaperSize();
		if (ComparatorUtils.equals(Locale.CHINA, lc)) {
			ps.setWidth(new MM(userWidth));
			ps.setHeight(new MM(userHeight));
		} else {
			ps.setWidth(new INCH(userWidth));
			ps.setHeight(new INCH(userHeight));
		}
		
		paperSetting.setPaperSize(ps);
	}

	static {
		verifyLicense();
	}

	/**
	 * This check runs when the class initializes, so the command cannot be used unless it passes.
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
