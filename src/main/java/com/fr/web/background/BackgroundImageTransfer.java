/*
 * Hands an object and an image name to the repository and returns the string the repository
 * produces. Before any of that can run, the static initializer checks the current license and
 * throws if the check fails. A failure therefore surfaces as an error when the class is first
 * initialized, and the class cannot be used afterwards.
 */
package com.fr.web.background;

import com.fr.base.background.BackgroundImageDisplayModeProcessor;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.Repository;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class BackgroundImageTransfer implements BackgroundImageDisplayModeProcessor {

    static {
        checkLicense();
    }

    public String changeDisplayMode(Repository repository, Object obj, String imageName) {
        // The repository call does all the work, and its result is returned unchanged.
        return repository.checkoutObject(obj, imageName);
    }
    
    private static void checkLicense(){
    	License license = FRCoreContext.getLicense();
        if(license == null){
        	throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Class licenseClass = license.getClass();
        Method[] method = licenseClass.getMethods();
        String[] fieldS = new String[]{"signature", "deadline","companyName", "projectName", "templateEncryptionKey"};
        for(int i = 0; i < method.length; i ++){
        	String name = method[i].getName();
        	// A public method fails the check when its name starts with is, get or max, or equals
        	// one of the fieldS names, unless it is getJSONObject or is declared native.
        	// getMethods also returns inherited public methods, so those are scanned too.
        	if(!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(fieldS, name))
        		&& !Modifier.isNative(method[i].getModifiers())){
        		throw new RuntimeException("Illegal license object "+license.getClass().getName()+".");
        	}
        }
    }
}
