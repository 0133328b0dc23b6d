package com.fr.report.core.expand;
import com.fr.cache.list.IntList;
import com.fr.calculate.cell.BEProvider;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.calculate.cell.CellProvider;
import com.fr.data.impl.RowsDataModel;
import com.fr.exception.ClassCastWithDeathCycleExcption;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataColumn;
import com.fr.general.data.TableDataException;
import com.fr.interruption.CalculationScene;
import com.fr.interruption.Condition;
import com.fr.interruption.Conditions;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.performance.anno.Monitor;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.core.sheet.SheetExecutor;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.Primitive;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowLocation;
import com.fr.stable.script.LocationDim;
import com.fr.stable.script.Node;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 单元格方式执行
 */
@Monitor(
		key = "se"
)
@EnableMetrics
public class CellSheetExecutor extends SheetExecutor {
	private GenealogyNode[][] familyGrid;

	private BoxSlot[][] boxGrid;

	private BoxCellGrid cellGrid;
	public static final CalculatorKey PE_CC_LIST;
	private Map<CellKey, List> childBesCache = new HashMap<>();

	private class CellKey {
		BoxCEProvider boxProvider;
		TemplateCellElement cellElement;

		public CellKey(BoxCEProvider boxProvider, TemplateCellElement cellElement) {
			this.boxProvider = boxProvider;
			this.cellElement = cellElement;
		}

		@Override
		public boolean equals(Object o) {
			// Equality is by instance identity, so equal but separate providers or cells make
			// different keys.
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			CellKey cellKey = (CellKey) o;

			return boxProvider == cellKey.boxProvider && cellElement == cellKey.cellElement;

		}

		@Override
		public int hashCode() {
			int result = boxProvider != null ? boxProvider.hashCode() : 0;
			result = 31 * result + (cellElement != null ? cellElement.hashCode() : 0);
			return result;
		}
	}

	/**
	 * 解析<code>ColumnRow</code>所表示的值，如果找到，返回此值，否则返回NULL
	 * 
	 * @param cr
	 *            坐标
	 * @param param
	 *            参数
	 * @return 此位置的值
	 */
	protected Object resolveCRValue(ColumnRow cr, CalculatorProvider param) {
		// 取单元格的值，肯定是要从当前格子开始，不可能从模板格开始
		BoxCell boxCell = findBoxCE(cr);

		if (boxCell != null) {
			return boxCell.getValue();
		}

		return null;
	}


	/**
	 * Only adjacent equal values are merged. Values [a,a,b,a] with mark [1,2,3,4] give values
	 * [a,b,a] and marks [[1,2],[3],[4]]. Empty input gives an empty FArray and an empty box list.
	 */
	public static Object fn_gmark_rebuild_result(Object[] values, int[] mark,
			LinkedBoxElement be, BoxFactory boxFactory) {
		List resultValues=new ArrayList();
		List marks=new ArrayList();
		
		Object lastValue=null;
		IntList sub_mark=new IntList();
		for(int i=0,len=values.length;i<len;i++){
			Object v=values[i];
			if(i==0){
				lastValue=v;
				resultValues.add(v);
				sub_mark.add(mark[i]);
			} else{
				if(ComparatorUtils.equals(lastValue, v)){
					sub_mark.add(mark[i]);
				} else{
					marks.add(sub_mark.toArray());
					lastValue=v;
					resultValues.add(v);
					sub_mark.clear();
					sub_mark.add(mark[i]);
				}
			}
		}
		marks.add(sub_mark.toArray());
		
		// be.resultBoxes：带result ，必须建立
		if (be != null && be.resultBoxes == null) {
			List boxCEs = new ArrayList();
			for (int i = 0, j = resultValues.size(); i < j; i++) {
				boxCEs.add(boxFactory.createBoxCEExtend((int[]) marks.get(i), Primitive.NULL, be));
			}
			be.resultBoxes = boxCEs;
		}
		
		return new FArray(resultValues);
	}

	public static Object fn_smark_rebuild_result(Object[] args, int[] mark,
			LinkedBoxElement linkedBoxEle, BoxFactory boxFactory) {
		List resultValues=new ArrayList();
		
		for (Object arg : args) {
			resultValues.add(arg);
		}
		
		// The number of boxes follows the length of mark, not the number of args. Each box gets a
		// single mark entry.
		if (linkedBoxEle != null && linkedBoxEle.resultBoxes == null) {
			List boxCEs = new ArrayList();
			for (int i = 0, j = mark.length; i < j; i++) {
				boxCEs.add(boxFactory.createBoxCEExtend(new int[]{mark[i]}, Primitive.NULL, linkedBoxEle));
			}
			linkedBoxEle.resultBoxes = boxCEs;
		}
		
		return new FArray(resultValues);
	}

	
	/**
	 * 返回dc的第几列
	 * @param node
	 * @param rs
	 * @param calculator
	 */
	public static int fn_cc_column_index(Node node, DataModel rs, Calculator calculator){
		int columnIndex = Integer.MIN_VALUE;
		try{
			if(node != null){
				Object eleName = calculator.evalValue(node);
				if(eleName instanceof Number){
					// A numeric argument is a 1-based column number, so 3 means column index 2. A
					// name that matches no column, or an evaluation error, falls through to
					// Integer.MIN_VALUE.
					columnIndex = ((Number)eleName).intValue()-1;
				} else if(eleName != null) {
					String colName = eleName.toString();
					try {
						int colCount = rs.getColumnCount();
						for(int j=0;j<colCount;j++) {
							if(ComparatorUtils.tableDataColumnNameEquals(colName, rs.getColumnName(j))) {
								return j;
							}
						}
					} catch (TableDataException e) {
						FineLoggerFactory.getLogger().error(e.getMessage(), e);
					}
				}
			}
		} catch(UtilEvalError err){
			String errMsg = "error happens at calculate formula\nformula expression is " + node + "\nerror message is " + err.getMessage();
			FineLoggerFactory.getLogger().error(errMsg, err);
		}
		return columnIndex;
	}

	/**
	 * 找box
	 * @param cr
	 */
	private BoxCell findBoxCE(ColumnRow cr) {
		BoxCell boxCell = null;
		BoxCell curBox = null;
		// The formula's current cell takes priority. The pushed calculation context is used only
		// when no cell is located.
		if ((curBox = findCurrentBox()) != null) {
			//首先看看是否能找当前格子
			boxCell = findMatchingBox(curBox, cr);
		} else {
			//再找停在哪个link
			//这个是当前公式格的上or左，而不是这个格子的elementTable的上or左
			//再看看能不能往上找到大格
			CalcContext curPE = current_cc_PE();
			if (curPE instanceof BoxCell) {
				boxCell = findMatchingBox((BoxCell)curPE, cr);
			} else if(curPE instanceof LinkedBoxElement) {
				boxCell = findMatchingBoxInElement((LinkedBoxElement)curPE, cr);
			}
		}

		return boxCell;
	}
	
	/**
	 * The left parent is searched before the up parent.
	 */
	private static BoxCell findMatchingBoxInElement(LinkedBoxElement linkedBoxElement, ColumnRow cr) {
		BoxCell boxCell;
		boxCell = findMatchingBox((BoxCell) linkedBoxElement.leftPE, cr);
		if (boxCell != null) {
			// 找到了
			return boxCell;
		}
		boxCell = findMatchingBox((BoxCell) linkedBoxElement.upPE, cr);
		if (boxCell != null) {
			return boxCell;
		}
		return null;
	}

	private static BoxCell findMatchingBox(BoxCell box, ColumnRow cr) {
		if (box == null) {
			return null;
		}
		// Checks the box's own template cell first. Then it searches the whole left parent chain
		// before any up parent.
		LinkedBoxElement parentBE = box.getBeFrom();
		CellElement ce = parentBE.get_ce_from();
		if (ce.getColumn() == cr.column && ce.getRow() == cr.row) {
			return box;
		}
		return findMatchingBoxInElement(parentBE, cr);
	}
	
	/**
	 * 收集当前计算位置各上级格子的结果序号
	 */
	private Map collectAncestorResults() {
		HashMap map = new HashMap();
		CalcContext curPE = current_cc_PE();
		if (curPE instanceof BoxCell) {
			collectFromBox((BoxCell) curPE, map);
		} else if (curPE instanceof LinkedBoxElement) {
			collectFromBlock((LinkedBoxElement) curPE, map);
		} else {
			BoxCell boxCell = findCurrentBox();
			if(boxCell != null){
				collectFromBox(boxCell, map);
			}
		}
		return map;
	}

	private void collectFromBlock(LinkedBoxElement be, Map map) {
		collectFromBox((BoxCell) be.leftPE, map);
		collectFromBox((BoxCell) be.upPE, map);
	}

	private void collectFromBox(BoxCell box, Map map) {
		if (box == null) {
			return;
		}
		// Records each ancestor cell, with its span, mapped to the result index the current
		// position belongs to.
		int markIndex = box.get_result_index();
		if (box.getBeFrom() == null) {
			return;
		}
		CellElement ce = box.getBeFrom().get_ce_from();
		map.put(ColumnRow.valueOf(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan()), new Integer(markIndex));
		collectFromBlock(box.getBeFrom(), map);
	}
	
	/**
	 * A location dim inside a source cell overrides the inherited index. Without one, the
	 * inherited index is used, or 0 when there is none.
	 */
	private static int[] computeResultIndexes(ColumnRowLocation cl, Map map, List from) {
		LocationDim[] dims = cl == null ? new LocationDim[0] : cl.getDims();
		int[] sourceIndexes = new int[from.size()];
		int len = sourceIndexes.length;
		for (int i = 0; i < len; i++) {
			sourceIndexes[i] = 0;
			LocationDim curDim = null;
			ColumnRow columnRow = (ColumnRow) from.get(i);
			for (int k = 0, n = dims.length; k < n; k++) {
				if (columnRow.contains(dims[k].getColumnrow())) {
					curDim = dims[k];
					break;
				}
			}
			Integer source = (Integer) map.get(columnRow);
			if (curDim == null) {
				if (source != null) {
					sourceIndexes[i] = source.intValue();
				}
			} else {
				applyLocationDim(sourceIndexes, i, curDim, source);
			}
		}
		return sourceIndexes;
	}
	
	private static void applyLocationDim(int[] sourceIndexes, int i, LocationDim curDim, Integer source) {
		int base = source == null ? 0 : source.intValue();
		// Op 1 offsets forward and op 2 offsets backward from the inherited index. Otherwise an
		// index of 0 keeps the inherited index, and any other index is absolute.
		switch (curDim.getOp()) {
			case 1:
				sourceIndexes[i] = base + curDim.getIndex();
				break;
			case 2:
				sourceIndexes[i] = base - curDim.getIndex();
				break;
			default:
				if (curDim.getIndex() == 0) {
					sourceIndexes[i] = base;

				} else {
					sourceIndexes[i] = curDim.getIndex();
				}
		}

		// A computed index of 0 would mean "every result" in getChildBeList, so it becomes
		// Integer.MAX_VALUE, which is past any result count and selects nothing. Example: current
		// index 3, op 2 with index 3 gives 0, stored as MAX_VALUE.
		if (sourceIndexes[i] == 0) {
			sourceIndexes[i] = Integer.MAX_VALUE;
		}
	}

	/**
	 * 在判断的时候，如果没有上,则默认认为上是当前格子的上一个，而不是所在结果span大格的上一个
	 * 
	 * @param loopMarkArray
	 * @param befrom
	 *            左或上(boxCE)的list,必须是整体变化才有作用
	 * @param isLeft
	 */
	List<LinkedBoxElement> cc_be_array_from_one_side(
			int[] loopMarkArray, List<LinkedBoxElement> befrom, boolean isLeft) {
		// When all marks are 0, no position is fixed, so the input list is returned unchanged.
		boolean judgeAll = true;
		for (int i = 0; i < loopMarkArray.length; i++) {
			if (loopMarkArray[i] != 0) {
				judgeAll = false;
				break;
			}
		}
		if(judgeAll){
			return befrom;
		}
		if (befrom.size() < 1) {
			return befrom;
		}
		boolean isFound = true;
		GenealogyNode[] parentsPath = null;
		for (int col = 0; col < befrom.size(); col += 1) {
			BoxCell curPE;
			try {
				if (isLeft) {
					curPE = (BoxCell) befrom.get(col).leftPE;
				} else {
					curPE = (BoxCell) befrom.get(col).upPE;
				}
			} catch (ClassCastException e) {
				// 这个异常应该出现的情况: 比如A1是B2的父亲, 而现在有个单元格A0, A0和B2是起始位置一样的成对单元格, 而A0在B2的左面, 
				// 如果用C1作为axis寻找B2, 则要先找到A0, A0找不到parent,只能找A1 了
				ColumnRow samCR = befrom.get(col).getColumnRowFrom();
				String msg = InterProviderFactory.getProvider().getLocText("Fine-Engine_NS_Exception_DeathCircle_Class_Cast") + samCR;
				String frontMsg = InterProviderFactory.getFrontProvider().getLocText("Fine-Engine_NS_Exception_DeathCircle_Class_Cast") + samCR;
				throw new ClassCastWithDeathCycleExcption(calculator, msg, frontMsg);
			}
			// The last mark entry belongs to the cell itself, so only the ancestor entries from
			// length-2 down are checked. Each loop step moves one level up the parent chain.
			for (int i = loopMarkArray.length - 2; i >= 0; i--) {
				// [3,0]的话，因为有普通单元格或左，所以如果找不到结果就跳过去
				if (loopMarkArray[i] == 0 || curPE != null) {
					// 如果BoxCE没有左/上，就当作有0结果，继续
					if (curPE != null) {
						if (isLeft) {
							curPE = (BoxCell) curPE.getBeFrom().leftPE;
						} else {
							curPE = (BoxCell) curPE.getBeFrom().upPE;
						}
					}
					continue;
				}
				// 顺着拿为空，所以不用继续了
				isFound = false;
				break;
			}
			// Only the first element whose chain has a parent at every nonzero mark supplies the
			// path. The list is then rebuilt from the top of that path.
			if (isFound) {
				parentsPath = getParentsPath(befrom.get(col), isLeft);
				break;
			}
			isFound = true;
		}
		if (parentsPath == null) {
			return new ArrayList<LinkedBoxElement>();
		}
		return getBeArrayFromPath(parentsPath, loopMarkArray, isLeft);
	}

	List<LinkedBoxElement> getBeArrayFromPath(GenealogyNode[] parentsPath,
			int[] loopMarkArray, boolean isLeft) {
		int[] loopMarkReal = new int[loopMarkArray.length]; // 实际循环的数据行列号
		ArrayList befrom = new ArrayList();
		fillPathIndexes(parentsPath, loopMarkReal, loopMarkArray, befrom, 0, isLeft);
		return befrom;
	}

	private void fillPathIndexes(GenealogyNode[] parentsPath, int[] loopMarkReal, int[] loopMarkArray,
                                 List befrom, int index, boolean isLeft) {
		if (index < loopMarkArray.length - 1) {
			// After this recursion, loopMarkReal holds every mark except the last, and the last
			// entry stays 0. The last level is not indexed here.
			loopMarkReal[index] = loopMarkArray[index];
			fillPathIndexes(parentsPath, loopMarkReal, loopMarkArray, befrom, index + 1, isLeft);
		} else {
			// 计算到最后一层，需要关心它的序列号了
			List tempBE = getBeFromPathSpecific(parentsPath, loopMarkReal, isLeft);
			befrom.addAll(tempBE);
		}
	}

	List getBeFromPathSpecific(GenealogyNode[] parentsPath, int[] loopMarkReal, boolean isLeft) {
		// The path and the marks must have one entry per level.
		if (parentsPath.length != loopMarkReal.length) {
			throw new ArrayIndexOutOfBoundsException("wrong length during searching be");
		}
		GenealogyNode temp = parentsPath[0];
		Condition condition = Conditions.get(CalculationScene.BECAL);
		List<LinkedBoxElement> fromBes = getSlotElements(temp);
		List returnList = new ArrayList();
		List tempBE = collectBesAlongPath(fromBes, parentsPath, loopMarkReal, 0, isLeft, condition, 0);
		if (tempBE != null) {
			returnList.addAll(tempBE);
		}
		return returnList;
	}

	private List collectBesAlongPath(List sourceBes, GenealogyNode[] parentsPath, int[] loopMarkReal,
                                     int posPathIndex, boolean isLeft, Condition<Integer> condition, int befromSize) {
		if (posPathIndex < parentsPath.length - 1) {
			int rowIndex = loopMarkReal[posPathIndex];
			GenealogyNode TEBE = parentsPath[posPathIndex + 1];
			List nextBEArray = getChildBeList(sourceBes, TEBE, rowIndex, isLeft);
			// If any level selects no children, the whole path yields nothing.
			if (nextBEArray == null || nextBEArray.size() == 0) {
				return null;
			}
			// The memory check runs only when the list has grown by more than 255 since the
			// previous check. This keeps the check from running on every level.
			if (nextBEArray.size() - befromSize > 255) {
				condition.setMetric(nextBEArray.size());
				checkMemoryOrRelease(condition);
				befromSize = nextBEArray.size();
			}

			return collectBesAlongPath(nextBEArray, parentsPath, loopMarkReal, posPathIndex + 1, isLeft, condition, befromSize);
		}
		List befrom = new LinkedList();
		befrom.addAll(sourceBes);
		return befrom;
	}

	List getChildBeList(List sourceBes, GenealogyNode childTE, int rowIndex, boolean isLeft) {
		if (sourceBes == null || sourceBes.size() == 0) {
			return null;
		} else if (sourceBes.size() == 1) {
			return getChildBeList((LinkedBoxElement) sourceBes.get(0), childTE, rowIndex, isLeft);
		} else {
			// 不确定的索引，循环查找-所有的子孙节点
			List childBes = new LinkedList();
			Iterator iter = sourceBes.iterator();
			while (iter.hasNext()) {
				LinkedBoxElement parentBE = (LinkedBoxElement) iter.next();
				List tempChildBes = getChildBeList(parentBE, childTE, rowIndex, isLeft);
				if (tempChildBes != null) {
					childBes.addAll(tempChildBes);
				}
			}
			return childBes;
		}
	}

	List getChildBeList(LinkedBoxElement parentBe, GenealogyNode child, int rowIndex, boolean isLeft) {
		// rowIndex是相对index
		int childSeq = rowIndex;
		// rowIndex is 1-based, and a negative value counts back from the end. With 5 result boxes,
		// -1 selects box 5 and -2 selects box 4. A value of -6 or lower returns null.
		if (childSeq < 0) {
			childSeq += parentBe.resultBoxes.size() + 1;
			if (childSeq < 1) {
				return null;
			}
		}
		if (childSeq < 0) {
			return null;
		}
		if (parentBe.resultBoxes.size() < childSeq) {
			return null;
		}
		// An index of 0 gathers the children of every result box, not one box.
		if (rowIndex == 0) {
			LinkedList returnList = new LinkedList();
			for (BoxCell cc : parentBe.resultBoxes) {
				returnList.addAll(getCachedChildBes(cc, child, isLeft));
			}
			return returnList;
		}
		BoxCell ce = parentBe.resultBoxes.get(childSeq - 1);
		return getCachedChildBes(ce, child, isLeft);
	}

	private List getCachedChildBes(BoxCell ce, GenealogyNode child, boolean isLeft) {
		// Only the left direction is supported. Up lookups throw.
		if (!isLeft) {
			throw new UnsupportedOperationException("isLeft must be true now");
		}
		if (CellNameSpaces.isChildBeCacheEnabled()) {
			// The key compares the box and template cell by identity. The cached list is returned
			// as is, so callers must not modify it.
			CellKey key = new CellKey(ce, child.cellElement);
			List childBes = childBesCache.get(key);
			if (childBes != null) {
				return childBes;
			}
			childBes = collectChildBes(ce, child);
			childBesCache.put(key, childBes);
			return childBes;
		}
		return collectChildBes(ce, child);

	}

	private List collectChildBes(BoxCell ce, GenealogyNode child) {
		List sourceBes = ce.getLeftSonBes();
		List childBes = new LinkedList();
		for (int i = 0; i < sourceBes.size(); i++) {
			LinkedBoxElement childBE = (LinkedBoxElement) sourceBes.get(i);
			if (childBE.elementTable.cellElement == child.cellElement) {
				childBes.add(childBE);
			}
		}
		return childBes;
	}

	GenealogyNode getFamilyMember(BEProvider boxOrBE) {
		CellProvider ce = boxOrBE.get_ce_from();
		return getFamilyMember(ce.getRow(), ce.getColumn());
	}

	GenealogyNode getFamilyMember(int row, int column) {
		// The grid is indexed row first, then column.
		return familyGrid[row][column];
	}

	private List<LinkedBoxElement> getSlotElements(GenealogyNode node) {
		return boxGrid[node.cellElement.getRow()][node.cellElement.getColumn()].linkedElements;
	}

	/**
	 * Follows left or up parents to the topmost context and returns its linked element.
	 */
	LinkedBoxElement getAncestor(CalcContext childPE, boolean isLeft) {
		if(isLeft){
			if(childPE.getLeftPE() != null) {
				return getAncestor(childPE.getLeftPE(), isLeft);
			}
		} else {
			if(childPE.getUpPE() != null) {
				return getAncestor(childPE.getUpPE(), isLeft);
			}
		}

		if (childPE instanceof BoxCell) {
			return ((BoxCell) childPE).getBeFrom();
		} else if (childPE instanceof LinkedBoxElement) {
			return (LinkedBoxElement) childPE;
		} else {
			throw new ClassCastException("be");
		}
	}

	GenealogyNode[] getParentsPath(LinkedBoxElement boxOrBE, boolean isLeft) {
		ArrayList pathArray = new ArrayList();
		return buildParentsPath(boxOrBE, isLeft, pathArray);
	}

	/**
	 * 获取从最上级到当前的模板格路径
	 * @param childPE
	 * @param isLeft 如果为真取leftPe否则取upPE
	 * @param pathArray
	 */
	private GenealogyNode[] buildParentsPath(CalcContext childPE, boolean isLeft, List pathArray) {
		LinkedBoxElement childBE = null;
		if (childPE instanceof BoxCell) {
			childBE = ((BoxCell) childPE).getBeFrom();
		} else if (childPE instanceof LinkedBoxElement) {
			childBE = (LinkedBoxElement)childPE;
		}
		if (childBE == null) {
			throw new ClassCastException(childPE + " can't cast to BoxCE or BE");
		}
		GenealogyNode familyMember = getFamilyMember(childBE);
		pathArray.add(familyMember);
		if(isLeft){
			if(childPE.getLeftPE() != null) {
				return buildParentsPath(childPE.getLeftPE(), isLeft, pathArray);
			}
		} else {
			if(childPE.getUpPE() != null) {
				return buildParentsPath(childPE.getUpPE(), isLeft, pathArray);
			}
		}
		// The path is collected from the cell upward and then reversed, so index 0 is the topmost
		// ancestor.
		Collections.reverse(pathArray);
		return (GenealogyNode[]) (GenealogyNode[]) pathArray.toArray(new GenealogyNode[pathArray.size()]);
	}

	/**
	 * 从最末一级向前找,最后一级按实数索引,其它向前计数
	 * @param loopMarkArray
	 * @param befrom 左或上(boxCE)的list
	 * @param isLeft
	 */
	List<LinkedBoxElement> cc_be_array_from_one_side_trackFromTail(
			int[] loopMarkArray, List<LinkedBoxElement> befrom, boolean isLeft) {
		boolean judgeAll = true;
		for (int i = 0; i < loopMarkArray.length; i++) {
			if (loopMarkArray[i] != 0) {
				judgeAll = false;
				break;
			}
		}
		if(judgeAll){
			return befrom;
		}
		List result = new ArrayList();
		boolean isFound = true;
		// Unlike cc_be_array_from_one_side, this keeps every element whose ancestors match, not
		// just the first one.
		for (int col = 0, colLen = befrom.size(); col < colLen; col += 1) {
			BoxCell curPE;
			if (isLeft) {
				curPE = (BoxCell) befrom.get(col).leftPE;
			} else {
				curPE = (BoxCell) befrom.get(col).upPE;
			}
			for (int i = loopMarkArray.length - 2; i >= 0; i--) {
				// --对于left向上拿
				if (loopMarkArray[i] == 0
						|| (curPE != null && (curPE.get_result_index() == loopMarkArray[i] || curPE
								.get_result_index()
								- curPE.getBeFrom().resultBoxes.size() - 1 == loopMarkArray[i]))) {
					if (curPE != null) {
						if (isLeft) {
							curPE = (BoxCell) curPE.getBeFrom().leftPE;
						} else {
							curPE = (BoxCell) curPE.getBeFrom().upPE;
						}
					}
					continue;
				}
				// --顺着拿为空，所以不用继续了
				isFound = false;
				break;
			}
			if (isFound) {
				result.add(befrom.get(col));
			}
			isFound = true;
		}

		return result;
	}

	/**
	 * 返回该位置的所有扩展元素
	 * 
	 * @param curCR
	 */
	List<LinkedBoxElement> cc_be_list_all(ColumnRow curCR) {
		BoxSlot cell = getCellOrEmpty(curCR, false);
		return cell.listLinkedElements();
	}

	/**
	 * Return last cc_pe pushed.
	 * 
	 * @return CalcContext
	 */
	public CalcContext current_cc_PE() {
		// Returns the most recently pushed context. An empty or absent list, or an entry that is
		// not a CalcContext, gives null.
		LinkedList list = (LinkedList) calculator.getAttribute(PE_CC_LIST);
		if (list != null && list.size() > 0) {
			try {
				return (CalcContext) list.getLast();
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 返回最后一次经过的BE
	 */
	public LinkedBoxElement last_cur_cc_BE() {
		LinkedList ccList = (LinkedList) calculator.getAttribute(PE_CC_LIST);
		// Scans from the newest entry, so the nearest enclosing element wins.
		for (int i = ccList.size() - 1; i >= 0; i -= 1) {
			if (ccList.get(i) instanceof LinkedBoxElement) {
				return (LinkedBoxElement) ccList.get(i);
			}
		}
		return null;
	}


	/**
	 * 找当前单元格
	 */
	private BoxCell findCurrentBox() {
		ColumnRow curCR = calculator.getLocator().getCurrent();
		if(curCR == null){
			return null;
		}
		BoxCell boxCell = cellGrid.getCell(curCR.row, curCR.column);
		return boxCell;
	}


	/**
	 * 取数据集某一列在当前计算位置对应的值
	 */
	protected Object resolveAnDSColumn(String lastName, TableDataColumn dsc) {
		DataModel resultSet = __us_name2ResultSet(lastName);
		try {
			if (resultSet == null || resultSet.getColumnCount() == 0 || resultSet.getRowCount() == 0) {
				return null;
			}
		} catch (TableDataException e) {
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
			return null;
		}
		CalcContext curPE = current_cc_PE();
		int[] rows;
		RowsDataModel rdm;
		// 锚点查询
		if ((rdm = (RowsDataModel) calculator.getAttribute(RowsDataModel.KEY)) != null
				&& resultSet == rdm.getDataModel()) {
			rows = ((RowsDataModel) calculator.getAttribute(RowsDataModel.KEY)).getRows();
		} else {
			if (curPE instanceof BoxCell) {
				rows = cc_ce_source((BoxCell) curPE, resultSet);
			} else {
				rows = cc_be_source((LinkedBoxElement) curPE, resultSet);
			}
		}

		if (rows == null) {
			return null;
		}
		int col = dsc.getColumnIndex(resultSet, calculator);
		Object v;
		Object[] vs = new Object[rows.length];
		for (int i = 0, len = rows.length; i < len; i++) {
			try {
				// A row that fails to read is logged and left null in the result.
				vs[i] = resultSet.getValueAt(rows[i], col);
			} catch (TableDataException e) {
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
			}
		}
		if (vs.length == 0) {
			return null;
		}
		// A single row yields a plain value, and several rows yield an FArray.
		if (vs.length == 1) {
			v = vs[0];
		} else {
			v = new FArray(vs);
		}

		return v;
	}

	public List<BoxCell> resolveBoxColumnRow(ColumnRow cr, BoxCell startBox) {
		HashMap<ColumnRow, Integer> sourceMap = new HashMap<>();
		if (startBox != null) {
			collectFromBox(startBox, sourceMap);
		}
		List<BoxCell> boxCells = resolveColumnRow(cr, sourceMap);
		return boxCells;
	}

	private static List<BoxCell> findResultBoxes(CalcContext pe, ColumnRow cr) {
		return isMissingArgument(pe, cr) ? null : findResultBoxesFromSelfOrParents(pe, cr);
	}

	private static boolean isMissingArgument(CalcContext pe, ColumnRow cr) {
		// A null context ends the recursion at the top of the parent chain.
		return pe == null || cr == null;
	}

	private static List<BoxCell> findResultBoxesFromSelfOrParents(CalcContext pe, ColumnRow cr) {
		return cr.equals(pe.getColumnRowFrom()) ? pe.getResultBoxCE() : findResultBoxesFromParents(pe, cr);
	}

	// 先沿左父格查找，找不到再沿上父格查找
	private static List<BoxCell> findResultBoxesFromParents(CalcContext pe, ColumnRow cr) {
		List<BoxCell> boxCells;
		return (boxCells = findResultBoxes(pe.getLeftPE(), cr)) == null
				? findResultBoxes(pe.getUpPE(), cr) : boxCells;
	}
}
