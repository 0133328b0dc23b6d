/*
 * Folds a range of units along one axis of a computed page worksheet into blocks of repeatSpan
 * units and lays the blocks side by side along the other axis, repeating the opposite range once
 * per block. expandPage maps template indexes to grid positions through the AxisAccessor, copies
 * the sheet with zero-size units inside the selected range removed, then expandCells sizes a new
 * sheet and routes each cell by whether its primary index falls before, inside or after the range.
 * Some derived cells are collected in lists and stretched across all blocks by groupAndLayout
 * after routing. expandPageByRange is a second path that treats the whole opposite axis as one
 * block width and keeps hidden units. Working state for expandPage lives in instance fields
 * written during the call, and loading the class runs a license check that can throw.
 */
package com.fr.report.core.expand;

import com.fr.base.DynamicUnitList;
import com.fr.cache.list.IntList;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellHelper;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cellcase.CellElementCaseHelper;
import com.fr.report.cellcase.DefaultCellCase;
import com.fr.report.core.expand.CellSheetExecutor.AbstractCellProcessor;
import com.fr.report.core.expand.CellSheetExecutor.BoxCellGrid;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.stable.WorkSheetAttr;
import com.fr.report.worksheet.PageRWorkSheet;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PageRepeatExpander {
	//判断横向还是纵向重复
	private boolean horizontal;
	
	/**
	 * Width of one block in primary units; maxCount when positive, else derived from count, and -1
	 * when neither is positive.
	 */
	private int repeatSpan;//每一单元格跨度
	/**
	 * Primary range bounds; first template indexes, then replaced by grid positions, and endIndex
	 * is later lowered by the number of removed hidden units.
	 */
	private int startIndex;
	private int endIndex;
	/**
	 * Opposite range bounds, mapped to grid positions the same way; hasSpanningExpandCell reads
	 * them before that mapping.
	 */
	private int oppoStartIndex;
	private int oppoEndIndex;
	private boolean hasExtendableSpan;//选择的那一列/行的扩展性是否扩展，若扩展且那一列/行的所有合并单元格都包含在重复节中
	/**
	 * Computed as (endIndex - startIndex) / repeatSpan + 1, so range 0..9 with span 4 gives 3
	 * blocks.
	 */
	private int repeatCount;
	/**
	 * Also the stride by which every later block is shifted along the opposite axis.
	 */
	private int oppoSpan;//重复节内对立方向的单元格跨度
	/**
	 * Computed as (endIndex - startIndex + 1) % repeatSpan; range 0..9 with span 4 gives 2, so the
	 * last block has two filled units and fillBlankCells covers the other two.
	 */
	private int remainder;//不够最后重复的单元格数量
	/**
	 * Zero entries of rowVisible and columnVisible, subtracted from the range ends once those
	 * units are gone.
	 */
	private int hiddenRowCount;
	private int hiddenColumnCount;
	
	//对应行或列是否隐藏，1：未隐藏，0：已隐藏
	private int[] rowVisible;
	/**
	 * Indexed by row or column number of the incoming sheet; built in copyVisibleCells, which must
	 * run before countZeros reads either mask.
	 */
	private int[] columnVisible;
	
	/**
	 * Leading cells inside the opposite range, collected when hasExtendableSpan is false and
	 * stretched by groupAndLayout after all cells are routed.
	 */
	private List<CellElement> repeatedCells = new ArrayList<CellElement>();
	/**
	 * Trailing counterpart of repeatedCells, laid out the same way after blanks are filled.
	 */
	private List<CellElement> blankCells = new ArrayList<CellElement>();
	
	/**
	 * Returns the incoming sheet unchanged when the mapped bounds coincide, when no positive span
	 * exists, or when the range gives one block; otherwise a new sheet. Direction 0 sets
	 * horizontal, in which the primary range selects rows.
	 */
	public PageRWorkSheet expandPage(PageRWorkSheet worksheet, WorkSheetAttr currentElement, BoxCellGrid grid, AbstractCellProcessor context, TemplateElementCase elementCase) {
		
		AxisAccessor axisAccessor = context.getLayoutHelper();
		byte repeatDirect = currentElement.getDirection();
		horizontal = (repeatDirect == 0);
		
		// Resolved first; gives grid positions whose template index appears in the copy attribute.
		IntList idxToCopy = parseIndexesToCopy(currentElement, 
				axisAccessor.getPrimaryIndexes(grid));
		
		startIndex = currentElement.getStartIndex();//起始位置
		endIndex = currentElement.getEndIndex();//结束位置
		
		oppoStartIndex = currentElement.getOppoStartIndex();
		oppoEndIndex = currentElement.getOppoEndIndex();
		
		// Needs horizontal set above, and runs while the opposite bounds still hold template
		// indexes, so it matches a template cell's own row or column span.
		hasExtendableSpan = hasSpanningExpandCell(elementCase, repeatDirect);
		
		startIndex = axisAccessor.primaryPosition(grid, startIndex, true);
		endIndex = axisAccessor.primaryPosition(grid, endIndex, false);
		
		// Equal bounds leave nothing to fold, so the sheet goes back before any copy is made.
		if (startIndex == endIndex) {
			return worksheet;// 不用重复
		}
		
		oppoStartIndex = axisAccessor.secondaryPosition(grid, oppoStartIndex, true);
		oppoEndIndex = axisAccessor.secondaryPosition(grid, oppoEndIndex, false);
		
		// 重复跨度
		repeatSpan = computeRepeatSpan(currentElement);
		
		// Kept so the early exits below can return the sheet as it arrived rather than the
		// filtered copy.
		PageRWorkSheet incomingSheet = worksheet;
		//生成只有在重复节单元格或本次未重复的单元格
		worksheet = copyVisibleCells(worksheet, context.getCellHelper());
		// Checked after copyVisibleCells, so the masks are already built on this exit; -1 means
		// neither maxCount nor count was positive.
		if (repeatSpan <= 0) {
			return incomingSheet;// 循环一次等于不循环
		}
		// Must come from the masks just built, because expandCells subtracts these counts from the
		// range ends.
		hiddenRowCount = countZeros(rowVisible);
		hiddenColumnCount = countZeros(columnVisible);
		
		return expandCells(worksheet, grid, idxToCopy, currentElement, context, incomingSheet);
	}
	
	private int countZeros(int[] array){
		int count = 0;
		for(int i = 0; i < array.length; i++){
			if(array[i] == 0){
				count++;
			}
		}
		return count;
	}
	
	/**本次未参加重复的cell复制到生成的PageRWorksheet里**/
	private PageRWorkSheet copyVisibleCells(PageRWorkSheet worksheet, CellHelper cellHelper){
		// Starts with the original sizes and no cells; buildVisibilityMask then removes hidden
		// units straight from its size lists.
		PageRWorkSheet newSheet = cloneEmptySheet(worksheet);
		Iterator<ResultCellElement> iterator = worksheet.cellIterator();
		int selectStart = this.startIndex;
		int selectEnd = this.endIndex;
		int oppoStart = this.oppoStartIndex;
		int oppoEnd = this.oppoEndIndex;
		// In horizontal mode the row mask uses the primary range and the column mask the opposite
		// range; vertical mode swaps them so rows always get the range that covers rows.
		if(!horizontal){
			selectStart = this.oppoStartIndex;
			selectEnd = this.oppoEndIndex;
			oppoStart = this.startIndex;
			oppoEnd = this.endIndex;
		}
		rowVisible = buildVisibilityMask(newSheet.getRowHeightList_DEC(), worksheet.getRowCount(), selectStart, selectEnd);
		columnVisible = buildVisibilityMask(newSheet.getColumnWidthList_DEC(), worksheet.getColumnCount(), oppoStart, oppoEnd);
		while(iterator.hasNext()){
			ResultCellElement resultCell = null;
			try {
				// Each cell is cloned so moving it leaves the source sheet's cell where it was; a
				// failed clone is logged and that cell skipped.
				resultCell = (ResultCellElement) iterator.next().clone();
			} catch (CloneNotSupportedException e) {
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
			}
			if (resultCell != null) {
				int index = resultCell.getRow();
				int oppositeIndex = resultCell.getColumn();
				// Cells on a hidden row or column are dropped; the rest move up and left by the
				// hidden units before them, so with rows 3 and 4 hidden a cell on row 6 lands on
				// row 4.
				if (rowVisible[index] != 0 && columnVisible[oppositeIndex] != 0) {
					index -= countHiddenBefore(rowVisible, index);
					oppositeIndex -= countHiddenBefore(columnVisible, oppositeIndex);
					resultCell.setRow(index);
					resultCell.setColumn(oppositeIndex);
					newSheet.addCellElement(resultCell);
				}
			}
		}
		return newSheet;
	}
	
	/**顺便把需要删除的行/列移除**/
	private int[] buildVisibilityMask(DynamicUnitList unitList, int unitCount, int selectStart, int selectEnd){
		// A unit is marked 0 only when its size is zero and it lies inside [selectStart,
		// selectEnd]; zero-size units outside stay 1 and keep their place.
		int[] mask = new int[unitCount];
		IntList deleteIndex = new IntList();
		for(int i = 0; i < unitCount; i++){
			if(isHiddenInRange(selectStart, selectEnd, i, unitList.get(i).equal_zero())){
				mask[i] = 0;
				deleteIndex.add(i);
			} else{
				mask[i] = 1;
			}
		}
		
		// Removal runs from the highest index down so earlier removals do not shift indexes still
		// waiting to be removed.
		for(int j = deleteIndex.size() - 1; j >= 0; j--){
			unitList.remove(deleteIndex.get(j));
		}
		return mask;
	}
	
	private boolean isHiddenInRange(int selectStart, int selectEnd, int index, boolean isHidden){
		return isHidden && (index >= selectStart && index <= selectEnd);
	}
	/**返回index之前有多少被隐藏的行/列**/
	private int countHiddenBefore(int[] array, int index){
		int num = 0;
		for(int i = 0; i < index; i++){
			if(array[i] == 0){
				num++;
			}
		}
		return num;
	}
	
	/**
	 * maxCount is used directly as the span; otherwise count gives (end - start) / count + 1, e.g.
	 * range 2..11 with count 3 gives 9 / 3 + 1 = 4.
	 */
	private int computeRepeatSpan(WorkSheetAttr currentElement) {
		if (currentElement.getMaxCount() > 0) {
			return currentElement.getMaxCount();
		} else if (currentElement.getCount() > 0) {
			return (endIndex - startIndex) / currentElement.getCount() + 1;
		}
		return -1;
	}
	
	/**
	 * 生成重复节后的PageRWorkSheet
	 * worksheet:本次未重复的cell和在重复节内的cell
	 * repeatedSheet:原生的PageRWorkSheet
	 */
	private PageRWorkSheet expandCells(PageRWorkSheet worksheet, BoxCellGrid grid, IntList idxToCopy, WorkSheetAttr currentElement, AbstractCellProcessor context, PageRWorkSheet repeatedSheet) {
		context.getCellElementHelper();
		CellHelper cellHelper = context.getCellHelper();
		AxisAccessor accessor = context.getLayoutHelper();
		
		//删除重复区在隐式列之下的列/行
		endIndex -= (horizontal ? hiddenRowCount : hiddenColumnCount);
		oppoEndIndex -= (horizontal ? hiddenColumnCount : hiddenRowCount);

		//得到重复次数
		repeatCount = (endIndex - startIndex) / repeatSpan + 1;

		// One block means nothing to place side by side, so the unfiltered incoming sheet is
		// returned.
		if (repeatCount == 1) {
			return repeatedSheet;//只有在重复区内的元素，直接返回
		}
		
		// 非重复区内单元格跨度
		oppoSpan = oppoEndIndex - oppoStartIndex + 1;

		// 最后一次循环不够时的单元格数量
		remainder = (endIndex - startIndex + 1) % repeatSpan;
		//生成一个原样输出的PageRWorkSheet
		PageRWorkSheet newSheet = cloneEmptySheet(worksheet);

		//扩展信息，重复区对应的尾部元素是否扩展以及其他与扩展点有关的信息
		ExpandInfo expandInfo = this.hasExtendableSpan ? buildExpandInfo(accessor, grid) : new ExpandInfo();

		// Sizes are set before any cell is added, since the in-range branch later raises row
		// heights or column widths of the new sheet per cell.
		copyRepeatedSizes(worksheet, newSheet, currentElement, context);
		
		Iterator<ResultCellElement> it = worksheet.cellIterator();
		
		//循环遍历worksheet的元素，根据元素的行[列]号和是否在重复区内和是否扩展进行分类
		while (it.hasNext()) {
			ResultCellElement element = it.next();
			// Routing adds cells to newSheet and may also append to repeatedCells or blankCells,
			// which are handled only after the loop.
			dispatchElement(cellHelper, newSheet, idxToCopy, worksheet, element, expandInfo);
		}

		// Filler is needed only when the last block is partial and the attribute asks for it.
		if ((remainder != 0) && currentElement.isShowBlank()) {
			fillBlankCells(context, worksheet, newSheet, cellHelper, expandInfo);
		}

		// Each collected list is grouped by primary index and its cells stretched to cover all
		// blocks along the opposite axis.
		groupAndLayout(cellHelper, newSheet, this.repeatedCells);

		groupAndLayout(cellHelper, newSheet, this.blankCells);

		return newSheet;
	}
	
	/**
	 * 同步原生worksheet中行/列的大小到新的PageRWorkSheet
	 * 假设在重复区内为x跨度的单元格[0]，重复区后面需要重复非重复区内的y行x列
	 * 行的大小模仿[0]，列的大小模仿x列的单元格
	 */
	private void copyRepeatedSizes(PageRWorkSheet worksheet, PageRWorkSheet newSheet, WorkSheetAttr currentElement, AbstractCellProcessor context) {
		CellElementCaseHelper cellElementHelper = context.getCellElementHelper();
		DynamicUnitList unitList = cellElementHelper.getSizeList(worksheet);
		DynamicUnitList unitList2 = cellElementHelper.getSizeList(newSheet);
		// Block i from 1 gets a unit inserted at j + i * oppoSpan with unit j's size; oppoStart 1,
		// oppoSpan 2 and three blocks insert 3 and 4, then 5 and 6, copying units 1 and 2.
		for (int i = 1; i < this.repeatCount; i ++) {//第一次循环不需要重复
			for (int j = this.oppoStartIndex; j < this.oppoSpan + this.oppoStartIndex; j ++) {
				unitList2.insert(j + i * oppoSpan);
				unitList2.set(j + i * oppoSpan, unitList.get(j));//一般只是设置行高或者列宽
			}
		}

		DynamicUnitList selectedUnit = currentElement.getDirection() == 0 ? CellElementCaseHelper.COL_LEAD_HELPER.getSizeList(newSheet)
				: CellElementCaseHelper.ROW_LEAD_HELPER.getSizeList(newSheet);
		//在重复区行/列之下的元素需要删除掉
		for (int i = this.endIndex; i >= this.startIndex + this.repeatSpan; i--) {
			selectedUnit.remove(i);
		}
	}
	
	/**
	 * 对原生的一定范围内的单元格进行分类，method中按行[列]分类，每个小组维护一个List
	 * 相同行[列]的单元格放在一起，最后进行位置重定义
	 */
	private void groupAndLayout(CellHelper cellHelper, PageRWorkSheet newSheet, List<CellElement> cellList) {
		// 分类
		Map<Integer, List<CellElement>> classifiedSet = new HashMap<Integer, List<CellElement>>();
		// Cells are keyed by primary index and keep list order within a key, which layoutGroup
		// reads as ascending opposite order.
		for (int i = 0; i < cellList.size(); i++) {
			CellElement element = cellList.get(i);
			int index = cellHelper.getIndex(element);
			if (classifiedSet.containsKey(index)) {
				classifiedSet.get(index).add(element);
			} else {
				List<CellElement> theSameSetElements = new ArrayList<CellElement>();
				theSameSetElements.add(element);
				classifiedSet.put(index, theSameSetElements);
			}
		}

		Set<Map.Entry<Integer, List<CellElement>>> entrySet = classifiedSet.entrySet();
		// Groups come in HashMap order, which is not defined; each group is laid out without
		// reference to the others.
		for (Map.Entry<Integer, List<CellElement>> entry : entrySet) {
			layoutGroup(cellHelper, newSheet, entry.getValue());
		}
	}
	
	/**
	 * 处理一组元素的行/列位置
	 */
	private void layoutGroup(CellHelper cellHelper, PageRWorkSheet newSheet, List<CellElement> cellList) {
		int maxlength = 0;
		int foreOffset = 0;
		int backOffset = 0;
		int cellListNum = cellList.size();
		//计算无重复区处该向的跨度和重复区的该编辑跨度，以及多余重复区在该方向的偏移值
		for (int i = 0; i < cellListNum; i ++) {
			CellElement cellElement = cellList.get(i);
			int oppositeSpan = cellHelper.getOppositeSpan(cellElement);
			if (i == 0) {
				foreOffset = cellHelper.getOppositeIndex(cellElement) - this.oppoStartIndex;
			}
			if (i == cellListNum - 1) {
				backOffset = cellHelper.getOppositeIndex(cellElement) + oppositeSpan - 1 - this.oppoEndIndex;
			}
			maxlength += oppositeSpan;
		}
		//重复区跨度
		int totalLength = this.repeatCount * this.oppoSpan - foreOffset + backOffset;
		
		//用一个bubbleLength,标记在重复区内的view大小
		int bubbleLength = 0;
		int allInAdd = 0;
		//调节元素的位置和view size
		for (int i = 0; i<cellList.size(); i ++) {
			CellElement cellElement = cellList.get(i);
			int oppositeSpan = cellHelper.getOppositeSpan(cellElement);
			int temp = addDerivedElement(cellElement, 
					cellHelper, newSheet, i, cellListNum, 
					totalLength, bubbleLength, maxlength, allInAdd);
			bubbleLength += temp;
			allInAdd += temp - oppositeSpan;
		}
	}
	
	/**
	 * 复制新的CellElement到newSheet中
	 * @param originCell 原始元素
	 * @param cellHelper 单元格辅助类
	 * @param newSheet 重复后的sheet
	 * @param index 元素在组内的序号
	 * @param length 一共有多少需要重复的合并单元格
	 * @param newUnitLength 重复后的单元格跨度
	 * @param requiredLength 前面元素已占用的跨度
	 * @param oldUnitLength 复制前组内单元格跨度之和
	 * @param eachIndex 位置偏移
	 * @return 返回重复后元素跨度
	 */
	private int addDerivedElement(CellElement originCell, CellHelper cellHelper, PageRWorkSheet newSheet, int index, int length, 
			int newUnitLength, int requiredLength, int oldUnitLength, int eachIndex) {
		int index1 = cellHelper.getIndex(originCell);
		int index2 = cellHelper.getOppositeIndex(originCell);
		int run = cellHelper.getSpan(originCell);
		int rise = cellHelper.getOppositeSpan(originCell);
		// Non-last cells get a truncated share of newUnitLength in proportion to their span; the
		// last takes what remains, so the shares always sum exactly to newUnitLength.
		int newViewLength = (index == length - 1) ? 
				(newUnitLength - requiredLength)
				: ((int)(newUnitLength * rise / (oldUnitLength * 1.0)));
		// The cell keeps its primary index and span and moves by eachIndex along the opposite
		// axis.
		newSheet.addCellElement((ResultCellElement)cellHelper.derive(originCell, index2 + eachIndex, index1, newViewLength, run));
		return newViewLength;
	}
	/**
	 * 根据cell的位置和是否在重复区内分类元素
	 * 新生成的PageRWorkSheet
	 * worksheet:本次未重复的cell和在重复节内的cell
	 * newSheet是对重复后的每一个cell进行定位
	 * 各个方向也需要分开处理，这里就在方向上做了处理，其实方向没什么区别
	 */
	private void dispatchElement(CellHelper cellHelper, PageRWorkSheet newSheet, IntList idxs, PageRWorkSheet worksheet, ResultCellElement element, ExpandInfo expandInfo) {
		// Indexes are read on the filtered sheet, whose range ends were already lowered; one
		// branch is chosen by where the cell's first primary unit falls, and a span crossing a
		// bound is not split here.
		boolean extendable = isExtendable(element);
		
		int index = cellHelper.getIndex(element);//当前cell的行/列位置
		int oppoIndex = cellHelper.getOppositeIndex(element);//当前cell在对立方向的位置
		int viewLength = cellHelper.getSpan(element);//当前cell的跨度
		int elementCount = cellHelper.getOppositeSpan(element);//当前cell在对立方向的跨度
		
		//当前index在重复行/单元格之前
		if (index < this.startIndex){
			dispatchLeadingElement(idxs, index, oppoIndex, cellHelper, element, viewLength, elementCount, extendable, newSheet, expandInfo);
		//当前index在重复节内
		} else if (index >= this.startIndex && index <= this.endIndex) {
			dispatchInRange(index, oppoIndex, cellHelper, viewLength, elementCount, expandInfo, newSheet, worksheet, element);
		//当前index在重复节内之后
		} else if (index > this.endIndex) {
			dispatchTrailing(idxs, index, oppoIndex, cellHelper, element, viewLength, elementCount, newSheet, extendable);
		}
	}
	
	/**
	 * A null expand attribute counts as not extendable; the flag checked follows the repeat
	 * direction.
	 */
	private boolean isExtendable(CellElement element) {
		CellExpandAttr cellExpandAttr = element.getCellExpandAttr();
		if (cellExpandAttr != null) {
			if (horizontal) {
				return CellExpandAttr.horizontalExtendable(cellExpandAttr.getExtendable());
			} else {
				return CellExpandAttr.verticalExtendable(cellExpandAttr.getExtendable());
			}
		}
		return false;
	}
	
	private void fillBlankCells(AbstractCellProcessor context, PageRWorkSheet worksheet, PageRWorkSheet newSheet, CellHelper cellHelper, ExpandInfo expandInfo) {
		// 不够一级重复的
		for (int i = 0; i < oppoSpan; i++) {
			ResultCellElement cellElement = null;
			try {
				// The result cell at the last range unit and this opposite position serves as a
				// template with its value cleared and spans reset to 1; a null result skips the
				// position.
				ResultCellElement tmpCell = context.createResultCell(worksheet, endIndex, i + oppoStartIndex);
				if (tmpCell == null) {
					continue;
				}
				cellElement = (ResultCellElement) tmpCell.clone();
				cellElement.setValue(null);
				cellElement.setRowSpan(1);
				cellElement.setColumnSpan(1);
			} catch (CloneNotSupportedException e) {
				// If cloning fails a plain DefaultPageCellElement is used so the position is still
				// filled.
				cellElement = new DefaultPageCellElement();
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
			}

			// With an extendable spanning cell the filler is pulled back by (oppoSpan - i - 1) /
			// groupSize * stepSize opposite units from expandInfo; otherwise it is not shifted.
			int blank = this.hasExtendableSpan ? (oppoSpan - i - 1) / expandInfo.getGroupSize() * expandInfo.getStepSize() : 0;
			
			// Covers primary units remainder to repeatSpan - 1 of the last block, so remainder 2
			// and span 4 fill startIndex + 2 and startIndex + 3.
			for (int j = this.remainder; j < this.repeatSpan; j++) {
				newSheet.addCellElement((ResultCellElement) cellHelper.derive(cellElement, oppoStartIndex + i + (this.repeatCount - 1) * this.oppoSpan - blank, j + this.startIndex));
			}
		}
	}

	/**
	 * Counts how many grid units inside the opposite range come from each template index;
	 * groupCount is the largest count and stays -1 if the range holds none.
	 */
	private ExpandInfo buildExpandInfo(AxisAccessor accessor, BoxCellGrid grid) {
		int[] columnIndexes = accessor.getSecondaryIndexes(grid);
		int groupCount = -1;
		Map<Integer, Integer> incrRule = new HashMap<Integer, Integer>();
		for (int i = 0; i < columnIndexes.length; i++) {
			// Bounds are grid positions here, already mapped in expandPage.
			if (i < this.oppoStartIndex || i > this.oppoEndIndex) {
				continue;
			}

			Integer index = new Integer(columnIndexes[i]);
			int count = 1;
			if (incrRule.containsKey(index)) {
				count = incrRule.get(index).intValue();
				count += 1;
			}
			incrRule.put(index, new Integer(count));
			groupCount = Math.max(groupCount, count);
		}

		// Grid indexes 5, 5, 6, 6 in range give two keys and groupCount 2; with three blocks the
		// first argument is (3 - 1) * 2 = 4.
		return new ExpandInfo((repeatCount - 1) * incrRule.size(), incrRule.size(), columnIndexes, this.oppoStartIndex, this.oppoEndIndex, groupCount);
	}

	private boolean isInCopyList(final IntList idxs, int index, int oppositeIndex) {
		// True only for a listed primary grid position whose opposite index also lies in the
		// opposite range.
		return idxs.contain(index) && oppositeIndex >= this.oppoStartIndex && oppositeIndex <= this.oppoEndIndex;
	}
	
	/**
	 * 调节cell在leading的位置，以便所有元素连在一起
	 */
	private void dispatchLeadingElement(IntList idxs, int index, int oppositeIndex, CellHelper cellHelper, ResultCellElement element, int viewLength, int elementCount, boolean extendable, PageRWorkSheet newSheet, ExpandInfo expandInfo) {
		ResultCellElement realCell = null;
		//如果cell的方向是需要一直重复的，需要每次重复添加
		if (isInCopyList(idxs, index, oppositeIndex)) {
			// Listed cells are stamped once per block and not added again below.
			this.addRepeatedCopies(element, cellHelper, realCell, index, oppositeIndex, viewLength, elementCount, newSheet);
		} else {
			//如果cell本次不在重复区内
			if (oppositeIndex < this.oppoStartIndex) {
				//如果需要横向扩展
				if ((oppositeIndex + elementCount >= this.oppoStartIndex + this.oppoSpan) && extendable) {
					// The cell starts before the range and reaches its end, so it widens by
					// (repeatCount - 1) * oppoSpan to span all blocks; oppoSpan 3 with three
					// blocks adds 6.
					realCell = (ResultCellElement) cellHelper.derive(element, oppositeIndex, index, (elementCount + ((this.repeatCount * this.oppoSpan) - this.oppoSpan)), viewLength);
				} else {
					// Otherwise only the primary span is remapped, since units past the first
					// block were removed.
					int newIndex = mapRepeatedOffset(viewLength);
					realCell = (ResultCellElement) cellHelper.derive(element, oppositeIndex, index, elementCount, newIndex);
				}
			} else if (oppositeIndex > this.oppoEndIndex) {		// 在重复节之外的单元格
				// Cells past the range shift by (repeatCount - 1) * oppoSpan to sit after the last
				// block.
				int blank = mapRepeatedOffset(viewLength);
				realCell = (ResultCellElement) cellHelper.derive(element, oppositeIndex + ((this.repeatCount * this.oppoSpan) - this.oppoSpan), index, elementCount, blank);
			// 当前单元格在重复节之内
			} else {
				realCell = expandWithinRange(idxs, index, oppositeIndex, cellHelper, element, viewLength, elementCount, extendable, newSheet, expandInfo);
			}
			newSheet.addCellElement(realCell);
		}
	}

	/**
	 * Spans that fit within the first repeatCount - 1 blocks are kept; longer ones lose that many
	 * units and, when the last block is partial, gain repeatSpan - remainder. With span 4, three
	 * blocks and remainder 2, viewLength 12 becomes 12 - 8 + 2 = 6 and viewLength 5 stays 5.
	 */
	private int mapRepeatedOffset(int viewLength) {
		int index = this.repeatSpan * (this.repeatCount - 1);
		if (viewLength <= index) {
			return viewLength;
		}
		int newIndex = viewLength - index;
		if (this.remainder != 0) {
			newIndex = newIndex + this.repeatSpan - this.remainder;
		}
		return newIndex;
	}
	
	private boolean isNonExpandable(ResultCellElement element) {
		// Direction 2 is handled the same as having no expand attribute.
		return element.getCellExpandAttr() == null || element.getCellExpandAttr().getDirection() == 2;
	}

	private ResultCellElement expandWithinRange(IntList idxs, int index, int oppositeIndex, CellHelper cellHelper, ResultCellElement element, int viewLength, int elementCount, boolean extendable, PageRWorkSheet newSheet, ExpandInfo expandInfo) {
		ResultCellElement realCell = null;
		//如果当前cell需要扩展视图
		if (elementCount >= this.oppoSpan && extendable) {
			realCell = (ResultCellElement) cellHelper.derive(element, oppositeIndex, index, (elementCount + ((this.repeatCount * this.oppoSpan) - this.oppoSpan)), viewLength);
		} else {
			boolean nonExpandable = this.isNonExpandable(element);
			if (this.hasExtendableSpan) {
				//如果当前cell不需要扩展
				if (nonExpandable) {
					// Cells without expansion are stamped once per block, and the method returns
					// realCell, still null.
					this.addRepeatedCopies(element, cellHelper, realCell, index, oppositeIndex, viewLength, elementCount, newSheet);
					return realCell;
				}

				// The start shifts by the cell's group index times the step size from expandInfo.
				int indexStart = oppositeIndex + (expandInfo.getGroupIndex(oppositeIndex) * expandInfo.getStepSize());

				// A cell wider than one group's share of oppoSpan is scaled per block; a narrower
				// one grows by one step.
				if (elementCount > this.oppoSpan / expandInfo.getGroupCount()) {
					realCell = (ResultCellElement) cellHelper.derive(element, indexStart, index, elementCount / expandInfo.getGroupSize() * (this.repeatCount * expandInfo.getGroupSize()), viewLength);
				} else {
					realCell = (ResultCellElement) cellHelper.derive(element, indexStart, index, elementCount + expandInfo.getStepSize(), viewLength);
				}

			} else {
				// Kept as is now; groupAndLayout later stretches it across all blocks.
				realCell = (ResultCellElement) cellHelper.derive(element, oppositeIndex, index, elementCount, viewLength);
				this.repeatedCells.add(realCell);
			}
		}
		return realCell;
	}
	
	/**
	 * 在重复区内，重复二维和三维的那些行/列的单元格
	 * 比如 每隔一列都有一个标题行，这个方向需要一直重复标题ab对应的cell
	 */
	private void addRepeatedCopies(ResultCellElement element, CellHelper cellHelper, ResultCellElement realCell, int index, int oppositeIndex, int viewLength, int elementCount, PageRWorkSheet newSheet) {
		// The compound increment adds oppoSpan - 1 and then 1, so i steps by oppoSpan: oppoSpan 3
		// with three blocks places copies at offsets 0, 3 and 6.
		for (int i = 0; i < this.repeatCount * this.oppoSpan; i += this.oppoSpan - 1, i++) {
			newSheet.addCellElement((ResultCellElement) cellHelper.derive(element, oppositeIndex + i, index, elementCount, viewLength));
		}
	}
	
	/**
	 * 跨重复
	 */
	private int resolveSpan(int primaryIndex, int elementCount) {
		// A cell starting at or before the range and reaching its end is cut to one block of
		// repeatSpan units; any other keeps its span, which the caller passes as the primary span.
		if ((primaryIndex <= this.startIndex) && (primaryIndex + elementCount >= this.endIndex)) {
			return this.repeatSpan;
		}
		return elementCount;
	}
	
	/**
	 * cell合并单元格的range在[startIndex, endIndex]，跨重复区
	 * 每次合并重复区内的单元格(横向从上到下 纵向从左到右)，如果合并区在a0 region [0, 4)
	 * 那么a1 region [4, 8), a2 region [8, 12). a3
	 * region[12, 13), 这样第一单元格是a0, 第二个是a1, 后面是a2... 最后一个是a3 如果是合并区a0 region[0,
	 * 3) 那该区域会合并 第一单元是a0, 第二是a1, 最后是a2 如果是合并区a2 region [7, 10) 则第一单元格是a2,
	 * 第一单元只占a2region [7,8)区域 第二单元是a3占a3 region[0,2)
	 */
	private void expandSpanAcrossUnits(int index, int oppositeIndex, CellHelper cellHelper, int viewLength, int elementCount, ExpandInfo expandInfo, PageRWorkSheet newSheet, PageRWorkSheet worksheet, ResultCellElement element) {
		// Blocks of the first and last primary unit; start 0, span 4, index 2 and viewLength 5
		// give blocks 0 and 1.
		int startUnit = (index - this.startIndex) / this.repeatSpan;
		int endUnit = (index + viewLength - 1 - this.startIndex) / this.repeatSpan;
		//合并单元格区域没有跨重复区
		if (startUnit >= endUnit) {
			// Same block: the cell moves to that block's opposite offset and its primary index
			// folds into the first block, and the unit size becomes the larger of the new sheet's
			// and the cell's original row or column.
			int nvIndex = oppositeIndex + startUnit * this.oppoSpan;
			int newIndex = this.startIndex + (index - this.startIndex) % this.repeatSpan;
			ResultCellElement tmpCell = (ResultCellElement) cellHelper.derive(element, nvIndex, newIndex);
			//调整单元格之后可能因为单元格的size或行/列原有size太大导致合并单元格或单元格和新行/列不对齐
			//RowHeight changed
			if (this.horizontal) {
				long height = Math.max(newSheet.getRowHeight(newIndex).toFU(), worksheet.getRowHeight(element.getRow()).toFU());
				newSheet.getRowHeightList_DEC().setToFU(newIndex, height);
			} 
			//ColumnWidth changed
			else {
				long width = Math.max(newSheet.getColumnWidth(newIndex).toFU(), worksheet.getColumnWidth(element.getColumn()).toFU());
				newSheet.getColumnWidthList_DEC().setToFU(newIndex, width);
			}
			newSheet.addCellElement(tmpCell);
		//合并单元格重复区
		} else {
			int tmpIndex = index;
			int computeSpan = viewLength;
			// Traced for index 2, viewLength 5, span 4: block 0 gets units 2..3 and computeSpan
			// drops to 3; block 1 passes the test again because it compares tmpIndex + viewLength,
			// and cal = 4 - 3 = 1 trims its piece to units 0..2, so the pieces total 5.
			for (int currentUnit = startUnit; currentUnit <= endUnit; currentUnit++) {//复制到哪一部分重复
				if (tmpIndex + viewLength > this.startIndex + (currentUnit + 1) * this.repeatSpan) {//合并单元格没有覆盖整个重复区
					int index2 = oppositeIndex + (currentUnit) * this.oppoSpan;
					int index3 = this.startIndex + (tmpIndex - this.startIndex) % this.repeatSpan;

					int cal
							= (viewLength > this.repeatSpan && (computeSpan > 0) && (computeSpan < this.repeatSpan)) ? 
							(this.repeatSpan - computeSpan) 
							: 0;
					int elementCount2 = this.repeatSpan - (tmpIndex - this.startIndex) % this.repeatSpan - cal;
					newSheet.addCellElement((ResultCellElement) cellHelper.derive(element, index2, index3, elementCount, elementCount2));//复制合并单元格
					tmpIndex = this.startIndex + (currentUnit + 1) * this.repeatSpan;
					computeSpan = computeSpan - elementCount2;
				} else {
					// The last piece covers what is left of the original span from tmpIndex.
					int index2 = oppositeIndex + (currentUnit) * this.oppoSpan;
					int index3 = this.startIndex + (tmpIndex - this.startIndex) % this.repeatSpan;
					newSheet.addCellElement((ResultCellElement) cellHelper.derive(element, index2, index3, elementCount, (index + viewLength - tmpIndex)));
				}
			}
		}
	}
	
	/**
	 * cell在重复区内，需要根据其对立方向的位置和所在行/列有几次重复的单元格来重定义位置
	 */
	private void dispatchInRange(int index, int oppositeIndex, CellHelper cellHelper, int viewLength, int elementCount, ExpandInfo expandInfo, PageRWorkSheet newSheet, PageRWorkSheet worksheet, ResultCellElement element) {
		//单元格在重复区之前，每次仅仅只需要复制单元格
		if (oppositeIndex < this.oppoStartIndex) {
			// Before the opposite range the cell is copied once with no block shift; only a span
			// covering the whole range is cut to repeatSpan.
			newSheet.addCellElement((ResultCellElement) cellHelper.derive(element, oppositeIndex, index, elementCount, resolveSpan(index, viewLength)));
		}
		//单元格在重复区内
		else if ((oppositeIndex >= this.oppoStartIndex) && (oppositeIndex <= this.oppoEndIndex)) {
			//重复区内任意单元格需要扩展视图，这里加数的意思就是每一次重复区都插入新的一列让该cell去扩展
			if (this.hasExtendableSpan) {
				// The opposite index moves by the group step plus addTimes * oppoSpan /
				// groupCount, where addTimes is the block the primary index falls in; the primary
				// index folds into the first block.
				int groupIndex = expandInfo.getGroupIndex(oppositeIndex);
				int addTimes = (index - this.startIndex) / this.repeatSpan;
				int calIndex = oppositeIndex + groupIndex * expandInfo.getStepSize() + addTimes * this.oppoSpan / expandInfo.getGroupCount();
				newSheet.addCellElement((ResultCellElement) cellHelper.derive(element, calIndex,
						this.startIndex + (index - this.startIndex) % this.repeatSpan));
			} else {
				//合并单元格在该方向，每次只需要复制到各个重复区即可
				expandSpanAcrossUnits(index, oppositeIndex, cellHelper, viewLength, elementCount, expandInfo, newSheet, worksheet, element);
			}
		} else if (oppositeIndex > this.oppoEndIndex) { 
			// Cells after the opposite range move past every block.
			int nvIndex = oppositeIndex + (this.repeatCount - 1) * this.oppoSpan; 
			// A one-unit cell is copied at each index up to startIndex + repeatSpan - 1, so an
			// index already past that gets no copy; longer cells get one copy spanning a full
			// block.
			if(viewLength <= 1){
				for (int j = 0; j < this.repeatSpan; j++) {
					if(index + j <= this.startIndex + this.repeatSpan - 1){
						newSheet.addCellElement((ResultCellElement) cellHelper.derive(element, nvIndex, index + j, elementCount, viewLength));
					}
				}
			} else {
				newSheet.addCellElement((ResultCellElement) cellHelper.derive(element, nvIndex, index, elementCount, this.repeatSpan));
			}
		}
	}
	
	/**
	 * 处理位于重复区之后的单元格
	 */
	private void dispatchTrailing(IntList idxs, int index, int oppositeIndex, CellHelper cellHelper, ResultCellElement element, int viewLength, int elementCount, PageRWorkSheet newSheet, boolean extendable) {
		// Trailing cells move up by (endIndex - startIndex + 1) - repeatSpan to follow the single
		// block; range 0..9 with span 4 moves index 10 to 4. Listed cells get one copy per block
		// at that index.
		if (isInCopyList(idxs, index, oppositeIndex)) {
			for (int j = 0; j < this.repeatCount; ++j) {
				newSheet.addCellElement((ResultCellElement) cellHelper.derive(element,
						oppositeIndex + j * this.oppoSpan,
						this.startIndex + this.repeatSpan + (index - this.endIndex - 1), elementCount, viewLength));
			}
		} else {
			ResultCellElement realCell = null;
			//首先处理cell没在重复区内情况，这里的bubble仅仅用repeatCount * oppoSpan - oppoSpan表示，不是真实值
			if (oppositeIndex < oppoStartIndex) {
				//如果cell在栏1前收集了所有栏1,2...栏n的元素
				if ((oppositeIndex + elementCount >= this.oppoStartIndex + this.oppoSpan) && extendable) {
					// Reaching from before the range through its end with extension on, the cell
					// widens by (repeatCount - 1) * oppoSpan.
					realCell = (ResultCellElement) cellHelper.derive(element, oppositeIndex,
							index - this.endIndex - 1 + this.startIndex + this.repeatSpan,
							(elementCount + ((this.repeatCount * this.oppoSpan) - this.oppoSpan)), viewLength);
				} else {
					realCell = (ResultCellElement) cellHelper.derive(element, oppositeIndex,
							index - this.endIndex - 1 + this.startIndex + this.repeatSpan,
							elementCount, viewLength);
				}
			//单元格在栏n之后
			} else if (oppositeIndex > this.oppoEndIndex) {
				// Same shifted primary index, written as index minus range length plus repeatSpan,
				// while the opposite index moves past all blocks.
				realCell = (ResultCellElement) cellHelper.derive(element,
						oppositeIndex + ((this.repeatCount * this.oppoSpan) - this.oppoSpan),
						index - (this.endIndex - this.startIndex + 1) + this.repeatSpan, elementCount, viewLength);
				//单元格在重复区内，有合并栏1到栏n
			} else {
				if (elementCount >= this.oppoSpan && extendable) {
					realCell = (ResultCellElement) cellHelper.derive(element,
							oppositeIndex, this.startIndex + this.repeatSpan + (index - this.endIndex - 1),
							(elementCount + ((this.repeatCount * this.oppoSpan) - this.oppoSpan)), viewLength);
				} else if (this.hasExtendableSpan) {
					realCell = (ResultCellElement) cellHelper.derive(element,
							oppositeIndex, this.startIndex + this.repeatSpan + (index - this.endIndex - 1),
							elementCount, viewLength);
				} else {
					realCell = (ResultCellElement) cellHelper.derive(element,
							oppositeIndex, this.startIndex + this.repeatSpan + (index - this.endIndex - 1),
							elementCount, viewLength);
					// Also added now; groupAndLayout later adds a stretched copy derived from it.
					this.blankCells.add(realCell);
				}
			}
			newSheet.addCellElement(realCell);
		}
	}

	/**
	 * parse the copy indexes, transfer the non-zero based indexes to zero based indexes.
	 */
	private IntList parseIndexesToCopy(WorkSheetAttr currentElement, int[] indexes) {
		// The attribute is a comma-separated list of 1-based template indexes; an empty string
		// gives an empty list and zero or negative entries are ignored.
		IntList idxs = new IntList();
		if (currentElement.getIndexsToCopy().length() == 0) {
			return idxs;
		}

		IntList copyList = IntList.toIntListDecimal(currentElement.getIndexsToCopy(), ',');

		for (int i = 0; i < copyList.size(); i++) {
			if (copyList.get(i) > 0) {
				// For value v the scan starts at grid position v - 1 and keeps every position
				// whose template index is v - 1; "2" over indexes 0, 1, 1, 1, 2 yields positions
				// 1, 2 and 3.
				for (int k = copyList.get(i) - 1, length = indexes.length; k < length; k++) {
					if (indexes[k] == copyList.get(i) - 1) {
						idxs.add(k);
					}
				}
			}
		}

		return idxs;

	}

	/**
	 * A start of -1 or less defaults to 0 and an end of -1 or less to the last unit of the sheet;
	 * the span is 0 when neither maxCount nor count is positive.
	 */
	private RangeInfo buildRange(WorkSheetAttr currentElement, AbstractCellProcessor context, BoxCellGrid grid, PageRWorkSheet worksheet) {
		int start = 0;
		int end;
		int repeatSpan = 0;

		AxisAccessor accessor = context.getLayoutHelper();
		CellElementCaseHelper cellElementHelper = context.getCellElementHelper();

		if (currentElement.getStartIndex() > -1) {
			start = accessor.primaryPosition(grid, currentElement.getStartIndex(), true);
		}

		if (currentElement.getEndIndex() > -1) {
			end = accessor.primaryPosition(grid, currentElement.getEndIndex(), false);
		} else {
			end = cellElementHelper.getUnitSize(worksheet) - 1;
		}

		if (currentElement.getMaxCount() > 0) {
			repeatSpan = currentElement.getMaxCount();
		} else if (currentElement.getCount() > 0) {
			repeatSpan = (end - start) / currentElement.getCount() + 1;
		}

		return new RangeInfo(start, end, repeatSpan);
	}

	private void dispatchFrontElement(IntList idxs, int index, CellHelper cellHelper, int oppoSize, int repeatCount, PageRWorkSheet newSheet, int oppositeIndex, ResultCellElement element) {
		// Listed primary indexes are copied once per block at opposite offsets of oppoSize; other
		// leading cells are added unchanged.
		if (idxs.contain(index)) {
			for (int i = 0; i < repeatCount; i++) {
				newSheet.addCellElement((ResultCellElement) cellHelper.derive(element, oppositeIndex + i * oppoSize, index));
			}
		} else {
			newSheet.addCellElement(element);
		}
	}

	private void dispatchRepeatedElement(int index, CellHelper cellHelper, int oppoSize, int repeatSpan, PageRWorkSheet newSheet, int oppositeIndex, ResultCellElement element, int startIndex, int viewLength, int elementCount, boolean hadRepeatedHorizontal, PageRWorkSheet worksheet) {
		// Same folding as expandSpanAcrossUnits without the trimming term, so each split piece
		// runs to its block's end; hadRepeatedHorizontal picks row heights or column widths.
		int initial = (index - startIndex) / repeatSpan;
		int initial2 = (index + viewLength - 1 - startIndex) / repeatSpan;
		if (initial >= initial2) {
			int nvIndex = oppositeIndex + initial * oppoSize;
			int newIndex = startIndex + (index - startIndex) % repeatSpan;
			ResultCellElement tempCell = (ResultCellElement) cellHelper.derive(element, nvIndex, newIndex);
			if (hadRepeatedHorizontal) {
				long height = Math.max(newSheet.getRowHeight(newIndex).toFU(), worksheet.getRowHeight(element.getRow()).toFU());
				newSheet.getRowHeightList_DEC().setToFU(newIndex, height);
			} else {
				long width = Math.max(newSheet.getColumnWidth(newIndex).toFU(), worksheet.getColumnWidth(element.getColumn()).toFU());
				newSheet.getColumnWidthList_DEC().setToFU(newIndex, width);
			}
			newSheet.addCellElement(tempCell);
		} else {
			int tempIndex = index;
			for (int j = initial; j <= initial2; j++) {
				if (tempIndex + viewLength > startIndex + (j + 1) * repeatSpan) {
					int index2 = oppositeIndex + (j) * oppoSize;
					int index3 = startIndex + (tempIndex - startIndex) % repeatSpan;
					int elementCount2 = repeatSpan - (tempIndex - startIndex) % repeatSpan;
					newSheet.addCellElement((ResultCellElement) cellHelper.derive(element, index2, index3, elementCount, elementCount2));
					tempIndex = startIndex + (j + 1) * repeatSpan;
				} else {
					int index2 = oppositeIndex + (j) * oppoSize;
					int index3 = startIndex + (tempIndex - startIndex) % repeatSpan;
					newSheet.addCellElement((ResultCellElement) cellHelper.derive(element, index2, index3, elementCount, (index + viewLength - tempIndex)));
				}
			}
		}
	}

	private void dispatchBackElement(int index, CellHelper cellHelper, int oppoSize, int repeatSpan, PageRWorkSheet newSheet, int oppositeIndex, ResultCellElement element, int startIndex, int repeatCount, int endIndex, IntList idxs) {
		// Trailing cells move to index - endIndex - 1 + startIndex + repeatSpan, right after the
		// first block; listed ones get one copy per block.
		if (idxs.contain(index)) {
			for (int i = 0; i < repeatCount; i++) {
				newSheet.addCellElement((ResultCellElement) cellHelper.derive(element, oppositeIndex + i * oppoSize, index - endIndex - 1 + startIndex + repeatSpan));
			}
		} else {
			newSheet.addCellElement((ResultCellElement) cellHelper.derive(element, oppositeIndex, index - endIndex - 1 + startIndex + repeatSpan));
		}

	}

	private void fillTrailingBlanks(int oppoSize, AbstractCellProcessor context, PageRWorkSheet worksheet, int endIndex, int startIndex, int repeatSpan, CellHelper cellHelper, PageRWorkSheet newSheet, int repeatCount) {
		// 不够一级重复的
		for (int i = 0; i < oppoSize; i++) {
			ResultCellElement cellElement = null;
			try {
				ResultCellElement tmpCell = context.createResultCell(worksheet, endIndex, i);
				if (tmpCell == null) {
					continue;
				}
				cellElement = (ResultCellElement) tmpCell.clone();
				cellElement.setValue(null);
				cellElement.setRowSpan(1);
				cellElement.setColumnSpan(1);
			} catch (CloneNotSupportedException e) {
				cellElement = new DefaultPageCellElement();
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
			}

			for (int j = (endIndex - startIndex + 1) % repeatSpan; j < repeatSpan; j++) {
				newSheet.addCellElement((ResultCellElement) cellHelper.derive(cellElement, i + (repeatCount - 1) * oppoSize, j + startIndex));
			}
		}
	}

	/**
	 * @param worksheet
	 *            : 原worksheet
	 * @param currentElement
	 *            : WorkSheetAttr
	 * @return PageRWorkSheet
	 */
	public PageRWorkSheet expandPageByRange(PageRWorkSheet worksheet, WorkSheetAttr currentElement, BoxCellGrid grid, AbstractCellProcessor context) {
		// The whole opposite axis serves as one block width and hidden units are kept; without a
		// positive span the original sheet is returned.
		final AxisAccessor accessor = context.getLayoutHelper();
		final CellElementCaseHelper cellElementHelper = context.getCellElementHelper();
		final CellHelper cellHelper = context.getCellHelper();
		final boolean horizontal = currentElement.getDirection() == 0;

		IntList idxs = parseIndexesToCopy(currentElement, accessor.getPrimaryIndexes(grid));

		// 起始位置，包括在内
		RangeInfo rangeInfo = buildRange(currentElement, context, grid, worksheet);
		final int startIndex = rangeInfo.getStart();
		// 结束位置
		final int endIndex = rangeInfo.getEnd();
		// 跨度
		final int repeatSpan = rangeInfo.getCount();

		PageRWorkSheet newSheet = worksheet;
		if (repeatSpan > 0) {
			// 重复次数
			final int repeatCount = (endIndex - startIndex) / repeatSpan + 1;
			// 重复节内单元格单位大小
			final int oppoSize = cellElementHelper.getOppoUnitSize(worksheet);
			// 创建一个不含单元格的新的worksheet
			newSheet = cloneEmptySheet(worksheet);
			newSheet.setCellCase(new DefaultCellCase());
			// 获取原worksheet的每行每列大小
			DynamicUnitList listXOld = cellElementHelper.getSizeList(worksheet);
			DynamicUnitList listXNew = cellElementHelper.getSizeList(newSheet);
			// 将原worksheet的每行每列大小应用到新worksheet
			for (int i = 1; i < repeatCount; i++) {
				// Sizes are written with set, not insert, so unit j + i * oppoSize takes unit j's
				// size for each extra block.
				for (int j = 0; j < oppoSize; j++) {
					listXNew.set(j + i * oppoSize, listXOld.get(j));
				}
			}

			// 重新安排
			dispatchSheetCells(cellHelper, oppoSize, repeatSpan, repeatCount,
					newSheet, startIndex, endIndex, idxs, horizontal, worksheet);

			// Filler only when the last block is partial and the attribute asks for it.
			if (((endIndex - startIndex + 1) % repeatSpan != 0) && currentElement.isShowBlank()) {
				fillTrailingBlanks(oppoSize, context, worksheet, endIndex, startIndex, repeatSpan, cellHelper, newSheet, repeatCount);
			}
		}
		return newSheet;
	}
	
	/**
	 * 创建一个不含单元格的新的worksheet
	 */
	private PageRWorkSheet cloneEmptySheet(PageRWorkSheet worksheet){
		// On a failed clone a blank PageRWorkSheet is used and the error logged, so callers always
		// get a non-null sheet.
		PageRWorkSheet newSheet = null;
		try {
			newSheet = worksheet.cloneWithoutCell();
			newSheet.setCellCase(new DefaultCellCase());
		} catch (CloneNotSupportedException e) {
			newSheet = new PageRWorkSheet();
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
		}
		return newSheet;
	}

	// 重复单元格重排
	private void dispatchSheetCells(CellHelper cellHelper, int oppoSize, int repeatSpan,
			int repeatCount, PageRWorkSheet newSheet, int startIndex, int endIndex,
			IntList idxs, boolean hadRepeatedHorizontal, PageRWorkSheet worksheet) {
		Iterator<ResultCellElement> it = worksheet.cellIterator();
		while (it.hasNext()) {
			ResultCellElement cellElement = it.next();
			int index = cellHelper.getIndex(cellElement);
			int oppositeIndex = cellHelper.getOppositeIndex(cellElement);
			int viewLength = cellHelper.getSpan(cellElement);
			int elementCount = cellHelper.getOppositeSpan(cellElement);
			// The three ranges are disjoint, so each cell reaches exactly one handler.
			if (index < startIndex){
				dispatchFrontElement(idxs, index, cellHelper, oppoSize, repeatCount, newSheet, oppositeIndex, cellElement);
			}
			if (index >= startIndex && index <= endIndex) {
				dispatchRepeatedElement(index, cellHelper, oppoSize, repeatSpan, newSheet, oppositeIndex, cellElement, startIndex, viewLength, elementCount, hadRepeatedHorizontal, worksheet);
			}
			if (index > endIndex) {
				dispatchBackElement(index, cellHelper, oppoSize, repeatSpan, newSheet, oppositeIndex, cellElement, startIndex, repeatCount, endIndex, idxs);
			}
		}
	}
	
	private boolean hasSpanningExpandCell(TemplateElementCase elementCase, byte repeatDirection) {
		// Looks for a template cell with an expand attribute whose direction is neither 2 nor the
		// repeat direction and whose column span (horizontal) or row span (vertical) matches the
		// opposite bounds exactly; every cell is cast to TemplateCellElement.
		Iterator<CellElement> it = elementCase.cellIterator();
		while(it.hasNext()) {
			TemplateCellElement cellElement = (TemplateCellElement)it.next();
			if (cellElement.getCellExpandAttr() != null 
					&& cellElement.getCellExpandAttr().getDirection() != 2
					&& cellElement.getCellExpandAttr().getDirection() != repeatDirection) {
				if (horizontal && cellElement.getColumn() == this.oppoStartIndex
						&& cellElement.getColumn() + cellElement.getColumnSpan() - 1 == this.oppoEndIndex) {
					return true;
				} else if (!horizontal && cellElement.getRow() == this.oppoStartIndex
						&& cellElement.getRow() + cellElement.getRowSpan() - 1 == this.oppoEndIndex) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * count holds the repeat span, not a number of blocks.
	 */
	private class RangeInfo {
		int start;
		int end;
		int count;

		public RangeInfo() {

		}

		public RangeInfo(int start, int end, int count) {
			this.start = start;
			this.end = end;
			this.count = count;
		}

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public int getEnd() {
			return end;
		}

		public void setEnd(int end) {
			this.end = end;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

	}

	/**
	 * Throws RuntimeException when no license is registered, or when the license object's class
	 * has a public non-native method whose name starts with is, get or max or is one of the listed
	 * names, getJSONObject excepted.
	 */
	private static void checkLicense() {
		License license = FRCoreContext.getLicense();
		if (license == null) {
			throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
		}
		Method[] ms = license.getClass().getMethods();
		String[] txt = new String[] { "signature", "deadline", "companyName", "projectName", "templateEncryptionKey" };
		for (Method m : ms) {
			String name = m.getName();
			if (name.equals("getJSONObject")) {
				continue;
			}
			if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(txt, name)) && !Modifier.isNative(m.getModifiers())) {
				throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
			}
		}
	}

	static {
		// Runs once at class initialisation, so a failed check surfaces as an initialisation error
		// and the class cannot be used.
		checkLicense();
	}

}
