/*
 * Base session for an opened template, either a report or a form. It holds the template path,
 * browser context, source and referrer, and merges request parameters into the inherited parameter
 * map. Subclasses supply the template, its data source and cache clearing. createSessionCalculator
 * stacks optional extra parameters, the session parameters and a sessionID name space on a new
 * calculator. Images are stored as attachments whose ids are registered with the session, so that
 * release removes them.
 */
package com.fr.web.core;

import com.fr.base.ParameterMapNameSpace;
import com.fr.base.io.IOFile;
import com.fr.cache.Attachment;
import com.fr.cache.type.AttachmentScope;
import com.fr.data.TableDataSource;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.referrer.SessionReferrer;
import com.fr.web.AttachmentHelper;
import com.fr.web.session.SessionIDInfo;
import com.fr.web.utils.WebUtils;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 打开一张模板（报表或表单）的会话：模板路径、浏览器环境、会话参数与计算公式用的计算器
 */
public abstract class TemplateSessionIDInfo extends SessionIDInfo {

    private static final long serialVersionUID = 1L;

    /**
     * 模板相对于模板目录的路径
     */
    protected String relativePath;

    /**
     * 读取模板时加在路径前的目录（相对于模板目录），空表示模板路径直接相对于模板目录
     */
    private String pathPrefix = "";

    private WebContext webContext;

    private String source;

    private SessionReferrer referrer;

    protected TemplateSessionIDInfo() {
        super();
    }

    protected TemplateSessionIDInfo(Map<String, Object> parameterMap) {
        super(parameterMap);
    }

    /**
     * 模板，没有时为null
     *
     * @param isDesigner 是否为设计器取模板
     * @return 模板
     */
    public abstract IOFile getIOFile(boolean isDesigner);

    /**
     * 模板的数据集来源
     *
     * @return 数据集来源
     */
    public abstract TableDataSource getTableDataSource();

    /**
     * 丢掉按旧参数取出的数据，下次用时重新计算
     */
    public abstract void clearDataModelCaches();

    /**
     * 丢掉按旧参数分好的页
     */
    public abstract void clearPageSet();

    /**
     * 丢掉打印预览用的页
     */
    public abstract void clearPrintPreviewPageSet();

    /**
     * 设置浏览器环境
     *
     * @param webContext 浏览器环境
     * @return 本会话
     */
    public TemplateSessionIDInfo buildWebContext(WebContext webContext) {
        this.webContext = webContext;
        // The context's id is used only when the session has no id yet. An id set earlier is never
        // overwritten.
        if (getSessionID() == null && webContext != null) {
            setSessionID(webContext.getSessionID());
        }
        return this;
    }

    public WebContext getWebContext() {
        return webContext;
    }

    @Override
    public String getRelativePath() {
        return relativePath;
    }

    public void setPathPrefix(String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setReferrer(SessionReferrer referrer) {
        this.referrer = referrer;
    }

    /**
     * 网页标题：模板的文件名，不含后缀
     *
     * @return 标题
     */
    public String getWebTitle() {
        if (StringUtils.isEmpty(relativePath)) {
            return StringUtils.EMPTY;
        }
        // For example, "dir\\sub\\sales.cpt" becomes "sales.cpt" and then "sales", and "a.b.cpt"
        // becomes "a.b". A name that starts with its only dot, such as ".cpt", keeps the dot
        // because dot is 0.
        String name = relativePath.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 模板上的属性标记
     *
     * @param mark 标记名
     * @return 标记，没有时为null
     */
    public IOFileAttrMark getIOFileAttrMark(String mark) {
        IOFile file = getIOFile(false);
        // A session without a template gives null instead of failing.
        return file == null ? null : file.getAttrMark(mark);
    }

    /**
     * 把参数并入会话参数
     *
     * @param map 参数
     */
    public void applySessionIDInfoParameter(Map map) {
        if (map == null) {
            return;
        }
        for (Object o : map.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (entry.getKey() != null) {
                // Keys become strings. An existing key with exactly the same name is overwritten,
                // but unlike dealWithReportParameters the match is case-sensitive.
                parameterMap.put(entry.getKey().toString(), entry.getValue());
            }
        }
    }

    /**
     * 把请求中的报表参数并入会话参数
     *
     * @param req 请求
     */
    public void applySessionIDInfoParameter(HttpServletRequest req) {
        applySessionIDInfoParameter(WebUtils.parameters4SessionIDInfor(req));
    }

    /**
     * 会话的全部参数
     *
     * @return 参数名到参数值
     */
    public Map<String, Object> getAllSessionPara() {
        // Returns a shallow copy, so adding or removing keys does not change the session. The
        // values themselves are shared.
        return new HashMap<String, Object>(parameterMap);
    }

    /**
     * 计算模板所用的参数，另有一份，不受以后并入的参数影响
     *
     * @return 参数名到参数值
     */
    public Map<String, Object> getParameterMap4Execute4Consisent() {
        return WebUtils.dealWithExecuteParamMap(parameterMap);
    }

    /**
     * 会话中算公式用的计算器：可取到会话、数据集、会话参数和$sessionID
     *
     * @param req 请求
     * @param res 响应
     * @return 计算器
     */
    public Calculator createSessionCalculator(HttpServletRequest req, HttpServletResponse res) {
        return createSessionCalculator(req, res, null);
    }

    /**
     * 会话中算公式用的计算器，另带一些参数，它们优先于会话参数
     *
     * @param req        请求
     * @param res        响应
     * @param parameters 另带的参数，可为null
     * @return 计算器
     */
    public Calculator createSessionCalculator(HttpServletRequest req, HttpServletResponse res, Map parameters) {
        Calculator calculator = Calculator.createCalculator();
        calculator.setAttribute(SessionProvider.KEY, this);
        calculator.setAttribute(TableDataSource.KEY, getTableDataSource());
        // Extra parameters are pushed before the session parameters and the sessionID name space.
        // This push order decides how the calculator resolves duplicate names.
        if (parameters != null) {
            calculator.pushNameSpace(ParameterMapNameSpace.create(parameters));
        }
        calculator.pushNameSpace(ParameterMapNameSpace.create(parameterMap));
        calculator.pushNameSpace(asNameSpace(getSessionID()));
        return calculator;
    }

    /**
     * 把图片存为会话的附件
     *
     * @param image 图片
     * @param scope 附件的范围
     * @return 附件id
     */
    public String addImage(Image image, AttachmentScope scope) {
        Attachment attachment = AttachmentHelper.addAttachment(image, scope);
        // Registering the id lets release remove the attachment together with the session.
        registerAttachmentID(attachment.getID());
        return attachment.getID();
    }

    @Override
    public void release() {
        // Attachments are removed before the parent release runs.
        for (String id : getAttachmentIDs()) {
            AttachmentHelper.removeAttachment(id);
        }
        super.release();
    }
}
