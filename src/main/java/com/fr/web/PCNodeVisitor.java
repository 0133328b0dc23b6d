/*
 * A visitor that ignores every node it is given and always answers lookups with a fresh empty JSON
 * array, so callers on PC devices get no collected node data. Loading the class first runs the
 * same license check as the other classes here.
 */
package com.fr.web;

import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.core.NodeVisitor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class PCNodeVisitor extends NodeVisitor {
	 static {
	        checkLicense();
	    }

    @Override
	public void visit(String type, JSONObject json) {
        // do nothing
    }

    @Override
    public JSONArray findsToJSONArray(String type) {
        // A new array is made on each call, so a caller that fills the result cannot affect later
        // callers.
        return (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
    }
    /**
     * Any failure here aborts class initialization.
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
