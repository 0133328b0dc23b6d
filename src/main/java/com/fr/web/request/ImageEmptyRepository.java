package com.fr.web.request;

import com.fr.base.Base64;
import com.fr.base.ImageProvider;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;
import com.fr.plugin.injectable.PluginModule;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CheckOut;
import com.fr.stable.CodeUtils;
import com.fr.stable.fun.ServletURLTransformer;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.web.Device;

import java.awt.Image;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

public class ImageEmptyRepository extends EmptyRepository {

    static {
        // Runs once at class initialisation, after the superclass's own check.
        checkLicense();
    }

    /**
     * 根据类型生成对象的访问地址
     *
     * @return 访问地址
     */
    @Override
    public String checkoutObject(Object o, String type) {
        String servletURL = this.getServletURL();
        return checkoutObject(o, type, servletURL);
    }

    private String checkoutObject(Object o, String type, String servletURL) {
        // Starts as the servlet URL. A transformer, when one is found, replaces it only in the
        // branch that is taken, receiving servletURL as its base.
        String prefix = this.getServletURL();
        ExtraClassManagerProvider inst = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
        ServletURLTransformer servletURLTransformer = null;
        if (inst != null) {
            Iterator iterator = inst.getArray("ServletURLTransformer").iterator();
            while (iterator.hasNext()) {
                ServletURLTransformer temp = (ServletURLTransformer) iterator.next();
                // The first transformer that accepts the request wins, and later ones are not
                // consulted.
                if (temp.accept(this.getHttpServletRequest())) {
                    servletURLTransformer = temp;
                    break;
                }
            }
        }
        // A null object with type image gets a fixed resource path. With an empty prefix, the
        // result is "?op=resource&resource=/com/fr/web/images/s.gif".
        if (o == null && ComparatorUtils.equals("image", type)) {
            if (servletURLTransformer != null) {
                prefix = servletURLTransformer.prefixForImage(servletURL, type);
            }
            return prefix + "?op=resource&resource=/com/fr/web/images/s.gif";
        }
        if (o instanceof JSONObject) {
            if (servletURLTransformer != null) {
                prefix = servletURLTransformer.prefixForWrite(servletURL, o, type);
            }
            JSONObject jo = (JSONObject) o;
            // With type null and object {"a":1}, the result is prefix plus "?op=widget&location="
            // plus the encoded JSON. A non-null type inserts "&ftype=" plus the type before
            // location.
            return prefix + "?op=widget" + (type == null ? "" : "&ftype=" + type) + "&location=" + CodeUtils.encodeURIComponent(jo.toString());

        } else {
            // Any other object, including null with a type other than image, is routed by the
            // CheckOut kind that getByValue returns for the type string.
            CheckOut co = CheckOut.getByValue(type);
            if (servletURLTransformer != null) {
                prefix = servletURLTransformer.prefixForResource(servletURL, co);
            }
            switch (co) {
                case CHECKOUTFORMLET:
                    // Formlet and reportlet names must be Strings. They are CJK-encoded and then
                    // URI-encoded, and a non-String object throws ClassCastException.
                    return prefix + "?formlet=" + CodeUtils.encodeURIComponent(CodeUtils.cjkEncode((String) o));
                case CHECKOUTREPORTLET:
                    return prefix + "?reportlet=" + CodeUtils.encodeURIComponent(CodeUtils.cjkEncode((String) o));
                case CHECKOUTWIDGET:
                    // The widget name is appended through string concatenation without any
                    // encoding.
                    return prefix + "?op=widget&widgetname=" + o;
                case CHECKOUTIMAGE:
                    return checkOutImage(o, prefix);
            }
        }

        // CheckOut kinds with no case in the switch fall through to an empty string.
        return "";
    }


    private String checkOutImage(Object img, String servletURL) {
        // 拼装图片base64数据
        if (img instanceof Image) {
            return "data:image/png;base64," + Base64.encode((Image) img, "png");
        }
        if (img instanceof ImageProvider) {
            return "data:image/png;base64," + Base64.encodeAndCache((ImageProvider) img, "png");
        }
        return "";

    }

    @Override
    public Device getDevice() {
        // Overrides the base's unknown device.
        return Device.PC;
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
            // Applies the same native-method rule to the license's public methods.
            if (!methodName.equals("getJSONObject") && (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(excluded, methodName)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
