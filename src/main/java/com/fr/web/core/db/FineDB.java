/*
 * Deprecated facade over FineXDB: getDB returns FineXDB's embedded connection cast to
 * JDBCDatabaseConnection, and the restore-path setter forwards its argument unchanged. Its own
 * license check runs on load, and calling either method also initialises FineXDB, which runs the
 * check again.
 */
package com.fr.web.core.db;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 报表所使用的内部数据库
 */
@Deprecated
public class FineDB {

    /**
     * 获取数据库
     *
     * @return 数据库
     */
    @Deprecated
    public static JDBCDatabaseConnection getDB() {
        // The cast throws ClassCastException if FineXDB holds a Connection that is not a
        // JDBCDatabaseConnection; null passes through unchanged.
        return (JDBCDatabaseConnection) FineXDB.getDB();
    }

    @Deprecated
    public static void setRestoringFineDBFilePath(String restoringFilePath) {
        // The path is only stored here; it takes effect when FineXDB next shuts its database down.
        FineXDB.setRestoringFineDBFilePath(restoringFilePath);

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
