/*
 * Lets each registered cell property write its own keys into the output JSON. It walks every tag
 * known to CellPropertyManager, fetches the cell's attribute for that tag, and has each present
 * one mix itself into the shared JSON using the repository and the cell. Errors are logged rather
 * than thrown, so one failing property never fails the whole cell.
 */
package com.fr.web.output.json.cell;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.CellPropertyManager;
import com.fr.report.fun.CellPropertyProvider;
import com.fr.stable.ArrayUtils;
import com.fr.stable.core.NodeVisitor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * 被扩展JSONBuilder
 */
public class CellPropertyBuildAction extends AbstractCellBuildAction {
    static {
        checkLicense6();
    }

	public void buildDataTo(NodeVisitor nodeVisitor, JSONObject json)
            throws JSONException {
		// A local copy of the inherited cell with the same value; a null cell makes getCellAttr
		// throw, and that is caught below.
		CellElement cell = getCell();
		
		try{	
			Map<String, Class<? extends CellPropertyProvider>> propertyMap = CellPropertyManager.getAllCellPropertiesAsMap();    
			
			// Covers all registered tags, not just those the cell uses; tags the cell lacks return
			// null and are skipped.
			for(String tag : propertyMap.keySet()) {
		
				CellPropertyProvider property = cell.getCellAttr(tag);
				if (property == null) {
					continue;
				}
				// Each property may add or overwrite keys in the same json object that other
				// actions write to.
				property.mixinCellJson(json, getRepository(), cell);		
			}
	
		}catch(Exception e){
			// Any exception, JSONException included, is only logged. Properties mixed in before
			// the failure stay in the JSON, and those after it are skipped.
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
		}		
	}

    /**
     * 检查授权码
     */
    private static void checkLicense6() {
        // Same license check as the other actions; a failure here stops class initialization.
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
