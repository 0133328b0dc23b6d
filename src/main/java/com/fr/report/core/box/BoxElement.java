/*
 * Abstract cell-side element whose analysis and sort types are read from the box that getBEB
 * returns, and whose XML output records only the column and row of its left and up neighbor
 * elements. Reading XML does nothing, so those neighbor tags are written out but never read back
 * here. Loading the class runs a license check that throws a RuntimeException, which stops class
 * initialization, when no license is present or the license object fails the check.
 */
package com.fr.report.core.box;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.AnalyCellElement;
import com.fr.report.core.expand.NeighborElement;
import com.fr.stable.ArrayUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

public abstract class BoxElement implements NeighborElement, XMLable, Cloneable {

	// 类加载时校验许可证
	static {
		checkLicense();
	}

	abstract public int getBEIndex();

	abstract public BoxElementBox getBEB();

	abstract public Iterator getResultBoxIterator();

	abstract public int getResultBoxSize();

	public int getAnalysisType() {
		return getBEB().getAnalysisType();
	}

	public int getSortType() {
		return getBEB().getSortType();
	}

	/**
	 * 从XML文件中读取，此处不做任何处理.
	 * 
	 * @param reader
	 *            XMLableReader
	 */
	public void readXML(XMLableReader reader) {
		
	}

	/**
	 * 将左、上邻近单元格的位置写到XML文件中
	 * 
	 * @param writer
	 *            : 输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		// The cast expects every neighbor to be an AnalyCellElement; any other NeighborElement
		// type fails with ClassCastException, and a null neighbor just omits its tag.
		AnalyCellElement left = (AnalyCellElement) getLeftNE();
		if(left != null) {
		    writer.startTAG("LN").attr("col", left.getColumn()).attr("row", left.getRow()).end();
		}
		
		// Same handling for the upper neighbor, written after the left one, so an element with
		// both always emits LN before UN.
		AnalyCellElement up = (AnalyCellElement)getUpNE();
		if(up != null) {
		    writer.startTAG("UN").attr("col", up.getColumn()).attr("row", up.getRow()).end();
		}

	}
	
	/**
	 * BoxElement implements Cloneable, so this is Object's shallow copy and referenced objects are
	 * shared with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
    	return super.clone();
    }

	// 许可证对象的取值方法必须是native方法，否则视为非法
    private static void checkLicense() {
		// Runs once, from the static initializer, before any BoxElement can be used.
		License license = FRCoreContext.getLicense();
		if (license == null) {
			throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
		}
		// getMethods lists all public methods, inherited ones included; each whose name starts
		// with "is", "get" or "max", or equals one of the five listed names, must be native or the
		// check throws. getJSONObject is the single exemption.
		Method[] declaredMethodsOfLicense = license.getClass().getMethods();
		String[] targetMethods = new String[] { "signature", "deadline",
				"companyName", "projectName", "templateEncryptionKey" };
		for (int i = 0; i < declaredMethodsOfLicense.length; i++) {
			Method method = declaredMethodsOfLicense[i];
			String methodName = method.getName();
			if (methodName.equals("getJSONObject")) {
				continue;
			}
			if ((methodName.startsWith("is") || methodName.startsWith("get")
					|| methodName.startsWith("max") || ArrayUtils.contains(
					targetMethods, methodName))
					&& !Modifier.isNative(method.getModifiers())) {
				throw new RuntimeException("Illegal license object "
						+ license.getClass().getName() + ".");
			}
		}

	}

}
