/*
 * BoxElement with no box, no result boxes and no neighbors: index and size are 0 and every other
 * getter returns null. Because both neighbors are null, the inherited writeXML writes nothing.
 * Class loading runs its own copy of the native-method license check, throwing a RuntimeException
 * when the license is missing or fails.
 */
package com.fr.report.core.box;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.core.expand.NeighborElement;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

public class BoxElementFull extends BoxElement {

	// 类加载时校验许可证
	static {
		checkLicense3();
	}

	public int getBEIndex() {
		return 0;
	}

	public BoxElementBox getBEB() {
		return null;
	}

	public Iterator getResultBoxIterator() {
		return null;
	}

	public int getResultBoxSize() {
		return 0;
	}

	/**
	 * Null neighbors make the inherited writeXML skip both its LN and UN tags.
	 */
	public NeighborElement getLeftNE() {
		return null;
	}

	public NeighborElement getUpNE() {
		return null;
	}

	// 许可证对象的取值方法必须是native方法，否则视为非法
	private static void checkLicense3() {
		License license = FRCoreContext.getLicense();
		if (license == null) {
			throw new RuntimeException(
					"No TrialLicense or AuthorizedLicense.");
		}
		// Any public is, get or max method, or one of the five listed names, that is not native
		// fails the check; getJSONObject is skipped.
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
