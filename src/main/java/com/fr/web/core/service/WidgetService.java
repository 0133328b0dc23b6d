/*
 * Routes requests for the "widget" operation to either the data command or the config command,
 * chosen by the request's cmd parameter, with getdata as the default. Receivers are built per
 * service instance and passed to the shared dispatcher along with the resolved command name.
 * License validation runs at class load.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.NoOPService;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 控件Service
 * 按请求中的cmd参数分发给对应的控件命令，未指定时默认为getdata
 */
public class WidgetService extends NoOPService {
	private RequestCMDReceiver[] cmdReceivers;
    public WidgetService(){
    	// Holds the two widget commands, which the dispatcher chooses between by the cmd name
    	// passed in process.
    	cmdReceivers = new RequestCMDReceiver[]{new WidgetDataCMD(), new WidgetConfigCMD()};
    }
    
    @Override
    public String actionOP() {
        return "widget";
    }

    @Override
	public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
		String cmd = WebUtils.getHTTPRequestParameter(req, "cmd");
		// When cmd is empty the request is treated as a data request, so plain widget calls need
		// no cmd value.
		if (StringUtils.isEmpty(cmd)) {
			cmd = "getdata";
		}
		// Unlike the watermark service, the resolved command name is passed explicitly to the
		// dispatcher.
		WebActionsDispatcher.dealForActionCMD(req, res, sessionID, cmdReceivers,
				cmd);
	}
    
    static{
        // Loading this class also loads the check in each command class when they are instantiated
        // in the constructor.
        checkLicense();
    }

    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if ( license == null)
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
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
