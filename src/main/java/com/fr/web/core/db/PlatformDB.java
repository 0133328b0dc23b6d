/*
 * Deprecated facade whose getDB returns PlatformXDB's connection cast to JDBCDatabaseConnection.
 * Loading it runs the license check, and the first getDB call also initialises PlatformXDB with
 * its own check.
 */
package com.fr.web.core.db;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 获取平台数据源
 */
@Deprecated
public class PlatformDB {

    /**
     * 获取数据库
     *
     * @return 数据库
     */
    public static JDBCDatabaseConnection getDB() {
        // When no platform connection is configured, the result is the embedded FineXDB
        // connection, so the cast must also hold for that type.
        return (JDBCDatabaseConnection) PlatformXDB.getDB();
    }

    static {
        checkLicense();
    }

    /**
     * 校验license
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            // A null license stops class initialisation here, before any method can be used.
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
