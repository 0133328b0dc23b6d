/*
 * Abstract base for reports that pass most ResultECReport calls to a wrapped report held in
 * packee. Headers, footers, settings, book, workbook, recalculation and row and column mappings
 * are all delegated to it. Element iteration and XML reading and writing throw
 * UnsupportedOperationException, the shrink hooks do nothing, and filtering always returns false.
 * Loading the class runs the same license check as the other classes here and fails with a
 * RuntimeException if the check does not pass.
 */
package com.fr.report.core;

import com.fr.main.FineBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.CellElement;
import com.fr.report.report.Report;
import com.fr.report.report.ResultECReport;
import com.fr.report.report.ResultReport;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Map;

public abstract class PackedReport implements ResultECReport {
	private static final long serialVersionUID = -1852168617535607450L;
	/**
	 * Each delegating method uses this field without a null check, so it must be set before those
	 * methods are called; only clone allows it to be null.
	 */
	protected ResultECReport packee;

	static {
		verifyPackedReportLicense();
	}

	/**
	 * Stores the given reference itself, so setters called through this wrapper change the same
	 * report the caller passed in.
	 */
	public PackedReport(ResultECReport report) {
		this.packee = report;
	}

	public ResultReport getPackee() {
		return packee;
	}

	@Override
	public ReportHFProvider getFooter(int i) {
		return packee.getFooter(i);
	}

	@Override
	public ReportHFProvider getHeader(int i) {
		return packee.getHeader(i);
	}

	@Override
	public ReportSettingsProvider getReportSettings() {
		return packee.getReportSettings();
	}

	@Override
	public FineBook getBook() {
		return packee.getBook();
	}

	@Override
	public ResultWorkBook getResultWorkBook() {
		return packee.getResultWorkBook();
	}

	@Override
	public void setFooter(int i, ReportHF reportFooter) {
		packee.setFooter(i, reportFooter);
	}

	@Override
	public void setHeader(int i, ReportHF reportHeader) {
		packee.setHeader(i, reportHeader);
	}

	@Override
	public void setReportSettings(ReportSettingsProvider rs) {
		packee.setReportSettings(rs);
	}

	@Override
	public void setResultWorkBook(ResultWorkBook workbook) {
		packee.setResultWorkBook(workbook);
	}

	@Override
	public void recalculate(Report parentReport, Map content) {
		packee.recalculate(parentReport, content);
	}

	@Override
	public int[] getRowMappingArray() {
		return packee.getRowMappingArray();
	}

	@Override
	public int[] getColumnMappingArray() {
		return packee.getColumnMappingArray();
	}

	/**
	 * Always returns true, whatever the wrapped report would report.
	 */
	@Override
	public boolean isElementCaseReport() {
		return true;
	}

	@Override
	public Iterator iteratorOfElementCase() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Returns the argument unchanged without consulting the wrapped report.
	 */
	@Override
	public ResultECReport processWidgetAsImage(ResultECReport r) {
		return r;
	}

	@Override
	public void prepare2ShrinkRealWidthOrHeight4Cell(CellElement ce, int type) {
	}


	@Override
	public void shrinkToFitPaper(Calculator calculator) {
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void readXML(XMLableReader reader) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies the packee reference, so it is replaced with a clone of the wrapped
		// report; after that, the copy and the original no longer share one wrapped object.
		PackedReport report = (PackedReport) super.clone();
		if (packee != null) {
			report.packee = (ResultECReport) packee.clone();
		}
		return report;
	}

	@Override
	public boolean isFiltered(CellElement ce) {
		return false;
	}

	/**
	 * Fails when no license is registered, or when any public is/get/max method or listed name on
	 * the license class, apart from getJSONObject, is not native.
	 */
	private static void verifyPackedReportLicense() {
		License license = FRCoreContext.getLicense();
		if (license == null) {
			throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
		}
		Method[] methods = license.getClass().getMethods();
		String[] methodNames = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
		for (Method m : methods) {
			String methodName = m.getName();
			if (!methodName.equals("getJSONObject")) {
				if (methodName.startsWith("is")
						|| methodName.startsWith("get")
						|| methodName.startsWith("max")
						|| ArrayUtils.contains(methodNames, methodName)) {
					if (!Modifier.isNative(m.getModifiers())) {
						throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
					}
				}
			}
		}
	}
}
