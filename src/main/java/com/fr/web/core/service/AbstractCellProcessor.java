/*
 * Base for cell processors, giving subclasses two hooks with empty defaults. handleCell receives a
 * cell's JSON info with its calculator, book, relation element, cell element and value.
 * createCalculator builds a calculator from the session info.
 */
package com.fr.web.core.service;

import com.fr.json.JSONObject;
import com.fr.main.FineBook;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.CellElement;
import com.fr.report.core.reserve.RelationElem;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ReportSessionIDInfor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 处理单元格的一些信息
 * 
 */
public abstract class AbstractCellProcessor{
	/**
	 * The default leaves cellInfo untouched, so a subclass that doesn't override this adds nothing
	 * to the cell's JSON.
	 */
	protected void handleCell(JSONObject cellInfo, Calculator calculator, FineBook book,
         RelationElem re, CellElement ce, Object val)throws Exception {

	}

	/**
	 * Returns null unless overridden, so code that passes this result on to handleCell must allow
	 * a null calculator.
	 */
	protected Calculator createCalculator(ReportSessionIDInfor sessionIDinfo) {
		return null;
	}
	static {
		verifyLicense();
	}

	/**
	 * The license check runs once, when the class is first initialized. Every subclass therefore
	 * depends on it passing.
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
