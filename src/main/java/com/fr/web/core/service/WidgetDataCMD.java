/*
 * Supplies widget data for the "getdata" command. It builds a calculator from the session, asks a
 * data outlet chosen for the request and widget to produce JSON data, and serializes that to the
 * string the base class writes back. License validation runs at class load.
 */
package com.fr.web.core.service;

import com.fr.data.act.Producer;
import com.fr.form.data.WidgetOutletFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.web.JSONReportUtils;
import com.fr.web.core.TemplateSessionIDInfo;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取后台数据
 */
public class WidgetDataCMD extends AbstractWidgetDataCMD {

    public WidgetDataCMD() {

    }

    @Override
    public String getCMD() {
        return "getdata";
    }

    @Override
    protected String createData(HttpServletRequest req,HttpServletResponse response, TemplateSessionIDInfo se, Producer tmpwidget) throws Exception {
        // The calculator is built per request from both request and response, so any formula
        // evaluation sees the current request's context.
        Calculator c = se.createSessionCalculator(req, response);
        // The outlet is chosen from the request and the widget, and its result is turned into a
        // JSON string here because the base class prints the returned text unchanged.
        return JSONReportUtils.objToJSONString(WidgetOutletFactory.createWidgetDataOutlet(req, tmpwidget).createJSONData(se, c, req, tmpwidget));
    }

    static {
        // Runs after the check in AbstractWidgetDataCMD, so on first load the license is validated
        // twice.
        checkLicense();
    }

    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if ( license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Class clazz = license.getClass();
        Method[] methods = clazz.getMethods();
        String[] reservedLicenseMethods = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        // License 的取值方法除 getJSONObject 外都必须是 native 的，否则视为非法实现
        for(Method m : methods){
            String methodname = m.getName();
            if( !methodname.equals("getJSONObject") &&
                    ((methodname.startsWith("is") || methodname.startsWith("get")|| methodname.startsWith("max") || ArrayUtils.contains( reservedLicenseMethods, methodname ))
                            && !Modifier.isNative(m.getModifiers()))){
                throw new RuntimeException("Illegal license object " + license.getClass().getName() +".");
            }
        }
    }
}
