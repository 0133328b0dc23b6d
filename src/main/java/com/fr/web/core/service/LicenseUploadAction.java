/*
 * Handles the lic_upload command: it takes an uploaded attachment by id, writes its bytes over the
 * license file under the web app's WEB-INF/resources directory, then restarts the license context
 * with the type set to File and notifies listeners that the license changed. The static block
 * checks the loaded license object when the class is first initialised, so if that check throws,
 * the class cannot load at all. The reply body is the text true or false.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.regist.LicenseConfigManager;
import com.fr.base.regist.LicenseType;
import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.web.Browser;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LicenseUploadAction extends ActionNoSessionCMD {

    static {
        // Runs once, at class initialisation. A RuntimeException here surfaces as
        // ExceptionInInitializerError, and the class is unusable afterwards.
        verifyLicense();
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        
        boolean result = true;

        String id = WebUtils.getHTTPRequestParameter(req, "id");
        // An id that splits on a dot into more than one piece, such as a.b, ends the request with
        // nothing written to the body.
        if (id.split("\\.").length != 1) {
            return;
        }
        // An unknown attachment id also ends the request silently.
        Attachment applet = AttachmentSource.getAttachment(id);
        if (applet == null) {
            return;
        }

        try {
            byte[] data = applet.getBytes();

            setDownloadHeaders(req, res, applet);

            // A write failure is logged inside saveLicenseFile and not rethrown, so it does not
            // change result to false.
            saveLicenseFile(req, data);

            // The order matters: the context is destroyed, the configured type is switched to
            // File, and only then is the context initialised again. That way init runs with both
            // the new file and the new type in place, and listeners are notified last.
            FRCoreContext.destroy();

            // 重新设置下 type=File
            this.resetLicenseType();

            FRCoreContext.init();
            FRCoreContext.fireLicenseChanged();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // Any exception from the download headers through to the listener notification makes
            // the reply false.
            result = false;
        }

        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.write(result + "");
        writer.flush();
        writer.close();
    }


    /**
     * Sets the type on the shared config manager instance. It is called between destroy and init.
     */
    private void resetLicenseType() throws Exception {
        LicenseConfigManager manager = LicenseConfigManager.getInstance();
        manager.setType(LicenseType.File);
    }

    private void setDownloadHeaders(HttpServletRequest request, HttpServletResponse res, Attachment applet)
            throws UnsupportedEncodingException {
        String title = applet.getFilename();
        // The file name is encoded for the requesting browser before it goes into the
        // Content-disposition header.
        String agent = Browser.resolve(request).getEncodedFileName4Download(title);
        res.setHeader("Pragma", "No-cache");
        res.setHeader("Cache-Control", "max-age=180");
        res.setHeader("Content-disposition", "attachment; filename=" + agent);
        res.setContentType("application/x-msdownload");
    }

    /**
     * 更新证书文件.
     *
     * @param data 证书文件二进制数据
     * @throws java.io.IOException
     */
    private void saveLicenseFile(HttpServletRequest request, byte[] data) throws IOException {
        // This is the deployed web app root on disk, reached through the request's session. The
        // file is written to root/WEB-INF/resources/name.
        String realpath = request.getSession().getServletContext().getRealPath("/");
        String fileName = "FanRuan.lic";
        OutputStream os = null;
        try {
            // The initial name is replaced here, before any path is built. If this lookup throws,
            // nothing is written.
            fileName = FRContext.getCommonOperator().getLicenseName();
            String path = StableUtils.pathJoin(new String[]{realpath, "WEB-INF", "resources", fileName});
            // FileOutputStream truncates an existing file, so the previous license is overwritten.
            os = new FileOutputStream(path);
            os.write(data);
            os.flush();
        }catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return;
        } finally {
            if (os != null) {
                // The stream is closed even after a logged failure. An IOException from close
                // propagates to the caller.
                os.close();
            }
        }
    }


    public String getCMD() {
        return "lic_upload";
    }

    /**
     * Rejects the loaded license object unless every public method whose name starts with is, get
     * or max, or matches one of the listed names, is native. getJSONObject is the one exception.
     * getMethods includes inherited Object methods; of these only getClass matches a prefix, and
     * it is native.
     */
    private static void verifyLicense() {
        License lic = FRCoreContext.getLicense();

        if (lic == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        Method[] methods = lic.getClass().getMethods();
        String[] nava = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey",};

        // 许可证对象的访问方法必须为 native 实现，getJSONObject 除外
        for (int i = 0; i < methods.length; i++) {
            Method k = methods[i];
            String name = k.getName();
            if (name.equals("getJSONObject")) {
                continue;
            }
            // For example, a public non-native getDeadline or deadline method triggers the throw,
            // while a non-native toString does not.
            if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(nava, name)) &&
                        !Modifier.isNative(k.getModifiers())) {
                throw new RuntimeException("Illegal license object " + lic.getClass().getName() + ".");
            }
        }
    }
}
