/*
 * Hands out copies of cached forms keyed by template path through a lazily created singleton. Each
 * path gets one FormEntry, created on its first request under double-checked locking on the map,
 * and that entry decides whether to reload the template. Class initialization runs the same
 * license check as FormEntry.
 */
package com.fr.web.weblet.cache;

import com.fr.form.main.Form;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 表单管理类.
 *
 */
public class FormEntryManager {
    static {
        verifyLicense();
    }

    /**
     * One entry per path, and nothing here removes entries, so the map grows with each distinct
     * path requested.
     */
    private final Map<String, FormEntry> formCache = new ConcurrentHashMap<String, FormEntry>(16);


    /**
     * Private so that getInstance is the only route to the shared instance.
     */
    private FormEntryManager() {
    }

    /**
     * 单例.
     *
     * @return 返回FormEntryManager对象
     */
    public static FormEntryManager getInstance() {
        return EntryManagerHolder.manager;
    }

    /**
     * 获取表单.
     *
     * @param wbPath 表单模板名
     * @return 表单
     */
    public Form getFormFromCache(String wbPath) {
        FormEntry entry = formCache.get(wbPath);
        if (entry == null) {
            // The second lookup under the lock stops two threads that both missed from creating
            // separate entries for the same path.
            synchronized (formCache) {
                entry = formCache.get(wbPath);
                if (entry == null) {
                    entry = new FormEntry(wbPath);
                    formCache.put(wbPath, entry);
                }
            }
        }
        try {
            // A clone lets callers change the form without touching the cached one; if cloning is
            // unsupported, getForm is called again and the shared cached form itself is returned.
            return (Form)entry.getForm().clone();
        } catch (CloneNotSupportedException e) {
            return entry.getForm();
        }
    }

    //内部类实现单例
    private static class EntryManagerHolder {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization makes that creation thread-safe.
         */
        private static FormEntryManager manager = new FormEntryManager();
    }

    private static void verifyLicense(){
        License lic = FRCoreContext.getLicense();
        if (lic == null){
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        Method[] myMethods = lic.getClass().getMethods();
        String[] specialMeths = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for(int i = 0; i < myMethods.length; ++i) {
            Method m = myMethods[i];
            String mName = m.getName();
            if (!mName.equals("getJSONObject") && (mName.startsWith("is") || mName.startsWith("get") || mName.startsWith("max") || ArrayUtils.contains(specialMeths, mName)) && !Modifier.isNative(m.getModifiers())) {
                throw new RuntimeException("Illegal license object " + lic.getClass().getName() + ".");
            }
        }
    }
}
