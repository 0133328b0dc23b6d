package com.fr.web.request;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.BrowserProvider;
import com.fr.stable.web.Device;
import com.fr.stable.web.Repository;
import com.fr.web.Browser;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class EmptyRepository implements Repository {

    static {
        checkLicense();
    }

    /**
     * Not used by any other method here. It is only read and written through its getter and
     * setter.
     */
    private double fontScale = 1;

    @Override
    public BrowserProvider getBrowser() {
        // Returns a new Browser on every call, so callers never share one instance.
        return new Browser();
    }

    @Override
    public String checkoutObject(Object o, String s) {
        // An empty string means no address. Subclasses override this to build real URLs.
        return "";
    }

    public String checkoutImage(Object img) {
        return "";
    }

    @Override
    public String getServletURL() {
        return "";
    }

    @Override
    public String getSessionID() {
        return "";
    }

    @Override
    public HttpServletRequest getHttpServletRequest() {
        // Callers must handle a null request, because none exists here.
        return null;
    }

    @Override
    public String getHTTPRequestParameter(String s) {
        return "";
    }

    @Override
    public String i18n(String s) {
        return "";
    }

    @Override
    public CalculatorProvider getCalculator() {
        // Each call creates a fresh calculator, so state set on one is not seen through the next
        // call.
        return Calculator.createCalculator();
    }

    @Override
    public int getResolution() {
        return 96;
    }

    @Override
    public Map<String, Object> getReportParameterMap() {
        // A new map of capacity 0 on every call, so entries a caller adds are not kept between
        // calls.
        return new HashMap<String, Object>(0);
    }

    @Override
    public Device getDevice() {
        return Device.unknown;
    }

    public double getFontScale() {
        return this.fontScale;
    }

    public void setFontScale(double fontScale) {
        this.fontScale = fontScale;
    }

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
            // Throws if any public is, get or max method, or any excluded name, is non-native.
            if (!methodName.equals("getJSONObject") && (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(excluded, methodName)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
