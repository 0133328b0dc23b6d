/*
 * Provides static entry points for inserting and deleting rows in a report session. Each one
 * builds a write handler from the matching creator in WriteHandlerCreators, using the session info
 * and the request, and hands it to a shared writer. The writer runs the handler and sends back its
 * JSON result, or an object holding the failure message. The legacy remove entry either chooses
 * smart delete or throws for the non-smart case, and loading the class runs the shared license
 * check.
 */
package com.fr.web.core.service;

import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.write.handle.HandlerException;
import com.fr.report.write.handle.creator.WriteHandlerCreators;
import com.fr.report.write.handle.handler.WriteHandler;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 插入与删除操作
 */
public class ReportWriteActions {

    /**
     * 智能插入
     */
    public static void writeSmartInsert(ReportSessionIDInfor reportSessionIDInfor, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The handler is created before writeHandlerResult runs, so an exception from create
        // reaches the caller instead of becoming a JSON "exception" entry.
        writeHandlerResult(response, WriteHandlerCreators.SmartInsert.create(reportSessionIDInfor, request));
    }

    /**
     * 普通插入
     */
    public static void writeSimpleInsert(ReportSessionIDInfor reportSessionIDInfor, HttpServletRequest request, HttpServletResponse response) throws Exception {
        writeHandlerResult(response, WriteHandlerCreators.SimpleInsert.create(reportSessionIDInfor, request));
    }

    /**
     * 移除，smart 为 true 时智能删除，否则不支持
     */
    @Deprecated
    public static void writeRemoveLegacy(ReportSessionIDInfor reportSessionIDInfor, HttpServletRequest request, HttpServletResponse response, boolean smart) throws Exception {
        // smart=true goes to smart delete; false always ends in UnsupportedOperationException, and
        // no response body is written.
        if (smart) {
            writeSmartDelete(reportSessionIDInfor, request, response);
        } else {
            undeleteUnsupported(reportSessionIDInfor, request, response);
        }
    }

    public static void undeleteUnsupported(ReportSessionIDInfor reportSessionIDInfor, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Always throws and ignores all of its arguments.
        throw new UnsupportedOperationException("Undelete not support!");
    }

    /**
     * 智能删除
     */
    public static void writeSmartDelete(ReportSessionIDInfor reportSessionIDInfor, HttpServletRequest request, HttpServletResponse response) throws Exception {
        writeHandlerResult(response, WriteHandlerCreators.SmartDelete.create(reportSessionIDInfor, request));
    }

    /**
     * 普通删除
     */
    public static void writeSimpleDelete(ReportSessionIDInfor reportSessionIDInfor, HttpServletRequest request, HttpServletResponse response) throws Exception {
        writeHandlerResult(response, WriteHandlerCreators.SimpleDelete.create(reportSessionIDInfor, request));
    }

    private static void writeHandlerResult(HttpServletResponse response, WriteHandler writeHandler) throws IOException {
        // The empty object is kept when execute fails, so the failure reply takes the form
        // {"exception": message}.
        JSONObject handlerResult = new JSONObject();
        try {
            // Only HandlerException is caught; other exceptions from execute or toJson propagate,
            // and then no body is written.
            handlerResult = writeHandler.execute().toJson();
        } catch (HandlerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            handlerResult.put("exception", e.getMessage());
        }
        // The writer is closed after one write, so nothing more can follow on this response.
        PrintWriter printWriter = WebUtils.createPrintWriter(response);
        printWriter.write(handlerResult.toString());
        printWriter.flush();
        printWriter.close();
    }

    static {
        /*
         * 校验 License 对象：is/get/max 开头的方法以及签名相关方法必须为 native，否则视为非法
         */
        License license = FRCoreContext.getLicense();
        if (license == null){
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        Method[] methodes = license.getClass().getMethods();
        String[] marks = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for(Method method : methodes){
            String name = method.getName();
            //getJSONObject 不参与校验
            if (name.equals("getJSONObject")){
                continue;
            }
            // The loop stops at the first offending method, and the message names only the license
            // class, not the method.
            if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(marks, name))
                    && !Modifier.isNative(method.getModifiers())){
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
