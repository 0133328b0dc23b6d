/*
 * Reportlet whose template is a resource bundled with the code. createReport opens tplPath
 * relative to this class through IOUtils, reads it into a new WorkBook and returns it. The stored
 * parameter map is merged into the parameters of each new session. The page policy goes to
 * FixedPolicyReportlet, which falls back to the request's actor when it is null. Read failures are
 * wrapped twice: first by SessionLocalManager, then as a WebletException carrying the same
 * message.
 */
package com.fr.web.reportlet;

import com.fr.general.IOUtils;
import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.stable.fun.Actor;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.SessionProvider;
import com.fr.web.WebletException;
import com.fr.web.request.ReportletRequest;
import com.fr.web.session.SessionLocalManager;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 模板被嵌入到Java代码的情况
 *
 */
public class EmbeddedTplReportlet extends FixedPolicyReportlet {
    /**
     * Resource path resolved by IOUtils.getResourceAsStream with this class as the anchor.
     */
    private String tplPath;
    /**
     * Defaults merged into every session's parameters; the map is held by reference, so later
     * changes to it affect later sessions.
     */
    private Map<String, Object> parameterMap;
    static {
        checkLicense();
    }

    public EmbeddedTplReportlet(String tplPath, Actor pagePolicy) {
        // The two-argument form starts with an empty, mutable map.
        this(tplPath, pagePolicy, new HashMap<>());
    }

    public EmbeddedTplReportlet(String tplPath, Actor pagePolicy, Map<String, Object> parameterMap) {
        super(pagePolicy);
        this.setTplPath(tplPath);
        this.setParameterMap(parameterMap);
    }

    @Override
    public SessionProvider createSessionIDInfor(HttpServletRequest req, String sessionId, Map<String, Object> parameterMap) throws WebletException {
        // Mutates the caller's map, and stored entries overwrite request entries with the same
        // key; e.g. a=1 from the request and a=2 stored gives a=2.
        if (getParameterMap() != null) {
            parameterMap.putAll(getParameterMap());
        }
        return super.createSessionIDInfor(req, sessionId, parameterMap);
    }

    @Override
    public TemplateWorkBook createReport(ReportletRequest reportletRequest) throws WebletException {
        try {
            InputStream tplStream = IOUtils.getResourceAsStream(tplPath, EmbeddedTplReportlet.class);
            try {
                WorkBook wb = new WorkBook();
                wb.readStream(tplStream);
                return wb;
            } catch (Exception e) {
                // Parsing errors are wrapped here; the outer catch then wraps that result again as
                // a WebletException.
                throw SessionLocalManager.createLogPackedException(e);
            } finally {
                // Closes the stream whether or not parsing succeeded; an exception from close is
                // also caught by the outer handler.
                if (tplStream != null) {
                    tplStream.close();
                }
            }
        } catch (Exception e) {
            throw new WebletException(e.getMessage(), e);
        }
    }

    public void setTplPath(String tplPath) {
        this.tplPath = tplPath;
    }

    @Override
    public String getTplPath() {
        return tplPath;
    }

    /**
     * Takes a raw Map, so key and value types are not checked at compile time.
     */
    public void setParameterMap(Map parameterMap) {
        this.parameterMap = parameterMap;
    }

    public Map<String, Object> getParameterMap() {
        return parameterMap;
    }

    /**
     * 许可证对象的取值方法(getJSONObject 除外)必须为 native,否则视为非法许可证对象
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] protectedNames = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String name = method.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get")
                    || name.startsWith("max") || ArrayUtils.contains(protectedNames, name))
                    && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
