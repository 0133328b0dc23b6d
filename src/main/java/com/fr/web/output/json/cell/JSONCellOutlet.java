/*
 * Produces one cell's JSON by running a list of build actions in turn over a single JSONObject.
 * Call resetCell for each cell first: it creates a fresh JSON and hands the cell to every action.
 * After that, out lets each action write into it in list order. Actions share one
 * JsonOutletAssist, so dimension, clip rectangle and repository set here reach every action. Class
 * initialization runs the same license check as the other classes.
 */
package com.fr.web.output.json.cell;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.CellElement;
import com.fr.stable.ArrayUtils;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.web.Repository;
import com.fr.web.output.CellOutlet;
import com.fr.web.output.exception.OutputException;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 输出到JSONObject的单个单元.
 */
public class JSONCellOutlet implements CellOutlet<JSONObject> {
    static {
        checkLicense();
    }

	/**
	 * Order matters, because a later action can read or overwrite keys written by an earlier one,
	 * such as the style action consuming attachIn.
	 */
	private List<CellBuildAction> actionList = new ArrayList<CellBuildAction>();	
	private CellElement cell;
	private JSONObject json;
	/**
	 * A per-outlet default assist, shared by every action added through the single-action
	 * overload.
	 */
	private JsonOutletAssist jsonOutletAssist = new JsonOutletAssistImpl();
	
	/**
	 * json stays null until resetCell has been called; calling out before that passes null to
	 * every action.
	 */
	public JSONObject out(NodeVisitor nodeVisitor)throws OutputException{
		try{
			for(CellBuildAction action : actionList){
				action.buildDataTo(nodeVisitor, json);
			}
			return json;
		}catch(JSONException jae){
			// JSON errors are wrapped as OutputException; other runtime exceptions propagate
			// unchanged.
			throw new OutputException(jae.getMessage(), jae);
		}		
		
	}	
	
	public void addCellPutAction(CellBuildAction action){
		// A null action, for example a factory slot whose class failed to instantiate, is ignored.
		if(action == null){
			return;
		}
		action.setJsonOutletAssist(jsonOutletAssist);
		actionList.add(action);
	}

	public void addCellPutAction(Collection<? extends CellBuildAction> actions) {
		// Unlike the single-action overload, this neither attaches the shared assist nor filters
		// nulls; these actions receive the assist only on a later setJsonOutletAssist.
		actionList.addAll(actions);
	}

	public void resetCell(CellElement cell){
		// The new JSON is created before the actions get the cell, so any update hook runs against
		// the fresh state.
		resetOutJson();
		updatePutActionCell(cell);
		this.cell = cell;
	}

	public void setJsonOutletAssist(JsonOutletAssist jsonOutletAssist) {
		this.jsonOutletAssist = jsonOutletAssist;
		// Rebinds every existing action, so all of them keep sharing the new assist.
		for(CellBuildAction action : actionList){
			action.setJsonOutletAssist(jsonOutletAssist);
		}	
	}	

	public void setRepository(Repository repository) {
		for(CellBuildAction action : actionList){
			// Each action forwards to its assist; with one shared assist, the same value is simply
			// set once per action.
			action.setRepository(repository);
		}		
	}
	
	private void updatePutActionCell(CellElement cellElement){
		for(CellBuildAction action : actionList){
			action.setCell(cellElement);
		}		
	}
	
	private void resetOutJson(){
		this.json = new JSONObject();
	}
	
	public void setCellDimension(Dimension d) {
		// Goes to the current assist, so every action bound to it sees the new size.
		jsonOutletAssist.setCellDimension(d);
	}
	
	//设置剪切区域
	public void setClipRect(Rectangle rect) {
		jsonOutletAssist.setClipRectangle(rect);
	}

    /**
     * 检查授权码
     */
    private static void checkLicense() {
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
