/*
 * Package-private reference counter whose count starts at zero. increment and decrement change it
 * by one, and getCount reads it. There is no lower bound, so more decrements than increments leave
 * a negative count. The ++ and -- are not atomic and nothing is synchronized, so callers sharing
 * an instance across threads must serialize access themselves.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

class ReferencedSessionLock {
	private int count;

	ReferencedSessionLock() {
		super();
	}

	public void increment() {
		this.count++;
	}

	public void decrement() {
		this.count--;
	}

	public int getCount() {
		return this.count;
	}

	static {
		verifyLicense();
	}

	/**
	 * This counter class also runs the license check at initialization and fails to load if the
	 * check throws.
	 */
	private static void verifyLicense() {
		License license = FRCoreContext.getLicense();
		if (license == null) {
			throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
		}
		Method[] methods = license.getClass().getMethods();
		String[] excluded = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
		for(Method method : methods) {
			String m = method.getName();

			if(!m.equals("getJSONObject") && (m.startsWith("is") || m.startsWith("get") || m.startsWith("max")
					|| ArrayUtils.contains(excluded, m)) && !Modifier.isNative(method.getModifiers())) {
				throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
			}
		}
	}
}
