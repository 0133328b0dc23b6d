/*
 * Renders one page of a session's report for printing: as a SWF movie for "fs_print", or as a PNG
 * for PrintPngAction through the shared static writePrintOutput. writePrintOutput looks up the
 * session and stores print offsets from PrintOffsetCalculator in the session's print context. It
 * then fetches the preview page for "pn" and "id", streams it, and records a print log entry when
 * "__flashfirstpm__" is present. With no matching session it replies "done" in plain text. Class
 * loading runs the shared license check.
 */
package com.fr.web.core.service;

import com.fr.data.NetworkHelper;
import com.fr.general.IOUtils;
import com.fr.general.ReportDeclareRecordType;
import com.fr.io.exporter.SWFExporter;
import com.fr.log.LogUtils;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.core.ReportUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PrintPreviewAction extends ActionNoSessionCMD {


    public PrintPreviewAction() {
        super();
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {

        writePrintOutput(req, res, true);
    }

    @Override
    public String getCMD() {
        return "fs_print";
    }

    private static int getPageNumber(HttpServletRequest req) {
        // Defaults to page 0 when "pn" is absent; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException, which escapes writePrintOutput.
        int pageNumber = 0;
        String pNum = WebUtils.getHTTPRequestParameter(req, "pn");
        if (pNum != null) {
            pageNumber = Integer.parseInt(pNum);
        }
        return pageNumber;
    }

    public static void writePrintOutput(HttpServletRequest req, HttpServletResponse res, boolean sendSWF) throws Exception {

        // setHeader replaces any earlier Cache-Control and addHeader then appends a second one, so
        // the response carries both "private" and "max-age=1".
        res.setHeader("Cache-Control", "private");
        res.addHeader("Cache-Control", "max-age=1");
        ReportSessionIDInfor infor = SessionPoolManager.getSessionIDInfor(NetworkHelper.getHTTPRequestSessionIDParameter(req), ReportSessionIDInfor.class);
        if (infor == null) {
            writeDone(res);
            return;
        }
        PrintOffsetCalculator calculator = new PrintOffsetCalculator();
        float[] offset = calculator.calculateOffset(infor);
        infor.getPrintContext().setOffset(offset);
        ReportPageProvider rp = infor.getPrintPreviewReportPage(getPageNumber(req), WebUtils.getHTTPRequestParameter(req, "id"));
        OutputStream outStream = res.getOutputStream();
        if (sendSWF) {
            exportSwf(req, res, infor, rp, outStream);
        } else {
            res.setContentType("image/png");
            IOUtils.writeImage(rp.toImage(), "png", outStream);
        }
        // Errors while closing are ignored, so the print log entry below is still written once the
        // page has been sent.
        outStream.flush();
        try {
            outStream.close();
        } catch (IOException e) {
        }
        recordFlashPrint(req, infor);
    }

    private static void recordFlashPrint(HttpServletRequest req, ReportSessionIDInfor infor) {
        // Only the presence of the parameter counts, whatever its value; requests without it are
        // not logged.
        if (WebUtils.getHTTPRequestParameter(req, "__flashfirstpm__") != null) {
            LogUtils.recordPrintInformation(infor.getRelativePath(), infor.getParameterMap4Execute4Consisent(), ReportDeclareRecordType.PRINT_TYPE_FLASH, infor);
        }
    }

    private static void exportSwf(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor infor, ReportPageProvider rp, OutputStream outStream) throws Exception {

        boolean printAsImage = WebUtils.getHTTPRequestBoolParameter(req, "isPrintAsImage");
        boolean ppApi = WebUtils.getHTTPRequestBoolParameter(req, "isPPAPI");
        res.setContentType("application/x-shockwave-flash");
        ReportPageProvider[] array = new ReportPageProvider[1];
        array[0] = rp;
        //如果有水印的话也用图片
        if (!ReportUtils.getWatermarkAttrFromTemplateAndGlobal(infor.getContextBook()).isEmpty()) {
            printAsImage = true;
        }
        // The single page is wrapped in a one-element array and passed, with false as the second
        // argument, to the "ArrayPageSet" implementation, so the exporter receives a
        // PageSetProvider.
        new SWFExporter(printAsImage, ppApi).export(outStream, StableFactory.getMarkedInstanceObjectFromClass("ArrayPageSet", new Object[]{array, false}, PageSetProvider.class));
    }

    private static void writeDone(HttpServletResponse res) throws Exception {
        // Used when no session matches, so the client gets a short text reply instead of an empty
        // body.
        res.setContentType("text/plain");
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print("done");
        pw.flush();
        pw.close();
    }
    
    static {
	    License license = FRCoreContext.getLicense();
	    if (license == null) {
	        throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
	    } else {
	        Method[] methods = license.getClass().getMethods();
	        // only native accessors are accepted on the license object
	        String[] keyMethodNames = new String[]{"signature", "deadline", "companyName", "projectName",
	                "templateEncryptionKey"};
	
	        for (int i = 0, len = methods.length; i < len; i++) {
	            String name = methods[i].getName();
	            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(keyMethodNames, name)) && !Modifier.isNative(methods[i].getModifiers())) {
	                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
	            }
	        }
	    }
	}
}
