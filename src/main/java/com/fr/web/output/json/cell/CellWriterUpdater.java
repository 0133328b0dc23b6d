/*
 * Copies a build action's current cell, cell size and repository into a single-cell HTML writer
 * adapter, so the HTML writer follows what the JSON action is working on. Call update after the
 * action has received its cell. Class initialization runs the same license check as the other
 * classes.
 */
package com.fr.web.output.json.cell;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.output.adapter.CellHTMLWriterAdapter;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 单个单元格HTMLWriter的更新。
 * 
 */
public class CellWriterUpdater {
    static {
        checkLicense();
    }

    private CellBuildAction buildAction;	
	private CellHTMLWriterAdapter writerAdapter; //单个单元的HTMLWriter.
	
	/**
	 * Keeps references only; both arguments are used on every update call, so neither may be null.
	 */
	public CellWriterUpdater(CellBuildAction buildAction, CellHTMLWriterAdapter writerAdapter){
		this.buildAction = buildAction;
		this.writerAdapter = writerAdapter;
	}
		
	public void  update(){
		// The action must still hold an assist. After reset, getCellDimension and getRepository
		// throw NullPointerException.
		writerAdapter.updateCell(buildAction.getCell());
		writerAdapter.setCellDimension(buildAction.getCellDimension());
		writerAdapter.setRepository(buildAction.getRepository());
	} 

    /**
     * 检查授权码
     */
    private static void checkLicense() {
        // A missing license or a non-native matching public method stops class initialization.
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
