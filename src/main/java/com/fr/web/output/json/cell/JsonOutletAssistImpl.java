/*
 * Holds the per-cell parameters that build actions share while writing JSON: the resource
 * repository, the cell's dimension and a clip rectangle. Every field is null until set. Getters
 * return the stored references themselves, so changing a Dimension or Rectangle after setting it
 * changes what every sharing action sees. Class initialization runs the same license check as the
 * other classes.
 */
package com.fr.web.output.json.cell;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.Repository;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 在JSON输出时，方便传参数.
 */
public class JsonOutletAssistImpl implements JsonOutletAssist {
    static {
        checkLicense();
    }

    private Repository repository;
	private Dimension dimension;
	private Rectangle clipRect;
	
	/**
	 * @return the repository
	 */
	public Repository getRepository() {
		return repository;
	}
	
	/**
	 * @param repository set repository.
	 */
	public void setRepository(Repository repository) {
		this.repository = repository;
	}
	/**
	 * @return the cellDimension
	 */
	public Dimension getCellDimension() {
		// Returns the same object that was passed to setCellDimension, not a copy.
		return dimension;
	}
	/**
	 * @param dimension the cellDimension to set
	 */
	public void setCellDimension(Dimension dimension) {
		this.dimension = dimension;
	}
	
	public Rectangle getClipRectangle() {
		return clipRect;
	}

	public void setClipRectangle(Rectangle clipRect) {	
		// Set through JSONCellOutlet.setClipRect; it is stored as given, with no copy and no null
		// check.
		this.clipRect = clipRect;
	}	

    /**
     * 检查授权码
     */
    private static void checkLicense() {
        // A missing license, or any non-native public method named with is, get or max or one of
        // the listed names (getJSONObject aside), stops class initialization.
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
