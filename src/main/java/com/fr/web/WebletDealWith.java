/*
 * Wraps weblet dispatch so that a session ID is generated and the registration prompt is checked
 * before the weblet runs. Loading the class first runs the license check.
 */
package com.fr.web;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.Weblet;
import com.fr.web.core.SessionPoolManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebletDealWith {

    static {
        // A failure here surfaces as ExceptionInInitializerError, and later uses of the class fail
        // as well.
        checkLicense();
    }

    /**
     * 代理weblet具体处理方法, 先生成session ID并检查注册提示, 再交给weblet处理
     *
     * @param req    请求
     * @param res    响应
     * @param weblet weblet
     * @throws Exception
     */
    public static void dealWithWeblet(HttpServletRequest req, HttpServletResponse res, Weblet weblet) throws Exception {
        // Must come first: if it throws, the weblet is never called.
        SessionPoolManager.generateSessionID_checkPromptRegisted(req, res);
        weblet.dealWeblet(req, res);
    }

    private static void checkLicense(){
        // 校验许可证对象：取值类方法必须为native，否则抛异常
        License license=FRCoreContext.getLicense();
        if(license==null){
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        // Rejects the license when any public method of its class with an accessor-style or listed
        // name, inherited ones included, is not native; getJSONObject is exempt.
        Method[] publicMethods=license.getClass().getMethods();
        String specialMethod[]={"signature","deadline","companyName","projectName","templateEncryptionKey"};
        for(Method publicMethod:publicMethods){
            String name=publicMethod.getName();
            if(name.equals("getJSONObject")){
                continue;
            }
            if(name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(specialMethod,name)){
                if(!Modifier.isNative(publicMethod.getModifiers())){
                    throw new RuntimeException("Illegal license object "+license.getClass().getName()+".");
                }
            }
        }
    }
}
