package com.fr.web.session;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.SessionProvider;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;

/**
 * Base stash operator that does nothing. Every match method returns false, so an action a subclass
 * overrides never runs from SessionStashOperators unless its match method is overridden as well.
 */
public class BaseSessionStashOperator implements SessionStashOperatorProvider {

    static {
        // Runs once, when the class is initialised. A throw here fails initialisation, and later
        // uses of the class in this loader fail with NoClassDefFoundError.
        verifyLicense();
    }

    /**
     * 清除和释放操作
     *
     * @param sessionProvider session
     */
    @Override
    public void clear(SessionProvider sessionProvider){

    }

    /**
     * 什么时候调用闪存的清除
     *
     * @param req             请求
     * @param sessionProvider session
     * @return 默认 false
     */
    @Override
    public boolean matchClear(HttpServletRequest req, SessionProvider sessionProvider){
        return false;
    }

    /**
     * 准备操作
     *
     * @param req             请求
     * @param sessionProvider session
     */
    @Override
    public void prepare(HttpServletRequest req, SessionProvider sessionProvider){

    }

    /**
     * 什么时候调用
     *
     * @param req             请求
     * @param sessionProvider session
     * @return 默认 false
     */
    @Override
    public boolean matchPrepare(HttpServletRequest req, SessionProvider sessionProvider) {
        return false;
    }

    /**
     * 加载的操作
     *
     * @param req             请求
     * @param sessionProvider session
     */
    @Override
    public void load(HttpServletRequest req, SessionProvider sessionProvider){

    }

    /**
     * 什么时候调用
     *
     * @param req             请求
     * @param sessionProvider session
     * @return 默认 false
     */
    @Override
    public boolean matchLoad(HttpServletRequest req, SessionProvider sessionProvider) {
        return false;
    }

    /**
     * 删除操作
     *
     * @param req             请求
     * @param sessionProvider session
     */
    @Override
    public void delete(HttpServletRequest req, SessionProvider sessionProvider) {

    }

    /**
     * 什么时候删除
     *
     * @param req             请求
     * @param sessionProvider session
     * @return 默认 false
     */
    @Override
    public boolean matchDelete(HttpServletRequest req, SessionProvider sessionProvider) {
        return false;
    }

    /**
     * Throws if there is no license. Also throws if any public method of the license's runtime
     * class is not native and either starts with "is", "get" or "max" or is named in excludes.
     * getJSONObject is the only exempt name. getMethods includes inherited methods;
     * Object.getClass passes because it is native.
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
