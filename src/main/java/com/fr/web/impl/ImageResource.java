/*
 * Wraps an AWT image tied to one template session and offers it either as inline PNG Base64 or as
 * an image registered with that session. Unlike FineImageResource, the attachment goes into
 * session scope and the JSON has no cache flag. Loading the class runs checkLicense.
 */
package com.fr.web.impl;

import com.fr.base.Base64;
import com.fr.cache.type.AttachmentScope;
import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.ImageResourceProvider;
import com.fr.web.core.TemplateSessionIDInfo;

import java.awt.Image;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ImageResource implements ImageResourceProvider {
    private Image image;
    private TemplateSessionIDInfo sessionIDInfo;

    public ImageResource(Image image, TemplateSessionIDInfo sessionIDInfo) {
        this.image = image;
        this.sessionIDInfo = sessionIDInfo;
    }

    @Override
    public String createBase64() {
        // Encodes on every call through plain encode, not the caching variant.
        return Base64.encode(this.image, "png");
    }

    @Override
    public JSONObject createAttachmentJSON() {
        JSONObject obj = new JSONObject();
        // The id is whatever the session's addImage returns for the image in SESSION scope.
        obj.put("id", this.sessionIDInfo.addImage(this.image, AttachmentScope.SESSION));
        return obj;
    }

    // 许可证对象的取值方法必须是native的，否则视为非法
    private static void checkLicense() {
        // A missing license or a non-native accessor-like method throws, which fails class
        // loading.
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] names = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String name = method.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get")
                    || name.startsWith("max") || ArrayUtils.contains(names, name))
                    && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }

    static {
        checkLicense();
    }
}
