/*
 * Supplies the error handler used across the web layer. The default handler logs the message and
 * then answers with a minimal UTF-8 HTML page that shows the message escaped.
 */
package com.fr.web.core;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 取当前的错误处理者；默认的处理者记日志并把错误信息写成一页html
 */
public class ErrorHandlerHelper {

    /**
     * Static, so every caller of getErrorHandler shares this handler.
     */
    private static ErrorHandler errorHandler = new DefaultErrorHandler();

    private ErrorHandlerHelper() {
    }

    /**
     * 当前的错误处理者
     *
     * @return 错误处理者
     */
    public static ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    private static class DefaultErrorHandler implements ErrorHandler {

        @Override
        public void error(HttpServletRequest req, HttpServletResponse res, String message) {
            FineLoggerFactory.getLogger().error(message);
            // Any failure while writing the page is logged, not thrown, so callers can return
            // right after calling error.
            try {
                res.setContentType("text/html;charset=UTF-8");
                PrintWriter writer = WebUtils.createPrintWriter(res);
                writer.print("<html><head><title>Error</title></head><body><p>");
                writer.print(escape(message));
                writer.print("</p></body></html>");
                writer.flush();
                writer.close();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }

        private static String escape(String message) {
            if (message == null) {
                return StringUtils.EMPTY;
            }
            // The & is replaced first so that the entities added afterwards are not escaped a
            // second time; e.g. "a<b & c" becomes "a&lt;b &amp; c".
            return message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }
}
