/*
 * Renders one sheet of a session-held report as an HTML form fragment for the web write view.
 * formWriteContentAction finds the session and picks the report named by the reportIndex request
 * parameter. It wraps that report in a page built at 96 DPI, and an HTMLOutlet with a
 * FormCellWriter turns the page into a tag tree, which is written to the response and closed. A
 * static initializer checks the registered license object when the class loads, so loading fails
 * with a RuntimeException if the check does not pass.
 */
package com.fr.report.core;

import com.fr.base.ContentWriter;
import com.fr.page.ReportPageProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.report.ResultReport;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.web.attr.ReportWebAttr;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.output.html.HTMLOutlet;
import com.fr.web.output.html.chwriter.FormCellWriter;
import com.fr.web.session.SessionLocalManager;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormContentWriter implements ContentWriter {

	@Override
	public void formWriteContentAction(HttpServletRequest request, HttpServletResponse response, String sessionID) {
		ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionPoolManager.getSessionIDInfor(sessionID, TemplateSessionIDInfo.class);
		// When no session matches the ID, the failure goes to the shared error handler and nothing
		// else is written to the response.
		if (sessionIDInfor == null) {
			ErrorHandlerHelper.getErrorHandler().error(request, response ,"cmd: \"" + getClass().getSimpleName() + "\", SessionID: \"" + sessionID + "\" not exist.");
			return;
		}

		//获得请求的报表索引reportIndex
		int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(request, "reportIndex"));

		//获得对应的报表
		ResultReport reportToShow = sessionIDInfor.getReport2Show(reportIndex);
		try {
			// The map tells the factory that constructor argument 0 is typed as ResultReport, so
			// the marked SheetPage implementation is built around reportToShow.
			HashMap map = new HashMap();
			map.put("0", ResultReport.class);
			ReportPageProvider sheetPage = StableFactory.getMarkedInstanceObjectFromClass("SheetPage", new Object[]{reportToShow}, map, ReportPageProvider.class);
			// The page resolution of 96 matches the 96 given to the repository below, so pixel
			// sizes from the page and the repository agree.
			sheetPage = sheetPage.deriveResolution(96);

			// freezeCell stays null unless the report has settings that define a frozen write
			// column and row; the outlet receives that value as is, null included.
			ColumnRow freezeCell = null;
			if (reportToShow.getReportSettings() != null && reportToShow.getReportSettings().getWriteFrozenColumnRow() != null) {
				freezeCell = reportToShow.getReportSettings().getWriteFrozenColumnRow();
			}
			PrintWriter writer = WebUtils.createPrintWriter(response);

			Repository repository = new ReportRepositoryDeal(request, sessionIDInfor, 96);
			ReportWebAttr webAttr = sessionIDInfor.getContextBook().getReportWebAttr();
			HTMLOutlet outlet = new HTMLOutlet(sheetPage, new FormCellWriter(repository, reportIndex, sheetPage.getReportSettings()), repository);
			outlet.setFrozenColumnRow(freezeCell);
			outlet.setShowHeaderAndFooter(true);
			Tag r2h = outlet.out().cls("formContentDIV");
			// When the web attributes ask for a centred page, the div also gets the contentDIV
			// class and a fixed pixel width and height taken from the page.
			if (ReportUtils.isWebPageViewAtCenter(webAttr)) {
				r2h.cls("contentDIV").css("width", sheetPage.getWebPageWidth() + "px").css("height", sheetPage.getWebPageHeight() + "px");
			}
			// For browsers that need it, the content div is nested in a center tag and r2h then
			// points to that outer tag, so the form below is appended to the outermost element.
			if (repository.getBrowser().shouldWrapCenter()) {
				Tag center = new Tag("center").sub(r2h);
				r2h = center;
			}
			// The form name comes from the report's name, so a report named Sheet1 gives the form
			// name form-Sheet1.
			Tag form = new Tag("form").attr("name", "form-" + sessionIDInfor.getReportName(reportIndex)).cls("form-submit");
			r2h.sub(form);
			r2h.writeHtml(writer);
			writer.flush();
			// Closing the writer ends the output for this response, so nothing can be written
			// after this call.
			writer.close();
		} catch (Exception e) {
			// Any failure while building or writing is rethrown as an unchecked exception made by
			// createLogPackedException.
			throw SessionLocalManager.createLogPackedException(e);
		}
	}

	static {
		verifyFormContentWriterLicense();
	}

	/**
	 * The check fails when no license is registered. It also fails when a public method of the
	 * license's class starts with is, get or max, or has one of the listed names, and is not
	 * native. getJSONObject is the only exemption.
	 */
	private static void verifyFormContentWriterLicense() {
		License license = FRCoreContext.getLicense();
		if (license == null) {
			throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
		}
		// getMethods also returns inherited public methods, so Object's methods go through the
		// same prefix test; getClass is native and passes.
		Method[] methods = license.getClass().getMethods();
		String[] methodNames = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
		for (Method m : methods) {
			String methodName = m.getName();
			if (!methodName.equals("getJSONObject")) {
				if (methodName.startsWith("is")
						|| methodName.startsWith("get")
						|| methodName.startsWith("max")
						|| ArrayUtils.contains(methodNames, methodName)) {
					if (!Modifier.isNative(m.getModifiers())) {
						throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
					}
				}
			}
		}
	}
}
