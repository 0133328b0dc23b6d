/*
 * Base class for the per-cell JSON builders. It holds the cell being written and a
 * JsonOutletAssist, and passes repository and cell-size get/set calls through to that assist, so
 * every action that shares one assist sees the same values. setCell stores the cell and then calls
 * the empty update hook, which lets subclasses react to each new cell. A static license check runs
 * when the class is initialized and stops initialization if it fails.
 */
package com.fr.web.output.json.cell;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.CellElement;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.Repository;

import java.awt.Dimension;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 抽象的CellBuildAction.
 *  
 */
public abstract class AbstractCellBuildAction implements CellBuildAction {
    static {
        // Runs once, at class initialization. A RuntimeException thrown here surfaces as
        // ExceptionInInitializerError, and the class cannot be used afterwards.
        checkLicense();
    }

    protected CellElement cell;
	private JsonOutletAssist jsonOutletAssist;	
	
	public void setCell(CellElement cell) {
		this.cell = cell;
		update();
	}

	public CellElement getCell(){
		return cell;
	}	
	
	public void setJsonOutletAssist(JsonOutletAssist jsonOutletAssist) {
		this.jsonOutletAssist = jsonOutletAssist;		
	}
		
	public JsonOutletAssist getJsonOutletAssist() {
		return jsonOutletAssist;
	}	
	
	
	public void setRepository(Repository repository) {
		// Needs setJsonOutletAssist to have been called first; with no assist this throws
		// NullPointerException, and the same holds after reset.
		jsonOutletAssist.setRepository(repository);
	}
	
	public Repository getRepository() {
		return jsonOutletAssist.getRepository();
	}
	
	public Dimension getCellDimension(){
		return jsonOutletAssist.getCellDimension();
	} 
	
	public void setCellDimension(Dimension dimension){
		jsonOutletAssist.setCellDimension(dimension);
	}

    /**
     * Clears both references, so the forwarding getters and setters fail until a new assist is
     * set.
     */
    public void reset() {
        cell = null;
        jsonOutletAssist = null;
    }


    public void update(){

    }

    /**
     * 检查授权码
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // getMethods includes public inherited methods. Each one named with an is, get or max
        // prefix, or named one of the five listed names, must be native. getJSONObject is exempt,
        // and any other matching method that is not native aborts with an exception.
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
