/*
 * Keeps one process-wide list of registered session stash operators and passes each lifecycle call
 * (clear, load, prepare, delete) on to them. Each dispatch method walks the list in registration
 * order and runs an operator's action only when that operator's matching predicate returns true
 * for the same request and session. Operators join through registerOperator and are all dropped by
 * release. Loading the class first runs a license check whose exception aborts class
 * initialisation.
 */
package com.fr.web.session;

import com.fr.plugin.solution.sandbox.collection.PluginSandboxCollections;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.SessionProvider;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class SessionStashOperators {

    /**
     * Filled only through registerOperator and emptied by release; it is created by
     * PluginSandboxCollections rather than as a plain list.
     */
    private List<SessionStashOperatorProvider> operators;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, which can only happen after
     * the outer class's static license check has passed.
     */
    private static class Holder {
        private static final SessionStashOperators INSTANCE = new SessionStashOperators();
    }


    static {
        verifyLicense();
    }

    private SessionStashOperators() {
        operators = PluginSandboxCollections.newSandboxList();
    }

    public static SessionStashOperators getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 对所有的操作都进行调用
     *
     * @param req             请求
     * @param sessionProvider session
     */
    public void clear(HttpServletRequest req, SessionProvider sessionProvider) {
        // An operator's match test sees the request, but clear itself receives only the session.
        for (SessionStashOperatorProvider provider : operators) {
            if (provider.matchClear(req, sessionProvider)) {
                provider.clear(sessionProvider);
            }
        }
    }


    /**
     * 对所有的操作都进行调用
     *
     * @param req             请求
     * @param sessionProvider session
     */
    public void load(HttpServletRequest req, SessionProvider sessionProvider) {
        for (SessionStashOperatorProvider provider : operators) {
            if (provider.matchLoad(req, sessionProvider)) {
                provider.load(req, sessionProvider);
            }
        }
    }


    /**
     * 对所有的操作都进行调用
     *
     * @param req             请求
     * @param sessionProvider session
     */
    public void prepare(HttpServletRequest req, SessionProvider sessionProvider) {
        for (SessionStashOperatorProvider provider : operators) {
            if (provider.matchPrepare(req, sessionProvider)) {
                provider.prepare(req, sessionProvider);
            }
        }
    }

    /**
     * Same match-then-act loop as the other dispatchers, applied to deletion.
     */
    public void delete(HttpServletRequest req, SessionProvider sessionProvider) {
        for (SessionStashOperatorProvider provider : operators) {
            if (provider.matchDelete(req, sessionProvider)) {
                provider.delete(req, sessionProvider);
            }
        }
    }


    /**
     * 将操作注册到管理类中
     *
     * @param operator 操作
     */
    public void registerOperator(SessionStashOperatorProvider operator) {
        operators.add(operator);
    }

    /**
     * 清空已注册的操作
     */
    public void release() {
        // Removes every operator, so later dispatch calls do nothing until operators are
        // registered again.
        operators.clear();
    }

    /**
     * Throws when no license is set. It also throws when the license class has a public method,
     * inherited ones included, whose name starts with is, get or max or equals one of the five
     * listed names and which is not native. getJSONObject is exempt. A throw here fails class
     * initialisation.
     */
    private static void verifyLicense() {
        License licence = FRCoreContext.getLicense();
        if (licence == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = ((Object) licence).getClass().getMethods();
        String[] excludes = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String methodName = method.getName();
            if (methodName.equals("getJSONObject")) {
                continue;
            }
            if ((methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(excludes, methodName)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + ((Object) licence).getClass().getName() + ".");
            }
        }
    }
}
