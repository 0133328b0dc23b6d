/*
 * Keeps old-style reportlet requests working by forwarding them to an internal servlet path, with
 * the template path stored in a request attribute. A Reportlet can be bound to it. When one is
 * bound, session occupancy, session creation and report creation all go to that reportlet.
 * Otherwise session creation and report creation fall back to TemplateReportlet, and the weblet
 * occupies no session. The static factories choose the forward target and the attribute key.
 */
package com.fr.web.reportlet;

import com.fr.base.ServerConfig;
import com.fr.main.TemplateWorkBook;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.SessionProvider;
import com.fr.web.WebletException;
import com.fr.web.core.Reportlet;
import com.fr.web.request.ReportletRequest;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OldWeblet extends TemplateReportlet {
    // 转发的目标路径
    private String dispatcher;
    // 模板路径放入request属性时使用的键
    private String key;
    /**
     * Null unless bindRealReportlet or setRealReportlet was called.
     */
    private Reportlet realReportlet;

    static {
        checkLicense();
    }

    private OldWeblet(String path, String dispatcher) {
        // Single-template forms use the attribute key "viewlet".
        this(path, dispatcher, "viewlet");
    }

    private OldWeblet(String path, String dispatcher, String key) {
        super(path);
        this.dispatcher = dispatcher;
        this.key = key;
    }

    public void setRealReportlet(Reportlet reportlet) {
        this.realReportlet = reportlet;
    }

    public static OldWeblet asOldFormlet(String path) {
        return new OldWeblet(path, "/view/form");
    }

    public static OldWeblet asOldReportlet(String path) {
        return new OldWeblet(path, "/view/report");
    }

    public static OldWeblet asOldReportlets(String path) {
        // Same target as asOldReportlet, but the path is stored under "viewlets".
        return new OldWeblet(path, "/view/report", "viewlets");
    }

    /**
     * Returns this so binding can be chained onto a factory call.
     */
    public OldWeblet bindRealReportlet(Reportlet reportlet) {
        this.setRealReportlet(reportlet);
        return this;
    }

    /**
     * 兼容老的特殊reportlet，不占用session（转发的目标占用）；取会话id时绑定的真实reportlet占用
     *
     * @return 是否
     */
    @Override
    public boolean isSessionOccupy() {
        // With no bound reportlet this is always false.
        return realReportlet != null && realReportlet.isSessionOccupy();
    }

    /**
     * 绑定了真实reportlet时由它打开会话
     */
    @Override
    public SessionProvider createSessionIDInfor(HttpServletRequest req, String sessionID, Map<String, Object> parameterMap) throws WebletException {
        if (realReportlet != null) {
            return realReportlet.createSessionIDInfor(req, sessionID, parameterMap);
        }
        return super.createSessionIDInfor(req, sessionID, parameterMap);
    }

    /**
     * 老版本兼容, 把请求转发到对应的处理路径
     *
     * @param request  请求
     * @param response 响应
     * @throws Exception 抛出异常
     */
    @Override
    public void dealWeblet(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The target is "/" + servlet name + dispatcher; for example, servlet name "app" with
        // asOldReportlet gives "/app/view/report".
        RequestDispatcher _dispatcher = request.getRequestDispatcher("/" + ServerConfig.getInstance().getServletName() + dispatcher);
        // Set before forwarding so that the forward target can read the template path.
        request.setAttribute(key, this.getTplPath());
        _dispatcher.forward(request, response);
    }

    @Override
    public TemplateWorkBook createReport(ReportletRequest request) throws WebletException {
        if (realReportlet != null) {
            return realReportlet.createReport(request);
        }
        return super.createReport(request);
    }

    /**
     * Same license check as in GroupTemplateReportlet.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] exceptName = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : methods) {
            String methodName = m.getName();
            if (methodName.equals("getJSONObject")) {
                continue;
            }
            if ((methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(exceptName, methodName)) && !Modifier.isNative(m.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
