/*
 * Base reportlet that can pin a page policy (Actor) when it is constructed. createActor returns
 * that fixed actor when one is set and otherwise asks ActorFactory to pick one from the request.
 * Subclasses pass null to get the per-request behaviour.
 */
package com.fr.web.reportlet;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.stable.fun.Actor;
import com.fr.stable.ActorFactory;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.Reportlet;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;

/**
 * 指定了Actor的报表; 未指定时按请求获取Actor
 *
 */
abstract public class FixedPolicyReportlet extends Reportlet {
    static {
        checkLicense();
    }
    /**
     * May be null, which means the actor is chosen per request.
     */
    private Actor actor;

    protected FixedPolicyReportlet(Actor actor) {
        this.actor = actor;
    }

    @Override
    protected Actor createActor(HttpServletRequest req) {
        // e.g. an EmbeddedTplReportlet built with a null policy gets ActorFactory.getActor(req) on
        // every call.
        return this.actor != null ? actor : ActorFactory.getActor(req);
    }

    public Actor getActor() {
        // Returns the stored value, possibly null, not the actor that createActor would resolve.
        return actor;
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
