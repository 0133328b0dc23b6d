/*
 * Node in a grid of boxes, linked to left and up lead boxes, left and up parent boxes and child
 * boxes, from which it derives an analysis type from 0 to 3 that getSortType and getGroupType turn
 * into a sort type. getAnalysisType caches its result in analysisInfo, so the links and subclass
 * answers it reads must be in place before its first call. writeXML emits the child BoxElements,
 * then the coordinates of each linked box, then the expand direction. Two shared EMPTY_BEB
 * instances serve as marker values compared by identity. Class loading runs the same license check
 * as BoxElement.
 */
package com.fr.report.core.box;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.core.expand.AnalysisTypeProvider;
import com.fr.stable.ArrayUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public abstract class BoxElementBox implements XMLable, AnalysisTypeProvider {

	// 类加载时校验许可证
	static {
		checkLicense();
	}

	/**
	 * -1 means not yet computed; once it is 0 or more, getAnalysisType returns it unchanged, so
	 * later changes to the links have no effect.
	 */
	private int analysisInfo = -1; // 在analysis以后才有

	public BoxElementBox upLeadBEB = null;

	public BoxElementBox leftLeadBEB = null;

	protected BoxElementBox leftParBEB = null;

	protected BoxElementBox upParBEB = null;

	protected BoxElementBox[] sonBEBs = null;
	
	public BoxElementBox getUpLeadBEB() {
		return upLeadBEB;
	}

	public void setUpLeadBEB(BoxElementBox upLeadBEB) {
		this.upLeadBEB = upLeadBEB;
	}

	public BoxElementBox getLeftLeadBEB() {
		return leftLeadBEB;
	}

	public void setLeftLeadBEB(BoxElementBox leftLeadBEB) {
		this.leftLeadBEB = leftLeadBEB;
	}

	public BoxElementBox getLeftParBEB() {
		return leftParBEB;
	}

	public void setLeftParBEB(BoxElementBox leftParBEB) {
		this.leftParBEB = leftParBEB;
	}

	public BoxElementBox getUpParBEB() {
		return upParBEB;
	}

	public void setUpParBEB(BoxElementBox upParBEB) {
		this.upParBEB = upParBEB;
	}

	public BoxElementBox[] getSonBEBs() {
		return this.sonBEBs;
	}

	public void setSonBEBs(BoxElementBox[] bebsOfSons) {
		this.sonBEBs = bebsOfSons;
	}

	public abstract int getColumnIndex();

	public abstract int getRowIndex();

	public abstract BoxElement[] getSonBoxElement();

	protected abstract int getExpandDirection();

	public Object getCellValue() {
		return null;
	}

	public String getColName4ADHOC() {
		return null;
	}

	public String getColIndex4ADHOC() {
		return null;
	}

	public String getColName4ADHOCGroup() {
		return null;
	}

	public String getColName4ADHOCGroupResult() {
		return null;
	}

	public CellExpandAttr getCellExpandAttr() {
		return null;
	}

	/**
	 * Expanding means more than one child element, or a single child with more than one result
	 * box, or a non-null ADHOC group-result column name; an empty child array means not expanding.
	 */
	private boolean isExpandCell() {
		BoxElement[] bxe = this.getSonBoxElement();
		if (ArrayUtils.isEmpty(bxe)) {
			return false;
		} else {
			if (bxe.length > 1) {
				return true;
			}
			if (bxe[0].getResultBoxSize() > 1) {
				return true;
			}

			if (this.getColName4ADHOCGroupResult() != null) {
				return true;
			}

			return false;
		}

	}

	/**
	 * Bit 1 marks a left-driven cell and bit 2 an up-driven one, 3 meaning both. Example:
	 * expanding cell whose left lead is another box, up lead is itself and up parent is null gives
	 * 1, and it stays 1.
	 */
	public int getAnalysisType() {
		if (analysisInfo >= 0) {
			return analysisInfo;
		}

		// Zero is stored before the parents are asked, so a parent chain that leads back to this
		// box returns 0 instead of recursing without end.
		analysisInfo = 0;
		if (isExpandCell() && leftLeadBEB != BEB_ERROR && upLeadBEB != BEB_ERROR) {
			int expandType = this.getExpandDirection();
			if (leftLeadBEB != this) {
				analysisInfo += 1;
			} else if (this.getLeftParBEB() != null && this.getLeftParBEB().getAnalysisType() > 0) {
				analysisInfo += 1;
				if (expandType == 1) {
					// With expand direction 1 and an analysed left parent, the type jumps straight
					// to 3 and the up-side checks below are skipped.
					analysisInfo = 3;
				}
			}
			if (analysisInfo < 3) {
				if (upLeadBEB != this) {
					analysisInfo += 2;
				} else if (this.getUpParBEB() != null && this.getUpParBEB().getAnalysisType() > 0) {
					analysisInfo += 2;
					if (expandType == 0) {
						analysisInfo = 3;
					}
				}
			}
			// When neither side set a bit, the expand direction decides: 0 gives 1, any other
			// value gives 2.
			if (analysisInfo == 0) {
				if (expandType == 0) {
					analysisInfo += 1;
				} else {
					analysisInfo += 2;
				}
			}
			// The type can be at most 3 here; a box leading itself on both sides never keeps it
			// and is reset to 0.
			if (analysisInfo >= 3 && leftLeadBEB == this && upLeadBEB == this) {
				analysisInfo = 0;
			}
		}
		return analysisInfo;
	}

	/**
	 * Reads analysisInfo directly, so before getAnalysisType has run the value -1 yields 3.
	 * Mapping: 0 gives 3, 1 gives 0, 2 gives 1; 3 gives 0 when only the left lead is another box,
	 * 1 when only the up lead is, otherwise 2.
	 */
	public int getSortType() {
		if (analysisInfo <= 0) {
			return 3;
		} else {
			if (analysisInfo == 3) {
				if (this.upLeadBEB == this && this.leftLeadBEB != this) {
					return 0;
				} else if (this.leftLeadBEB == this && this.upLeadBEB != this) {
					return 1;
				}
			}
			return analysisInfo - 1;
		}
	}

	public int getGroupType(){
		return getSortType();
	}
	
	
	
	
	/**
	 * Placeholder box with zero coordinates, zero expand direction, no children and no XML output;
	 * having no children, it always gets analysis type 0.
	 */
	private static final class EMPTY_BEB extends BoxElementBox {
		public int getColumnIndex() {
			return 0;
		}

		public int getExpandDirection() {
			return 0;
		}

		public int getRowIndex() {
			return 0;
		}

		public BoxElement[] getSonBoxElement() {
			return null;
		}

		public void writeXML(XMLPrintWriter writer) {
		}

		public BoxElementBox[] getSonBEB() {
			return null;
		}
	}
	
	/**
	 * BEB_ERROR as either lead stops getAnalysisType from giving a nonzero type.
	 */
	public static final BoxElementBox BEB_ERROR = new EMPTY_BEB();
    public static final BoxElementBox BEB_SELF_MARK_EXPAND_FORMULA = new EMPTY_BEB();
	
	public void readXML(XMLableReader reader) {
	}

	/**
	 * Children are written inside BEA with their count in len, each wrapped in a BE tag; linked
	 * boxes are written only by their column and row.
	 */
	public void writeXML(XMLPrintWriter writer) {
		BoxElement[] boxs = this.getSonBoxElement();
		if (!ArrayUtils.isEmpty(boxs)) {
			writer.startTAG("BEA").attr("len", boxs.length);
			for (int i = 0, len = boxs.length; i < len; i++) {
				writer.startTAG("BE");
				boxs[i].writeXML(writer);
				writer.end();
			}
			writer.end();
		}

		if (leftLeadBEB != null) {
			writer.startTAG("LSB").attr("col", leftLeadBEB.getColumnIndex()).attr("row", leftLeadBEB.getRowIndex())
					.end();
		}

		if (upLeadBEB != null) {
			writer.startTAG("USB").attr("col", upLeadBEB.getColumnIndex()).attr("row", upLeadBEB.getRowIndex()).end();
		}

		if (leftParBEB != null) {
			writer.startTAG("LPB").attr("col", leftParBEB.getColumnIndex()).attr("row", leftParBEB.getRowIndex()).end();
		}

		if (upParBEB != null) {
			writer.startTAG("UPB").attr("col", upParBEB.getColumnIndex()).attr("row", upParBEB.getRowIndex()).end();
		}

		// Direction 2 writes no ED tag; any other value is written as text.
		if (this.getExpandDirection() != 2) {
			writer.startTAG("ED");
			writer.textNode("" + this.getExpandDirection());
			writer.end();
		}

	}
	
	/**
	 * Shallow copy: the lead, parent and child links are shared with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
    	return (BoxElementBox) super.clone();
    }
	
	// 许可证对象的取值方法必须是native方法，否则视为非法
	private static void checkLicense() {
		License license = FRCoreContext.getLicense();
		if(license == null) {
			throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
		}
		// Same rule as in BoxElement: public is, get and max methods and the five listed names
		// must be native, except getJSONObject.
		Method[] declaredMethodsOfLicense = license.getClass().getMethods();
		String[] targetMethods = new String[] { "signature", "deadline", "companyName", "projectName", "templateEncryptionKey" };
		for (int i = 0; i < declaredMethodsOfLicense.length; i++) {
			Method method = declaredMethodsOfLicense[i];
			String methodName = method.getName();
			if(methodName.equals("getJSONObject")){
				continue;
			}
			if((methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(targetMethods, methodName)) && !Modifier.isNative(method.getModifiers())) {
				throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
			}
		}
		
	}

}
