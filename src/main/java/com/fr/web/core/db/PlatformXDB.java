/*
 * Caches the platform data source connection. The first getDB call reads the configured platform
 * connection and falls back to FineXDB's embedded one when none is configured. An environment
 * change clears the cache, so the next call makes that choice again.
 */
package com.fr.web.core.db;

import com.fr.base.ConfigManager;
import com.fr.data.impl.Connection;
import com.fr.general.GeneralContext;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.EnvChangedListener;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 获取平台数据源
 */
public class PlatformXDB {

    /**
     * 数据库连接
     */
    private static Connection db = null;

    /**
     * 获取数据库
     *
     * @return 数据库
     */
    public static Connection getDB() {
        if (db == null) {
            refreshDB();
        }
        return db;
    }

    private synchronized static void refreshDB() {
        db = ConfigManager.getProviderInstance().getPlatformConnection();
        if (db == null) {
            // The fallback shares FineXDB's object, so clearing db on an environment change shuts
            // nothing down; FineXDB's own listener clears its reference separately.
            db = FineXDB.getDB();
        }
    }

    static {
        // The license check runs before the listener is registered; if it throws, the class fails
        // to initialise and getDB can never be used.
        checkLicense();
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {

            @Override
            public void envChanged() {
                db = null;
            }
        });
    }

    /**
     * 校验license
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        for (Method method : methods) {
            String name = method.getName();
            if (name.equals("getJSONObject")) {
                continue;
            }
            if (name.startsWith("is") || name.startsWith("get") || name.startsWith("max")
                    || ArrayUtils.contains(new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"}, name)) {
                if (!Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }
}
