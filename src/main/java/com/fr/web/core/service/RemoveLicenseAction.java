/*
 * Handles the "create_sl" command by asking FRCoreContext to remove licenses according to the
 * "count" request parameter, then reporting the outcome as JSON. Any Throwable raised while
 * reading the parameter or removing is logged and turned into an error object instead of
 * propagating, so the client always gets a JSON body. Helpers build the success and error bodies,
 * and one shared writer sends them and closes the stream. The static license check runs before the
 * class can be used.
 */
package com.fr.web.core.service;

import com.fr.json.JSON;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 按 count 参数移除 license，并以 JSON 返回结果
 */
public class RemoveLicenseAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "create_sl";
    }
    
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        try{
        	// count falls back to 1 when the request does not supply it.
        	int count = WebUtils.getHTTPRequestIntParameter(req, "count", 1);
        	FRCoreContext.removeLicense(count);
            writeResponse(res, successJson());
        }catch(Throwable t){
            // Catching Throwable also covers Errors; the message, which may be null, goes to both
            // the log and the reply.
            FineLoggerFactory.getLogger().error(t.getMessage(), t);
            writeResponse(res, errorJson(t.getMessage()));
        }        
    }

    /**
     * Always produces {"data":"success"}.
     */
    private String successJson() throws JSONException{
        JSONObject jo = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        jo.put("data", "success");

        return jo.toString();
    }
    
    private String errorJson(String error) throws JSONException {
        // Many Throwables have no message; a null message becomes
        // {"errorCode":"500","errorMsg":"Inner error"}. errorCode is the string "500" in the body,
        // and the HTTP status is not set here.
        if (error == null){
            error = "Inner error";
        }
        JSONObject jo = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        jo.put("errorCode", "500");
        jo.put("errorMsg", error);

        return jo.toString();
    }

    /**
     * Writes the body and closes the writer, so each request may call this only once.
     */
    private void writeResponse(HttpServletResponse res, String value) throws IOException{
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.write(value);
        pw.flush();
        pw.close();
    }
    
    static {
        /*
         * 校验 License 对象：is/get/max 开头的方法以及签名相关方法必须为 native，否则视为非法
         */
        License license = FRCoreContext.getLicense();
        if (license == null){
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        Method[] methodes = license.getClass().getMethods();
        String[] marks = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for(Method method : methodes){
            String name = method.getName();
            //getJSONObject 不参与校验
            if (name.equals("getJSONObject")){
                continue;
            }
            if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(marks, name))
                    && !Modifier.isNative(method.getModifiers())){
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
