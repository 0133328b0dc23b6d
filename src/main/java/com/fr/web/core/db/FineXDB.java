/*
 * Holds one lazily created embedded database connection and shuts it down when the servlet stops
 * or the JVM exits. getDB builds the connection on first use, and an environment change clears it
 * so the next call rebuilds it. shutdownDB sends a shutdown statement and clears the field; if a
 * restoring path was set, it then copies that directory's contents into the current workspace path
 * and deletes it. The license check runs first in the static block, so no listener is registered
 * if it fails.
 */
package com.fr.web.core.db;

import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.Connection;
import com.fr.general.GeneralContext;
import com.fr.general.IOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.StringUtils;
import com.fr.stable.web.ServletContext;
import com.fr.stable.web.ServletContextAdapter;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 报表所使用的内部数据库
 */
public class FineXDB {

    /**
     * 数据库连接
     */
    private static Connection db = null;

    /**
     * 需要恢复的报表db文件路径
     */
    private static String restoringFineDBFilePath = StringUtils.EMPTY;

    private static boolean shutdownHookRegistered = false;

    static {
        checkLicense();
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {

            @Override
            public void envChanged() {
                // The old database is shut down before the reference is dropped.
                synchronized (FineXDB.class) {
                    if (db != null) {
                        try {
                            db.createConnection().createStatement().execute("shutdown");
                        } catch (Exception e) {
                            FineLoggerFactory.getLogger().error(e.getMessage(), e);
                        }
                    }
                    db = null;
                }
            }
        });
        ServletContext.addServletContextListener(new ServletContextAdapter() {
            @Override
            public void onServletStop() {
                try {
                    shutdownDB();
                } catch (Throwable e) {
                    // Throwable is caught so that a failing shutdown or restore never escapes the
                    // stop callback; only the message is logged, without the stack trace.
                    FineLoggerFactory.getLogger().error("shutdown embdb failed" + e.getMessage());
                }

            }
        });
    }

    /**
     * 获取数据库
     *
     * @return 数据库
     */
    public synchronized static Connection getDB() {
        if (db == null) {
            refreshDB();
        }
        return db;
    }

    private synchronized static void refreshDB() {
        db = DBUtils.getEmbeddedDB("finedb", 2);
        if (shutdownHookRegistered) {
            return;
        }
        shutdownHookRegistered = true;
        // A single hook is registered; it shuts down whatever db holds at exit.
        Runtime.getRuntime().addShutdownHook(new Thread() {

            @Override
            public void run() {
                try {
                    synchronized (FineXDB.class) {
                        shutdownDB();
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        });
    }

    private synchronized static void shutdownDB() throws Exception {
        if (db != null) {
            try {
                db.createConnection().createStatement().execute("shutdown");
            } finally {

                // Placed in finally so db is cleared even if the statement fails; in that case the
                // exception still propagates and the restore below is skipped.
                db = null;
            }
            if (StringUtils.isNotEmpty(restoringFineDBFilePath)) {
                restoreFineDBFiles();
                setRestoringFineDBFilePath(StringUtils.EMPTY);
            }
        }
    }

    /**
     * 删除指定路径下文件及目录
     *
     * @param path 文件路径
     */
    private static void deleteDirectory(String path) {
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                // 判断是否是文件夹
                for (File tempFile : file.listFiles()) {
                    // Children are emptied first because File.delete fails on a non-empty
                    // directory; return values are ignored throughout.
                    deleteDirectory(tempFile.toString());
                    tempFile.delete();
                }
            } else {
                file.delete();
            }
            // For a plain file, this second delete returns false and does nothing. If listFiles
            // returns null, the resulting NullPointerException is caught and logged.
            file.delete();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }


    /**
     * 把路径targetFilePath 下的文件复制到路径sourceFilePath下，然后删除targetFilePath
     *
     * @param sourceFilePath 接收文件的路径
     * @param targetFilePath 待移动的路径
     */
    private static void moveDirectory(String sourceFilePath, String targetFilePath) {
        File originDirectory = new File(sourceFilePath);
        File rectifiedFile = new File(targetFilePath);
        try {
            if (originDirectory.exists() && rectifiedFile.exists() && originDirectory.isDirectory()
                    && rectifiedFile.isDirectory()) {
                // Contents are copied only when both paths are existing directories.
                IOUtils.copy(rectifiedFile, originDirectory);
                // Deletion runs only after a completed copy, not if the copy threw IOException.
                deleteDirectory(targetFilePath);
            }
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 恢复报表db文件
     */
    private static void restoreFineDBFiles() {
        String path = WorkContext.getCurrent().getPath();
        String restoringPath = restoringFineDBFilePath;
        // Example: with workspace path W and restoring path R, R's contents are copied into W,
        // then R is deleted.
        moveDirectory(path, restoringPath);
    }

    public static void setRestoringFineDBFilePath(String restoringFineDBFilePath) {
        FineXDB.restoringFineDBFilePath = restoringFineDBFilePath;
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
