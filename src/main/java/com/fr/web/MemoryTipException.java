/*
 * Wraps an error code, message and cause in an exception that reports exactly the message it was
 * built with. The class refuses to load unless the current license object passes a reflective
 * check when the class is first initialized.
 */
package com.fr.web;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.FRException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 专门用于提示用户在使用设备打印时，打印数量超过当前设备最大打印能力（内存）
 */
public class MemoryTipException extends FRException {
	private String message;
    static {
        // A RuntimeException thrown here surfaces as ExceptionInInitializerError, and the class
        // cannot be used afterwards.
        checkLicense();
    }
	public MemoryTipException(int code, String message, Throwable ex) {
		super(code, message, ex);
		this.message = message;
	}

	@Override
    public String getMessage() {
		// Returns the stored constructor argument, so a null message stays null.
		return message;
	}
    /**
     * A license must exist. After that, every public method of its class, inherited ones included,
     * must be native if its name starts with is, get or max or is listed in exclude; getJSONObject
     * is the one exception, and other names are skipped.
     */
    private static void checkLicense() {
    	License lc = FRCoreContext.getLicense();
    	if(lc == null) {
    		throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
    	}
		Method[] methods = lc.getClass().getMethods();
		String[] exclude = new String[] {"signature", "deadline", "companyName", "projectName",
				"templateEncryptionKey"};
    	for(Method method : methods) {
    		String name = method.getName();
			if(!name.equals("getJSONObject")) {
				if(!name.startsWith("is") && !name.startsWith("get") && !name.startsWith("max") &&
						!ArrayUtils.contains(exclude, name)) {
					continue;
				}
				if(!Modifier.isNative(method.getModifiers())) {
	    			throw new RuntimeException("Illegal license object " + lc.getClass().getName() + ".");
	    		}
			}
    	}
    }
}
