/*
 * Creates weblets for report templates, either from an HTTP request or for embedding. Old-style
 * requests become an OldWeblet, which has a real TemplateReportlet bound only for the getSessionID
 * op. Other requests get a TemplateReportlet, whose path gains an "x" when the ext parameter is
 * "x". The only instance is exposed as KEY and is created after the license check.
 */
package com.fr.web.reportlet;

import com.fr.base.extension.FileExtension;
import com.fr.data.NetworkHelper;
import com.fr.general.ComparatorUtils;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ActorFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.AbstractWebletCreator;
import com.fr.stable.web.PathMarkerImpl;
import com.fr.stable.web.TemplatePathMarker;
import com.fr.stable.web.TemplatePathNode;
import com.fr.stable.web.Weblet;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportletCreator extends AbstractWebletCreator {

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final ReportletCreator KEY;

    static {
        checkLicense();
        // The check runs before the instance is built; if it throws, KEY is never assigned and
        // class initialization fails.
        KEY = new ReportletCreator();
    }

    private ReportletCreator() {

    }

    /**
     * 查询创建需要占用的pathmarker
     *
     * @return pathmarker
     */
    @Override
    public TemplatePathMarker[] queryPathMarker() {
        // Claims both the viewlet and the reportlet path markers for this creator.
        return new TemplatePathMarker[]{PathMarkerImpl.VIEWLET, PathMarkerImpl.REPORTLET};
    }

    /**
     * 支持的后缀
     *
     * @return 后缀
     */
    @Override
    public FileExtension suffix() {
        return FileExtension.CPT;
    }

    /**
     * 按照request生成weblet
     *
     * @param request  请求
     * @param response 响应
     * @return weblet
     */
    public Weblet createWebletByRequest(HttpServletRequest request, HttpServletResponse response) {

        TemplatePathNode info = queryPath(request);
        String pathParam = info.getPath();
        //兼容老的formlet/reportlet
        if (oldWebletOrServletCheck(request, info)) {
            // 取会话id时没有转发，会话由同一模板的真实reportlet打开，同组合报表
            if ("getSessionID".equals(NetworkHelper.getHTTPRequestParameter(request, "op"))) {
                return OldWeblet.asOldReportlet(pathParam).bindRealReportlet(new TemplateReportlet(pathParam));
            }
            // Any other op gets only the forwarding weblet, with nothing bound, so it occupies no
            // session.
            return OldWeblet.asOldReportlet(pathParam);
        }
        String ext = NetworkHelper.getHTTPRequestParameter(request, "ext");
        if (ComparatorUtils.equals(ext, "x")) {
            // Appends "x" to the path, e.g. "a.cpt" becomes "a.cptx"; the path is expected to end
            // in ".cpt".
            return new TemplateReportlet(pathParam + "x");
        }
        return new TemplateReportlet(pathParam);
    }

    /**
     * 内嵌创建
     *
     * @param fullPath 模板路径
     * @return weblet
     */
    @Override
    public Weblet createEmbeddedWeblet(String fullPath, Map<String, Object> parameterMap) {
        // Only paths that FileExtension.CPT matches are embedded, and they run with the "page"
        // actor; a null or other path gives null.
        if (fullPath != null) {
            if (matchReportTpl(fullPath))   //page场景下处理
                return new EmbeddedTplReportlet(fullPath, ActorFactory.getActor("page"), parameterMap);
        }
        return null;
    }

    private boolean matchReportTpl(String nodePath) {
        return FileExtension.CPT.matchExtension(nodePath);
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
