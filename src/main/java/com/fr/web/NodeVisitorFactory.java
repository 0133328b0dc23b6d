/*
 * Hands out node visitors per request. Mobile devices get a new plain NodeVisitor on each call,
 * while every other device shares the single PCNodeVisitor built once at class load, after the
 * license check in the first static block has passed.
 */
package com.fr.web;

import com.fr.data.NetworkHelper;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.core.NodeVisitor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;

public class NodeVisitorFactory {
    private static final NodeVisitor PC_VISITOR;
    static {
        checkLicense();
    }
    static {
        // Static blocks run in source order, so this instance exists only if the check above did
        // not throw.
        PC_VISITOR = new PCNodeVisitor();
    }

    public static NodeVisitor createNodeVisitor() {
        return new NodeVisitor();
    }

    public static NodeVisitor createNodeVisitor(HttpServletRequest request) {
        if (NetworkHelper.getDevice(request).isMobile()) {
            return new NodeVisitor();
        }
        // One instance serves all non-mobile requests; PCNodeVisitor has no fields, so nothing
        // carries over between them.
        return PC_VISITOR;
    }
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
