/*
 * Caches one form template per path and reloads it when the template's last-modified time changes
 * or the cached form has been garbage-collected. getForm either skips the cache when the cache
 * provider asks to always reload, or takes the entry's own lock, compares the stored time and weak
 * reference, and reads through FormIO when either is stale. Loading the class first runs a license
 * check, and a failed check stops the class from being initialized.
 */
package com.fr.web.weblet.cache;

import com.fr.exception.TemplateFileNotFoundException;
import com.fr.file.CacheManager;
import com.fr.form.main.Form;
import com.fr.form.main.FormIO;
import com.fr.io.TemplateWorkBookIO;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 表单入口,包括表单内容和修改时间.
 *
 */
public class FormEntry {
    static {
        // Runs once at class initialization; a thrown RuntimeException surfaces as
        // ExceptionInInitializerError, and later uses of the class then fail with
        // NoClassDefFoundError.
        verifyLicense();
    }
    private String bookPath;
    private long lastModifiedTime;
    /**
     * Weak so the form can be collected once no caller holds it; null until the first successful
     * read.
     */
    private transient WeakReference<Form> reference;

    /**
     * 构造.
     */
    public FormEntry(String bookPath) {
        this.bookPath = bookPath;
    }

    /**
     * 获取Form.
     *
     * @return 表单
     */
    public Form getForm() {
        // In always-reload mode the cached reference and time are neither read nor updated.
        if (CacheManager.getProviderInstance().isAlwaysReloadTpl()){
            return readForm(bookPath);
        }
        // Locking the entry keeps the time check and the reference update together; different
        // paths have different entries and can load concurrently.
        synchronized (this) {
            long lastModified = TemplateWorkBookIO.getLastModifiedTime(bookPath);

            Form cached = reference == null ? null : reference.get();
            // A cleared reference forces a reload even when the file time is unchanged.
            if (cached == null || invalidCache(lastModified)) {
                Form t = readForm(bookPath);
                // A null read leaves the previous reference and time as they were.
                if (t != null) {
                    reference = new WeakReference<Form>(t);
                    this.lastModifiedTime = lastModified;
                }
                return t;
            }

            return cached;
        }
    }

    private boolean invalidCache(long lastModified) {
        return lastModified != lastModifiedTime
                || reference == null
                || reference.get() == null;
    }

    private Form readForm(String path) {
        try {
            return FormIO.readForm(path);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // Any read failure, not only a missing file, is logged and rethrown as
            // TemplateFileNotFoundException with the original message.
            throw new TemplateFileNotFoundException(e.getMessage());
        }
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
            // Rejects the license if any public method starting with is, get or max, or named in
            // the list above, is not native; getJSONObject is exempt.
            if (!mName.equals("getJSONObject") && (mName.startsWith("is") || mName.startsWith("get") || mName.startsWith("max") || ArrayUtils.contains(specialMeths, mName)) && !Modifier.isNative(m.getModifiers())) {
                throw new RuntimeException("Illegal license object " + lic.getClass().getName() + ".");
            }
        }
    }
}
