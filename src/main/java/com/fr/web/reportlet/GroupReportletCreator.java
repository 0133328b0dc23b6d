/*
 * Creates group template reportlets for servlet paths written in brackets. match accepts only
 * paths that start with "[" and end with "]", and queryPath uses the plural path markers to
 * extract the template path. createWebletByRequest then builds a GroupTemplateReportlet from that
 * path, an actor chosen from the op parameters, the session parameters and a page-number
 * cumulation flag. Requests flagged by oldWebletOrServletCheck are routed through OldWeblet, and
 * the real reportlet is bound only for getSessionID. The static block runs the license check
 * before KEY is created.
 */
package com.fr.web.reportlet;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.stable.fun.Actor;
import com.fr.stable.ActorFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.AbstractWebletCreator;
import com.fr.stable.web.PathMarkerImpl;
import com.fr.stable.web.TemplatePathMarker;
import com.fr.stable.web.TemplatePathNode;
import com.fr.stable.web.Weblet;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GroupReportletCreator extends AbstractWebletCreator {
    /**
     * Assigned in the static block after checkLicense, so a failed check leaves the class
     * uninitialized and KEY is never created.
     */
    public static final GroupReportletCreator KEY;

    static {
        checkLicense();
        KEY = new GroupReportletCreator();
    }

    private GroupReportletCreator() {
        super();
    }

    @Override
    public boolean match(String servletPath) {
        // e.g. "[x]" matches while "x" and "[x" do not; a null servletPath throws
        // NullPointerException.
        return servletPath.startsWith("[") && servletPath.endsWith("]");
    }

    @Override
    public TemplatePathMarker[] queryPathMarker() {
        return new TemplatePathMarker[]{PathMarkerImpl.VIEWLETS, PathMarkerImpl.REPORTLETS};
    }

    @Override
    public Weblet createWebletByRequest(HttpServletRequest req, HttpServletResponse res) {
        TemplatePathNode templatePathNode = this.queryPath(req);
        String tplPath = templatePathNode.getPath();
        // Defaults to true: only the exact string "false" turns cumulation off, so an absent
        // value, "FALSE" or any other value keeps it on.
        boolean cumulatePageNumber = !"false".equals(WebUtils.getHTTPRequestParameter(req, "__cumulatepagenumber__"));
        Actor actor = createActor(req);

        if (oldWebletOrServletCheck(req, templatePathNode)) {
            if ("getSessionID".equals(WebUtils.getHTTPRequestParameter(req, "op"))) {
                // For getSessionID, the old-style weblet is bound to a real GroupTemplateReportlet
                // so a session can still be created; any other op gets the bare old weblet.
                GroupTemplateReportlet redirectReportlet = new GroupTemplateReportlet(tplPath, actor, WebUtils.parameters4SessionIDInfor(req), cumulatePageNumber);
                return OldWeblet.asOldReportlets(tplPath).bindRealReportlet(redirectReportlet);
            } else {
                return OldWeblet.asOldReportlets(tplPath);
            }
        }

        return new GroupTemplateReportlet(tplPath, actor, WebUtils.parameters4SessionIDInfor(req), cumulatePageNumber);
    }

    private Actor createActor(HttpServletRequest req) {
        // op names the actor, except when it is getSessionID, in which case op_ carries the actor
        // name instead.
        String op = WebUtils.getHTTPRequestParameter(req, "op");
        if ("getSessionID".equals(op)) {
            // e.g. op=getSessionID with no op_ leaves op empty, so the code below falls through to
            // the page actor.
            op = WebUtils.getHTTPRequestParameter(req, "op_");
        }

        if (StringUtils.isNotEmpty(op)) {
            return ActorFactory.getActor(op);
        }

        // A missing or empty op selects the page actor.
        return ActorFactory.getActor("page");
    }

    /**
     * 许可证对象的取值方法(getJSONObject 除外)必须为 native,否则视为非法许可证对象
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // Every public method of the runtime license class, inherited ones included, must pass the
        // native check below or class initialization fails.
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
