package com.fr.web.weblet;

import com.fr.base.vcs.DesignerModeUtil;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.form.main.Form;
import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.AbstractWeblet;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.referrer.SessionReferrer;
import com.fr.web.Browser;
import com.fr.web.core.FormSessionIDInfor;
import com.fr.web.core.WebContext;
import com.fr.web.core.reserve.FormletDealWith;
import com.fr.web.session.SessionReferrerContext;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base for weblets that serve a form template. It holds the template path, turns a request into
 * session info and gates request handling on form support. createSessionIDInfor builds a web
 * context from the session id, the browser and the name taken from the path, then gets the form
 * from the subclass's createForm. It records the source and referrer on the result and also in
 * SessionReferrerContext. dealWeblet rejects requests when form support is unavailable and
 * otherwise hands off to FormletDealWith.
 */
public abstract class Formlet extends AbstractWeblet {

    /**
     * Empty until a subclass or setTplPath sets it; both createSessionIDInfor and createForm
     * implementations read it.
     */
    protected String tplPath = "";

    static {
        verifyLicense();
    }

    public Formlet() {
        super();
    }

    public SessionProvider createSessionIDInfor(HttpServletRequest req, String sessionID, Map<String, Object> map) throws Exception {
        String browserInfo = Browser.resolve(req).toString();
        // The context gets only the base name; for example, reports/sales.frm becomes sales.
        WebContext context = new WebContext(sessionID, browserInfo, this.analyzeNameInPath(this.tplPath));
        context.setUserName(LoginService.getInstance().getCurrentUserNameFromRequest(req));
        // The cast requires buildWebContext to return a FormSessionIDInfor.
        FormSessionIDInfor sessionIDInfor = (FormSessionIDInfor) new FormSessionIDInfor(this.createForm(req),
                this.tplPath, map).buildWebContext(context);
        // VCS 模式下清空路径前缀
        if (DesignerModeUtil.isVcsMode(req.getParameter("mode"))) {
            sessionIDInfor.setPathPrefix("");
        }
        sessionIDInfor.setSource(this.source());
        SessionReferrer referrer = this.referrer(req);
        sessionIDInfor.setReferrer(referrer);
        // The same referrer is stored on the session info and also published to
        // SessionReferrerContext.
        SessionReferrerContext.setSessionReferrer(referrer);
        return sessionIDInfor;
    }

    /**
     * 分析名字路径
     *
     * @param path 模板路径
     *
     * @return  名字,不含后缀
     */
    protected String analyzeNameInPath(String path) {
        // A null path yields an empty name instead of an exception.
        if (path == null) {
            return "";
        }
        File file = new File(path);

        String name = file.getName();
        int index = -1;

        // Only the part after the last dot is removed: archive.v2.frm gives archive.v2, and a name
        // with no dot is returned whole.
        if ((index = name.lastIndexOf('.')) != -1) {
            name = name.substring(0, index);
        }

        return name;
    }

    //构建表单
    protected abstract Form createForm(HttpServletRequest req) throws Exception;

    /**
     * 是否为占用型session
     *
     * @return  如果是占用型session则返回true
     */
    public boolean isSessionOccupy() {
        // Always true in this class; subclasses may override it.
        return true;
    }

    //设置模板路径
    public void setTplPath(String path) {
        this.tplPath = path;
    }

    /**
     * 处理表单请求, 需要表单功能的授权.
     *
     * @param request HttpServletRequest.
     * @param response HttpServletResponse.
     *
     * @throws Exception when desposit exception.
     */
    public void dealWeblet(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Checked on every request before any form work; when form support is missing, a
        // RegistEditionException is thrown.
        if (!VT4FR.Form.isSupport()) {
            throw new RegistEditionException(VT4FR.Form);
        }
        FormletDealWith.dealWithFormlet(request, response, this);
    }

    /**
     * Fails class loading when the license is missing or its class exposes a public non-native
     * is*, get*, max* or listed method other than getJSONObject.
     */
    private static void verifyLicense() {
        License licence = FRCoreContext.getLicense();
        if (licence == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        } else {
            Method[] methods = ((Object) licence).getClass().getMethods();
            String[] excludes = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
            Method[] allMethods = methods;
            int count = methods.length;

            for (int i = 0; i < count; ++i) {
                Method method = allMethods[i];
                String methodName = method.getName();
                if (!methodName.equals("getJSONObject") && (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(excludes, methodName)) && !Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + ((Object) licence).getClass().getName() + ".");
                }
            }

        }
    }
}
