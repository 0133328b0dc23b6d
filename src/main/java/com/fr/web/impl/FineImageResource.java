/*
 * Wraps an ImageProvider so it can be sent either inline as a PNG Base64 string or as the ID of a
 * stored attachment. The two create methods are independent and each reads the wrapped image.
 * Loading the class runs checkLicense.
 */
package com.fr.web.impl;

import com.fr.base.Base64;
import com.fr.base.ImageProvider;
import com.fr.cache.type.AttachmentScope;
import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.AttachmentHelper;
import com.fr.web.ImageResourceProvider;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class FineImageResource implements ImageResourceProvider {
    private ImageProvider image;

    public FineImageResource(ImageProvider image) {
        this.image = image;
    }

    @Override
    public String createBase64() {
        // Uses encodeAndCache on the provider, whereas ImageResource calls plain encode on a raw
        // Image.
        return Base64.encodeAndCache(this.image, "png");
    }

    @Override
    public JSONObject createAttachmentJSON() {
        JSONObject obj = new JSONObject();
        // Registers the image under its own image ID in default scope and puts only the resulting
        // attachment ID. The cache flag is always true here, and ImageResource never sets it.
        obj.put("id", AttachmentHelper.addAttachmentWithID(this.image.getImage(), this.image.getImageId(), AttachmentScope.DEFAULT).getID());
        obj.put("cache", true);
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
