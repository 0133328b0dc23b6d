/*
 * Static helpers that turn backgrounds, styles and icons into JSON for web output. The JSON's
 * shape depends on the device and on the client's fine_api_v_json request parameter. Desktop
 * requests use BackgroundUtils.jsonBackground, or the icon manager's CSS info for icons. Mobile
 * requests go through createBackgroundJsonByVersion, where a version below 2 counts as the old
 * Base64 API. createStyleJson and mixInIconJson build on the background helpers, and loading the
 * class runs checkLicense.
 */
package com.fr.web.output;

import com.fr.base.Icon;
import com.fr.base.Style;
import com.fr.base.background.BackgroundUtils;
import com.fr.base.background.ImageFileBackground;
import com.fr.form.ui.WidgetInfoConfig;
import com.fr.form.ui.WidgetManager;
import com.fr.general.Background;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.web.utils.WebUtils;

import java.awt.Dimension;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;

public final class BaseOutletHelper {
    public static final String ATTACH_IN = "attachIn";

    /**
     * Passes a null box, so the background is serialized without a size.
     */
    public static JSONObject createBackgroundJson(@NotNull Repository ra, @NotNull Background background) {
        return createBackgroundJson(ra, background, null);
    }

    public static JSONObject createBackgroundJson(@NotNull Repository ra, @NotNull Background background, Dimension box) {
        // Only mobile requests read the API version parameter.
        if (ra.getDevice().isMobile()) {
            return createBackgroundJsonByVersion(ra, background, box, WebUtils.getHTTPRequestIntParameter(ra.getHttpServletRequest(), "fine_api_v_json"));
        }
        return BackgroundUtils.jsonBackground(background, ra);
    }

    public static JSONObject createBackgroundJsonCompatibleBase64InUrl(@NotNull Repository ra, @NotNull Background background) {
        return createBackgroundJsonCompatibleBase64InUrl(ra, background, null);
    }

    /**
     * Differs from createBackgroundJson only for mobile clients on the old API, which get
     * jsonBackground instead of the versioned JSON. Example: version 1 gets jsonBackground output.
     * Version 3 gets the versioned JSON, with image removed when src is also present.
     */
    public static JSONObject createBackgroundJsonCompatibleBase64InUrl(@NotNull Repository ra, @NotNull Background background, Dimension box) {
        if (ra.getDevice().isMobile()) {
            int apiVersion = WebUtils.getHTTPRequestIntParameter(ra.getHttpServletRequest(), "fine_api_v_json");
            if (isOldBase64Api(apiVersion)) {
                return BackgroundUtils.jsonBackground(background, ra);
            }
            return createBackgroundJsonByVersion(ra, background, box, apiVersion);
        }
        return BackgroundUtils.jsonBackground(background, ra);
    }

    private static boolean isOldBase64Api(int apiVersion) {
        // Versions 1 and below count as old; 2 and above count as new.
        return 2 > apiVersion;
    }

    private static JSONObject createBackgroundJsonByVersion(@NotNull Repository ra, @NotNull Background background, Dimension box, int apiVersion) {
        // When a box is given, the sized toJSONObject overload is used.
        JSONObject jo = box == null ? background.toJSONObject(ra) : background.toJSONObject(ra, box);
        // Only JSON that has an image key is trimmed. Old clients keep image and lose src. New
        // clients keep src and lose image when both are present, so each client gets a single
        // form.
        if (jo.has("image")) {
            if (isOldBase64Api(apiVersion)) {
                jo.remove("src");
            } else {
                if (jo.has("src") && jo.has("image")) {
                    jo.remove("image");
                }
            }
        }
        return jo;
    }

    public static JSONObject createStyleJson(Style style, Repository ra, Dimension box) {
        // A null style returns JSONObject.EMPTY instead of a new object.
        if (style == null) {
            return JSONObject.EMPTY;
        }

        JSONObject styleJo = style.toJSONObject(ra, box, false);
        Background bg = style.getBackground();

        // put replaces any background key written by style.toJSONObject with the device-aware
        // form, sized with the same box.
        if (bg != null) {
            JSONObject bgJo = createBackgroundJson(ra, bg, box);
            styleJo.put("background", bgJo);
        }
        return styleJo;
    }

    public static void mixInIconJson(String iconName, @NotNull Repository ra, @NotNull JSONObject jo) {
        // A null or empty name leaves jo unchanged.
        if (StringUtils.isEmpty(iconName)) {
            return;
        }
        if (ra.getDevice().isMobile()) {
            try {
                // An unknown icon adds nothing. A CloneNotSupportedException is logged and,
                // because it is thrown before the put, jo gets no icon key.
                Icon icon = WidgetManager.getProviderInstance().getIconManager().getIcon(iconName);
                if (icon != null) {
                    int apiVersion = WebUtils.getHTTPRequestIntParameter(ra.getHttpServletRequest(), "fine_api_v_json");
                    // Old-API clients get jsonBackground. Newer clients go through
                    // createBackgroundJson, which reads the version again and takes the versioned
                    // path.
                    if (isOldBase64Api(apiVersion)) {
                        jo.put("icon", BackgroundUtils.jsonBackground(new ImageFileBackground(icon.getImage()), ra));
                    } else {
                        jo.put("icon", createBackgroundJson(ra, new ImageFileBackground(icon.getImage())));
                    }
                }
            } catch (CloneNotSupportedException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        } else {
            // Desktop clients get CSS info resolved against the servlet URL instead of image data.
            jo.put("icon", WidgetInfoConfig.getInstance().getIconManager().getCssInfo(iconName, ra.getServletURL()));
        }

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
