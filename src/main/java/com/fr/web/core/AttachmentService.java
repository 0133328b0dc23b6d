/*
 * Serves stored attachments under op fr_attach. process hands each request to WebActionsDispatcher
 * along with two receivers, which differ only in their cmd and in whether the response is sent as
 * a download. The chosen receiver looks up the attachment by the id parameter and writes its
 * bytes, or answers through the current error handler when nothing is stored.
 */
package com.fr.web.core;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.stable.fun.impl.NoSessionIDService;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.Browser;
import com.fr.web.utils.WebUtils;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 附件服务（op=fr_attach）：按请求参数id答出存下的附件，ah_image作为图片，ah_download作为下载的文件
 */
public class AttachmentService extends NoSessionIDService {

    /**
     * The receivers are built once per service instance, and the dispatcher chooses one by the
     * request's cmd.
     */
    private final RequestCMDReceiver[] receivers = new RequestCMDReceiver[]{
            new AttachmentAction("ah_image", false), new AttachmentAction("ah_download", true)
    };

    @Override
    public String actionOP() {
        return "fr_attach";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, receivers);
    }

    /**
     * 答出一个附件
     */
    private static class AttachmentAction extends ActionNoSessionCMD {

        private final String cmd;

        private final boolean download;

        AttachmentAction(String cmd, boolean download) {
            this.cmd = cmd;
            this.download = download;
        }

        @Override
        public String getCMD() {
            return cmd;
        }

        @Override
        public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
            String id = WebUtils.getHTTPRequestParameter(req, "id");
            Attachment attachment = AttachmentSource.getAttachment(id);
            // A missing attachment and an attachment without bytes both get the error page and
            // nothing else is written.
            if (attachment == null || attachment.getBytes() == null) {
                ErrorHandlerHelper.getErrorHandler().error(req, res, "Attachment: \"" + id + "\" not exist.");
                return;
            }
            if (download) {
                res.setContentType("application/octet-stream");
                // The file name goes through the encoding for the browser that is resolved from
                // the request.
                res.setHeader("Content-Disposition", "attachment; filename="
                        + Browser.resolve(req).getEncodedFileName4Download(attachment.getFilename()));
            } else {
                WebUtils.setResourceContentType(attachment.getFilename(), res);
            }
            OutputStream out = res.getOutputStream();
            out.write(attachment.getBytes());
            out.flush();
        }
    }
}
