/*
 * Answers utils_reportlets with a recursive listing of the reportlets folder. The listing is text
 * in JavaScript object-literal form, with unquoted keys and single-quoted values, not strict JSON.
 * Each level lists folders first, then files. Folders carry items with their children, and files
 * carry dir with their encoded path relative to reportlets. A static license check runs at class
 * load.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.file.filetree.FileNode;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CodeUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportletsListCMD extends ActionNoSessionCMD {
	static {
		// Runs once at class initialisation. A failure leaves the class unusable.
		checkReportletsLicense();
	}

	/**
	 * 具体实行的action
	 *
	 * @param req 请求
	 * @param res 响应
	 * @throws Exception 异常
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Closing the writer ends the response, so nothing can be appended after the tree.
		PrintWriter out = WebUtils.createPrintWriter(res);
		StringBuffer sb = buildReportletsTree("reportlets");
		out.print(sb);
		out.flush();
		out.close();
	}

	/**
	 * 当前动作命令
	 *
	 * @return 命令
	 */
	public String getCMD() {
		return "utils_reportlets";
	}

	/**
	 * Returns an empty buffer when listing fails or the folder is empty. A failure is logged, not
	 * thrown. An empty folder therefore appears as items:[].
	 */
	private static StringBuffer buildReportletsTree(String reportletsPath) {
		StringBuffer datas = new StringBuffer();
		FileNode[] nodes = null;
		try {
			nodes = FRContext.getFileNodes().list(reportletsPath);
		} catch (Exception ex) {
			FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
		}
		if (nodes == null || nodes.length == 0) {
			return datas;
		}
		StringBuffer folds = new StringBuffer();
		StringBuffer files = new StringBuffer();
		for (int i = 0; i < nodes.length; i++) {
			FileNode node = nodes[i];
			// Drops the leading reportlets folder and one separator. For example,
			// reportlets/sales/a.cpt becomes sales/a.cpt. This assumes every env path starts with
			// that prefix.
			String nodePath = node.getEnvPath().substring("reportlets".length() + 1);
			if (ComparatorUtils.equals(node.getName(), ".svn")) {
				continue;
			}
			// Folders and files go into separate buffers, so that every folder precedes every file
			// at this level.
			StringBuffer newNode = node.isDirectory() ? folds : files;
			// A comma goes in only before the second and later entries of the same buffer.
			if (newNode.length() > 0) {
				newNode.append(',');
			}
			newNode.append('{');
			newNode.append("text:'").append(CodeUtils.javascriptEncode(node.getName())).append('\'');
			if (!node.isDirectory()) {
				newNode.append(',');
				newNode.append("dir:'").append(CodeUtils.cjkEncode(CodeUtils.javascriptEncode(nodePath))).append('\'');
			} else if (node.isDirectory()) {
				newNode.append(',');
				// Recurses with the child's full env path. Depth is bounded only by the folder
				// tree.
				newNode.append("items:").append('[').append(buildReportletsTree(node.getEnvPath())).append(']');
			}
			newNode.append('}');
		}

		datas.append(folds);
		// Joins the two groups with a comma only when both are non-empty.
		if (folds.length() > 0 && files.length() > 0) {
			datas.append(',');
		}
		datas.append(files);
		return datas;
	}

	/**
	 * Throws when there is no license, or when any matching is*, get*, max* or listed method on
	 * its class is not native. getJSONObject is exempt.
	 */
	private static void checkReportletsLicense() {
		License license = FRCoreContext.getLicense();
        if (null == license) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] checkMethods = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : methods) {
            String mname = m.getName();
            if (!mname.equals("getJSONObject") && (mname.startsWith("is") || mname.startsWith("get")
                    || mname.startsWith("max") || ArrayUtils.contains(checkMethods, mname)) && !Modifier.isNative(m.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
	}
}
