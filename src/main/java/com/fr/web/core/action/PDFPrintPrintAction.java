/*
 * Answers the pt_print command by writing an HTML object tag that loads the current report
 * exported as PDF, then records a PDF print for the session. doAction gets or creates a session
 * ID, builds the export URL with template placeholders, wraps it in markup chosen by the codebase
 * parameter, renders and sends it, and last looks up the session to log the print.
 */
package com.fr.web.core.action;

import com.fr.base.TemplateUtils;
import com.fr.general.ReportDeclareRecordType;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.log.LogUtils;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.fun.impl.AbstractFormatActionProvider;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@EnableMetrics
public class PDFPrintPrintAction extends AbstractFormatActionProvider {
    static {
        // License check at class load; a failure leaves the action unusable.
        verifyLicense();
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        // Delegates unchanged to doAction.
        doAction(req, res);
    }

    @Override
    @Focus(id = "com.fr.print.pdf", text = "FR-Engine_PDFPrint", source = Original.EMBED)
    public void doAction(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        String sid = SessionPoolManager.getOrGenerateSessionIDWithCheckRegister(req, res);
        // A null session ID ends the request with nothing written by this method and nothing
        // logged.
        if (sid == null) {
            return;
        }

        // frandom joins Math.random() and the current millis, e.g. 0.37 followed by the
        // millisecond digits, so each request gets a distinct URL; isPDFPrint and extype are
        // passed along to the export op.
        String src = "${servletURL}?op=export&sessionID=${sessionID}&format=pdf&frandom=" + Math.random()
                + System.currentTimeMillis() + "&isPDFPrint=true&extype=ori";
        String pdf;
        // Only the exact value true selects the full-size object whose codebase points to a
        // resource served by the same servlet; anything else, including a missing parameter, gives
        // a zero-size object.
        if ("true".equals(WebUtils.getHTTPRequestParameter(req, "codebase"))) {
            String tag = ""
                    + "<OBJECT ID='PDFReader' WIDTH='100%' HEIGHT='100%' CLASSID='CLSID:CA8A9780-280D-11CF-A24D-444553540000'"
                    + " codebase=\"${servletURL}?op=resource&resource=/AdobeReader.exe\">";
            pdf = tag + "<param name='src' value='" + src + "'></OBJECT>";
        } else {
            pdf = ""
                    + "<OBJECT ID='PDFReader' WIDTH='0' HEIGHT='0' CLASSID='CLSID:CA8A9780-280D-11CF-A24D-444553540000'>"
                    + "<param name='src' value='" + src + "'></OBJECT>";
        }

        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.print(TemplateUtils.render(pdf));
        writer.flush();
        writer.close();
        // Logging happens after the writer is closed, so the client already has the markup; the
        // session entry must be a ReportSessionIDInfor for the cast to succeed.
        ReportSessionIDInfor si = SessionPoolManager.getSessionIDInfor(sid,
                ReportSessionIDInfor.class);
        LogUtils.recordPrintInformation(si.getRelativePath(), si.getParameterMap4Execute4Consisent(),
                ReportDeclareRecordType.PRINT_TYPE_PDF, si);
    }

    @Override
    public String getCMD() {
        return "pt_print";
    }

    /**
     * 校验license合法性
     */
    private static void verifyLicense() {
        // Same rule as the other license checks: any public non-native method named like an
        // accessor, or a null license, throws.
        License license = FRCoreContext.getLicense();
        if (license != null) {
            final Method[] methods = license.getClass().getMethods();
            final String[] field = new String[]{"signature","deadline","companyName","projectName","templateEncryptionKey"};
            for (Method method : methods) {
                final String name = method.getName();
                // getJSONObject 不参与校验
                if (name.equals("getJSONObject")) {
                    continue;
                }
                // 校验is、get、max、field开头  and  非本地方法法
                if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(field, name)) && !Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        } else {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
    }
}
