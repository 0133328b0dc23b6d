/*
 * Holds one analysed cell element together with a list of cells and two FT values, all set through
 * the constructor. The element is fixed after construction because its setter is private. The list
 * and both FT values can be replaced later through public setters. Getters hand back the stored
 * references.
 */
package com.fr.web.core.service;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.AnalyCellElement;
import com.fr.stable.ArrayUtils;
import com.fr.stable.FT;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public class CellAnalysisData {

	private AnalyCellElement cellElement;
	/**
	 * This is a raw List, so the element type is not fixed by this class.
	 */
	private List cellList;
	private FT firstFt;
	private FT secondFt;
	
	/**
	 * No argument is checked, so nulls are stored as given and come back from the getters.
	 */
	public CellAnalysisData(AnalyCellElement cellElement, List cellList, FT firstFt, FT secondFt) {
		setCellElement(cellElement);
		setCellList(cellList);
		setFirstFt(firstFt);
		setSecondFt(secondFt);
	}
	public AnalyCellElement getCellElement() {
		return cellElement;
	}
	/**
	 * Sets the cellElement.
	 */
	private void setCellElement(AnalyCellElement cellElement) {
		this.cellElement = cellElement;
	}
	public void setSecondFt(FT secondFt) {
		this.secondFt = secondFt;
	}
	public FT getSecondFt() {
		return secondFt;
	}
	public void setFirstFt(FT firstFt) {
		this.firstFt = firstFt;
	}
	public FT getFirstFt() {
		return firstFt;
	}
	public void setCellList(List list) {
		// The caller's list itself is kept, not a copy. Later changes the caller makes to it show
		// through getCellList.
		cellList = list;
	}
	public List getCellList() {
		return cellList;
	}

	static {
		verifyLicense();
	}

	/**
	 * The same license check runs here at class initialization, so this data holder cannot be
	 * loaded without a valid license.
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
