/*
 * Handles the "deal_email" command: it exports the current report session to one temporary file
 * per requested format and mails those files as attachments, then replies with a JSON status.
 * actionCMD calls exportAttachFile once for each comma-separated FORMAT value and then calls
 * sendMail. sendMail resolves recipients through dealWithSendTo from plain addresses, role names
 * and department/post selections, and offers the mail to registered EmailSendProvider plugins
 * before falling back to the configured email manager. Each export file lives in its own
 * timestamped cache directory, and these directories are deleted in the finally block whether
 * sending succeeded or failed.
 */
package com.fr.page.web;

import com.fr.base.ConfigManager;
import com.fr.base.EmailAttachment;
import com.fr.base.EmailManagerProvider;
import com.fr.base.TemplateUtils;
import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.basic.EmailAttr;
import com.fr.decision.fun.EmailSendProvider;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.file.CacheManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.general.RecordType;
import com.fr.io.collection.ExportCollection;
import com.fr.io.exporter.AppExporter;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.log.LogUtils;
import com.fr.script.Calculator;
import com.fr.stable.CommonUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.collections.combination.Pair;
import com.fr.stable.query.QueryFactory;
import org.apache.commons.lang3.StringUtils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.reserve.ExportFactory;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 邮件处理action
 */
public class EmailDealWithAction extends EmailActionTools implements ActionCMD {
    private static final String PARAM_FORMAT = "FORMAT";
    private static final String PARAM_FROM = "FROM";
    private static final String PARAM_TO = "TO";
    private static final String PARAM_DEPARTMENT = "DEPARTMENT";
    private static final String PARAM_ROLE = "ROLE";
    private static final String PARAM_SUBJECT = "SUBJECT";
    private static final String PARAM_MESSAGE = "MESSAGE";
    private static final String PARAM_CC = "CC";
    private static final String PARAM_BCC = "BCC";
    private static final String PARAM_IS_SHOW_TPL = "ISSHOWTPL";
    private static final String DELIMITER = ",";


    @Override
    public String getCMD() {
        return "deal_email";
    }

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response, String sessionID) throws Exception {
        //获得sessionIDInfor对象
        ReportSessionIDInfor se = SessionPoolManager.getSessionIDInfor(sessionID,
                ReportSessionIDInfor.class);
        // Without a matching report session nothing is written to the response.
        if (se == null) {
            return;
        }

        //导出不同附件格式
        String[] formatArray = WebUtils.getHTTPRequestParameter(request, PARAM_FORMAT).toLowerCase().split(",");
        List<File> attList = new ArrayList<File>();

        try {
            for (String format : formatArray) {
                File exportFile = exportAttachFile(request, response, format, se);

                // Only files that were actually created are recorded, so the cleanup below touches
                // only directories made by this request.
                if (!StringUtils.isEmpty(format) && exportFile != null) {
                    attList.add(exportFile);
                }
            }

            //发送邮件
            sendMail(request, se.createSessionCalculator(request, response), attList, se);

            //表示成功
            getPrintWriterSuccessful(response);
        } catch (Exception e) {
            // Any export or sending failure is logged and turned into the error status rather than
            // being propagated to the caller.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            getPrintWriterWhileSendFailed(response);
        } finally {
            //清除临时文件
            for (File attach : attList) {
                // Deletes the whole "_<millis>" directory that exportAttachFile created, not just
                // the file itself.
                CommonUtils.deleteFile(attach.getParentFile());
            }
        }
    }

    /**
     * The overload without a session id does nothing, so this command only works when a session id
     * is supplied.
     */
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
    }


    /**
     * 发送邮件
     *
     * @param request    请求
     * @param calculator 接受前台参数的计算器
     * @param attList    附件
     * @param se         会话
     * @throws Exception
     */
    private void sendMail(HttpServletRequest request, Calculator calculator, List<File> attList,
                          ReportSessionIDInfor se) throws Exception {
        // The session id is handed to the email manager's send call and stays null when there is
        // no session.
        String sessionID = null;
        if (se != null) {
            sessionID = se.getSessionID();
        }
        //邮件基础信息
        EmailManagerProvider email = ConfigManager.getProviderInstance().getEmailManager();
        if (email == null) {
            throw new Exception("Email Config needed.");
        }
        String from = WebUtils.getHTTPRequestParameter(request, PARAM_FROM);
        String to = WebUtils.getHTTPRequestParameter(request, PARAM_TO);
        to = TemplateUtils.renderTpl(calculator, to);
        String department = WebUtils.getHTTPRequestParameter(request, PARAM_DEPARTMENT);
        String role = WebUtils.getHTTPRequestParameter(request, PARAM_ROLE);
        String sendTo = dealWithSendTo(to, department, role);
        // Requires a sender plus at least one of TO, DEPARTMENT or ROLE. Department and role are
        // checked as raw request values, not as resolved addresses, so sendTo itself may still be
        // empty.
        if (StringUtils.isEmpty(from) || (StringUtils.isEmpty(to) && StringUtils.isEmpty(department) && StringUtils.isEmpty(role))) {
            throw new Exception(Inter.getLocText("Fine-Engine_Basic_NS_Mail_Config"));
        }


        String subject = WebUtils.getHTTPRequestParameter(request, PARAM_SUBJECT);
        subject = TemplateUtils.renderTpl(calculator, subject);
        String message = WebUtils.getHTTPRequestParameter(request, PARAM_MESSAGE);
        message = TemplateUtils.renderTpl(calculator, message);
        String cc = WebUtils.getHTTPRequestParameter(request, PARAM_CC);
        cc = TemplateUtils.renderTpl(calculator, cc);
        String bcc = WebUtils.getHTTPRequestParameter(request, PARAM_BCC);
        bcc = TemplateUtils.renderTpl(calculator, bcc);
        // Two checks read this value: the fallback path embeds the report HTML only for the exact
        // string "true", while Boolean.valueOf, used for the providers, accepts "true" in any
        // case.
        String isTplHtml = WebUtils.getHTTPRequestParameter(request, PARAM_IS_SHOW_TPL);

        List<EmailAttachment> attachList = new ArrayList<EmailAttachment>();

        //加入附件
        for (File attFile : attList) {
            if (attFile != null) {
                // Each attachment opens a stream on its file and is named by the file name,
                // including the extension and any "_n" suffix.
                EmailAttachment attach = new EmailAttachment(new FileInputStream(attFile), attFile.getName());
                attachList.add(attach);
            }
        }
        EmailAttachment[] attachmentsArray = new EmailAttachment[attachList.size()];
        attachList.toArray(attachmentsArray);

        // Providers are tried in set iteration order. One that rejects the workbook or whose
        // sendMail returns false is passed over, and the first one that returns true ends the
        // loop.
        Set<EmailSendProvider> providerSet = (Set<EmailSendProvider>) (Set) ExtraDecisionClassManager.getInstance().getArray("EmailSendProvider");
        boolean sent = false;
        if (!providerSet.isEmpty()) {
            for (EmailSendProvider provider : providerSet) {
                if (!provider.accept(se.getWorkBook2Show())) {
                    continue;
                }

                if (provider.sendMail(se.getWorkBook2Show(), EmailAttr.build(sendTo, cc, bcc, from, subject, message,
                        Boolean.valueOf(isTplHtml), attachmentsArray))) {
                    sent = true;
                    break;
                }
            }
        }
        // The configured email manager is used only when no provider exists or none reported
        // success.
        if (!sent) {
            if (ComparatorUtils.equals(isTplHtml, "true")) {
                // In this branch the body is the rendered message followed by the report HTML; the
                // other branch sends the message alone.
                email.send(sendTo, cc, bcc, from, subject, generateHtmlContent(calculator, request, se), attachmentsArray, null, sessionID);
            } else {
                email.send(sendTo, cc, bcc, from, subject, message, attachmentsArray, null, sessionID);
            }

        }
    }

    private String dealWithSendTo(String to, String department, String role) throws Exception {
        Set<String> allSendTo = new TreeSet<String>();
        List<User> allRoleUsers = new ArrayList<User>();
        if (StringUtils.isNotEmpty(to)) {
            String[] recipients = to.split(DELIMITER);
            List<String> sendList = Arrays.asList(recipients);
            allSendTo.addAll(sendList);
        }
        if (StringUtils.isNotEmpty(role)) {
            for(String r : role.split(DELIMITER)) {
                // Each comma-separated role name is resolved separately, and users from all roles
                // are pooled; users without an email are dropped below.
                allRoleUsers.addAll(UserService.getInstance().getUsersByCustomName(r));
            }
        }
        if (StringUtils.isNotEmpty(department)) {
            allRoleUsers.addAll(addFromDepartmentAndPostMap(this.parseDepartmentAndPost(department)));
        }
        for(User user : allRoleUsers) {
            if(StringUtils.isNotEmpty(user.getEmail())) {
                allSendTo.add(user.getEmail());
            }
        }
        return StringUtils.join(allSendTo.toArray(), DELIMITER);
    }

    /**
     * Reduces the parsed selections to a department-to-post map. Two posts in the same department
     * share one key, so only one of them survives, in HashMap iteration order.
     */
    @Deprecated
    public Map<String, String> addFromDepartmentPost(String value) {
        Map<String, Pair<String, String>> valueMap = this.parseDepartmentAndPost(value);
        Map<String, String> allMap = new HashMap<String, String>(valueMap.size());
        for(Pair<String, String> values : valueMap.values()) {
            allMap.put(values.getFirst(), values.getSecond());
        }
        return allMap;
    }

    /**
     * Expects a JSON array of arrays. From each inner array the second-to-last element is the
     * department and the last is the post, keyed by the inner array's JSON text, e.g.
     * ["d1","d2","p1"] maps to the pair (d2, p1). Identical selections collapse into one entry.
     */
    public Map<String, Pair<String, String>> parseDepartmentAndPost(String str) {
        JSONArray values = (JSONArray) JSONFactory.createJSON(JSON.ARRAY, str);
        Map<String, Pair<String, String>> returnMap = new HashMap<String, Pair<String, String>>();
        for (int i = 0; i < values.length(); i++) {
            JSONArray postArray = (JSONArray) values.get(i);
            int leng = postArray.length();
            String department = String.valueOf(postArray.get(leng - 2));
            String post = String.valueOf(postArray.get(leng - 1));
            returnMap.put(postArray.toString(), new Pair<String, String>(department, post));
        }
        return returnMap;
    }

    private List<User> addFromDepartmentAndPostMap(Map<String, Pair<String, String>> departmentAndPostValues) throws Exception {
        List<User> allUsers = new ArrayList<User>();
        for (String key : departmentAndPostValues.keySet()) {
            Pair<String, String> pair = departmentAndPostValues.get(key);
            // Each department/post pair is queried with a default query, and all matching users
            // are collected; the same user may be added more than once.
            allUsers.addAll(AuthorityContext.getInstance().getUserController().findByDepartmentAndPost(pair.getFirst(), pair.getSecond(), QueryFactory.create()).getList());
        }
        return allUsers;
    }

    private String generateHtmlContent(Calculator calculator, HttpServletRequest request, ReportSessionIDInfor se)
            throws Exception {
        //内容+模板
        String textContent = WebUtils.getHTTPRequestParameter(request, PARAM_MESSAGE);
        textContent = TemplateUtils.renderTpl(calculator, textContent);
        // This uses the workbook-only overload, which builds a fresh session, so the HTML does not
        // see the request's parameters.
        String tpl = exportTemplateAsHtml(se.getWorkBook2Show());
        return textContent + tpl;
    }


    private File exportAttachFile(HttpServletRequest request, HttpServletResponse response, String format,
                                  ReportSessionIDInfor se) throws Exception {
        // Empty format segments produce no file, and the caller skips them.
        if (StringUtils.isEmpty(format)) {
            return null;
        }
        //文件格式
        String fileFormat = getAttachFileFormat(format, se, request);

        //文件名字
        String fileName = getAttachFileName(request, se);
        //相对路径
        String path = "_" + System.currentTimeMillis() + File.separator + lastPathSegment(fileName);
        //绝对路径
        String cachePath = StableUtils.pathJoin(
                new String[]{CacheManager.getProviderInstance().getCacheDirectory().getAbsolutePath(), path + "." + fileFormat});
        File file = new File(cachePath);
        //文件重复时
        int index = 0;
        // On a name clash the index is inserted before the extension, starting at 0, e.g.
        // report.pdf becomes report_0.pdf and then report_1.pdf.
        while (file.exists()) {
            cachePath = StableUtils.pathJoin(new String[]{
                    CacheManager.getProviderInstance().getCacheDirectory().getAbsolutePath(), path + "_" + index + "." + fileFormat});
            file = new File(cachePath);
            index++;
        }

        StableUtils.mkdirs(file.getParentFile());

        //导出操作
        ExportCollection collection = ExportFactory.getOperate(format).newExportCollection(request, response, se, fileName);
        AppExporter exporter = collection.getExporter();
        RecordType recordType = collection.getRecordType();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // With a null exporter the file stays empty but is still returned and attached.
            if (exporter != null) {
                LogUtils.exportAndLogRecordType(exporter, fos, new ReportRepositoryDeal(request, se), recordType);
            }
            return file;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // On failure the new directory is removed before rethrowing, so actionCMD's cleanup
            // never sees this file.
            CommonUtils.deleteFile(file.getParentFile());
            throw e;
        }
    }

    /**
     * Either slash direction counts as a separator, e.g. "a/b\\c" gives "c"; a null name stays
     * null.
     */
    private static String lastPathSegment(String fileName) {
        if (fileName == null) {
            return null;
        }
        int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return index < 0 ? fileName : fileName.substring(index + 1);
    }
}
