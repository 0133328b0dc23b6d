/*
 * A static registry that maps an output type and an API version to an array of build-action
 * classes. It instantiates fresh actions from that registry on request. When the requested version
 * is not registered for a type, the last API version's actions are used. A missing type, or a
 * failed fallback, yields an empty array. refresh drops every registration. Class initialization
 * runs the same license check as the other classes.
 */
package com.fr.web.output.json.cell;

import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.output.json.JSONOutlet.ApiVersion;
import com.fr.web.output.json.JSONOutlet.JsonOutletType;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 单个单元输出JSONObject的工厂类.
 *  
 */
public class JSONCellOutletFactory {
    static {
        checkLicense();
    }

    /**
     * Outer key is the output type, inner key the API version; the value is the list of action
     * classes, in the order they will run.
     */
    private static Map<JsonOutletType, Map<ApiVersion, Class[]>> apiMap = new HashMap<JsonOutletType, Map<ApiVersion, Class[]>>();

    private JSONCellOutletFactory() {
	}

    public static void registerBuildActions(JsonOutletType outType,
                                            ApiVersion api, Class[] actions) {
    	Map<ApiVersion, Class[]> apiVerActions = apiMap.get(outType);
    	if (apiVerActions == null) {
    		apiVerActions = new HashMap<ApiVersion, Class[]>();
		}
    	// A second registration for the same type and version replaces the earlier array.
    	apiVerActions.put(api, actions);
    	apiMap.put(outType, apiVerActions);
    }

    public static CellBuildAction[] createCellBuildActions(JsonOutletType type, ApiVersion api) {
    	Map<ApiVersion, Class[]> apiVerActions = apiMap.get(type);
    	if (apiVerActions == null) {
			// An unregistered type gives zero actions and no log entry.
			return new CellBuildAction[0];
		}
    	Class[] actionClses = apiVerActions.get(api);
    	if (actionClses == null) {
            FineLoggerFactory.getLogger().debug("user last api.the api version is " + api.toInteger());
    		// Fallback example: only the last version is registered for a type, and an older
    		// version is asked for. The last version's classes are used.
    		actionClses= apiVerActions.get(ApiVersion.getLastVersion());
		}
    	if (actionClses == null) {
            FineLoggerFactory.getLogger().debug("can not find suitable build Actions.the api version is " + api.toInteger());
			return new CellBuildAction[0];
		}
		int len = actionClses.length;
		
		CellBuildAction[] actions = new CellBuildAction[len];
		for (int i = 0; i < len; i++) {
			try {
				// Uses the no-argument constructor, so each call returns new, unshared instances.
				// A class that fails to instantiate is logged and leaves a null slot, which
				// JSONCellOutlet.addCellPutAction skips.
				actions[i] = (CellBuildAction) actionClses[i].newInstance();
			} catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
			}
		}
		return actions;
	}
	
	public static void refresh() {
		// Afterwards every lookup returns an empty array until actions are registered again.
		apiMap.clear();
	}

    /**
     * 检查授权码
     */
    private static void checkLicense() {
        // Throws on a missing license or on any non-native public method matching the listed
        // prefixes or names.
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] methodNames = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String methodName = method.getName();
            // 跳过 getJSONObject 方法
            if(methodName.equals("getJSONObject")){
                continue;
            }
            if (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(methodNames, methodName)) {
                if (!Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }
}
