package com.fr.web.reportlet;

import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WebClassTemplateWorkBook;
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

import javax.servlet.http.HttpServletRequest;

public class WebClassReportlet extends Reportlet {

    static {
        checkLicense();
    }

    /**
     * The delegate that actually builds reports and session info. It is set once in the
     * constructor.
     */
    private Reportlet reportlet;
    /**
     * Passed to every workbook wrapper, and the path the reportlet answers. setTplPath
     * overwrites it.
     */
    private String classPath;

    /**
     * 构造函数
     *
     * @param classPath classPath
     * @param reportlet reportlet
     */
    public WebClassReportlet(String classPath, Reportlet reportlet) {
        this.classPath = classPath;
        this.reportlet = reportlet;
    }

    /**
     * 设置模板的路径
     *
     * @param tplPath 模板的路径
     */
    @Override
    public void setTplPath(String tplPath) {
        // Changes only the stored class path. The wrapped reportlet keeps whatever path it already
        // had.
        this.classPath = tplPath;
    }

    /**
     * 空函数
     */
    @Override
    public void setParameterMap(Map parameterMap) {
    }

    /**
     * 创建报表
     *
     * @return 创建的book
     * @throws WebletException 创建失败
     */
    @Override
    public TemplateWorkBook createReport(ReportletRequest req) throws WebletException {
        // The request is passed through unchanged. A null result from the delegate yields null
        // rather than an empty wrapper.
        TemplateWorkBook tb = reportlet.createReport(req);
        if (tb != null) {
            return new WebClassTemplateWorkBook(classPath, tb);
        }
        return null;
    }

    @Override
    public SessionProvider createSessionIDInfor(HttpServletRequest req, String sessionID, Map<String, Object> parameterMap) throws WebletException {
        // Session info comes entirely from the delegate, and classPath plays no part in it.
        return reportlet.createSessionIDInfor(req, sessionID, parameterMap);
    }

    @Override
    public String getTplPath() {
        return classPath;
    }

    /**
     * 检查License对象是否合法
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] excluded = new String[]{"signature",
                "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String methodName = method.getName();
            // Rejects the license if any public method matching the name rule is not native.
            if (!methodName.equals("getJSONObject") && (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(excluded, methodName)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
