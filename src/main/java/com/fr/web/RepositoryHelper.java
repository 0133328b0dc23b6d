/*
 * Reads the template session info stored in a repository's calculator and records attachment IDs
 * on it. Loading the class first runs a license check, and if that check fails, class
 * initialization fails.
 */
package com.fr.web;

import com.fr.cache.Attachment;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.web.SessionProvider;
import com.fr.web.core.TemplateSessionIDInfo;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class RepositoryHelper {

    static {
        // An exception here fails class initialization with ExceptionInInitializerError, so every
        // later use of the class fails as well.
        RepositoryHelper.checkLicense();
    }

    /**
     * Returns null when the calculator holds nothing under SessionProvider.KEY; a stored value of
     * another type raises ClassCastException.
     */
    public static TemplateSessionIDInfo getSessionIDInfor(Repository repo) {
        return (TemplateSessionIDInfo) repo.getCalculator().getAttribute(SessionProvider.KEY);
    }

    public static void registerAttachmentToSession(Repository repo, Attachment attachment) {
        // A null attachment, or a repository without session info, is ignored without error.
        if (attachment == null) {
            return;
        }
        String id = attachment.getID();
        TemplateSessionIDInfo info = getSessionIDInfor(repo);
        if (info != null) {
            info.registerAttachmentID(id);
        }
    }

    private static void checkLicense() {
        // 校验许可证对象：取值类方法必须为native，否则抛异常
        License license=FRCoreContext.getLicense();
        if(license==null){
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        // getMethods includes inherited public methods, so Object.getClass, which is native, also
        // passes; getJSONObject is the one name exempt below.
        Method[] publicMethods=license.getClass().getMethods();
        String[] specialMethod={"signature","deadline","companyName","projectName","templateEncryptionKey"};
        for(Method publicMethod:publicMethods){
            String name=publicMethod.getName();
            if(name.equals("getJSONObject")){
                continue;
            }
            if(name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(specialMethod,name)){
                if(!Modifier.isNative(publicMethod.getModifiers())){
                    throw new RuntimeException("Illegal license object "+license.getClass().getName()+".");
                }
            }
        }
    }

}
