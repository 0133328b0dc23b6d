/*
 * Splits a worksheet template into printable pages while a background thread expands the
 * template's data into a result sheet, so pages can be read before the whole result exists. The
 * constructor works out the column ranges and the usable page height from the template's paper
 * setting. The first read through getPageSheet creates the result sheet and starts a PageWorker,
 * whose PageLayer walks the template's cell tree, copies each expanded group into the sheet, and
 * records a row group in pageRowGroups whenever row height overflows contentHeight or a cell asks
 * for a page break. PageSetImpl serves pages by index and waits on pageLock while the requested
 * row group does not exist yet; the worker wakes it from addPageRange or finishLayer. During
 * layout, a stack of CellPair entries is shared with formula evaluation through the calculator, so
 * CellValueNameSpace and ResultNameSpace can resolve cell references against values already
 * produced.
 */
package com.fr.report.core.paging;

import com.fr.base.BaseFormula;
import com.fr.base.BaseUtils;
import com.fr.base.DynamicUnitList;
import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.cache.list.FRCacheList;
import com.fr.cache.list.IntList;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.GroupCachedDBDataModel;
import com.fr.data.impl.LayerDBDataModel;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.Inter;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataColumn;
import com.fr.js.NameJavaScriptGroup;
import com.fr.log.FineLoggerFactory;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.parser.SheetIntervalLiteral;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.ReportHelper;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.cell.cellattr.core.SubReport;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.core.group.FunctionGrouper;
import com.fr.report.cell.cellattr.core.group.Group;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.core.ActiveReport;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.SheetUtils;
import com.fr.report.core.expand.CellVisitor;
import com.fr.report.core.expand.PageCounter;
import com.fr.report.core.utils.ScriptUtils;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.report.AbstractECReport;
import com.fr.report.report.ECReport;
import com.fr.report.report.LazyPage;
import com.fr.report.report.PageECReport;
import com.fr.report.report.Report;
import com.fr.report.report.ResultReport;
import com.fr.report.worksheet.PageRWorkSheet;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.FT;
import com.fr.stable.ParameterProvider;
import com.fr.stable.Primitive;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowHunter;
import com.fr.stable.script.ColumnRowLiteral;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.Expression;
import com.fr.stable.unit.FU;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import antlr.ANTLRException;

import java.awt.print.Printable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PagedReportSheet extends ActiveReport implements LazyPage {
	// 生成已完成且剩余页面少于此数时唤醒工作者线程。
	private static final int LOW_WATER_MARK = 200;

	// 已生成但尚未查看的页面超过此数时唤醒页面查看线程。
	private static final int BUFFER_THRESHOLD = 100;

	/**
	 * Calculator attribute key under which layoutGroups stores the top-level CellPair stack;
	 * CellValueNameSpace.intersect reads the same list back while a formula is being evaluated.
	 */
	private static final CalculatorKey PS_INFO_KEY;

	// 页面生成标志。
	private volatile boolean generating = false;

	/**
	 * Layout options handed to PageLayer's constructor when the worker starts; getOptions returns
	 * the same map.
	 */
	private Map options;
	// 模板的页面设置。
	private ReportSettingsProvider reportSettings;
	// 结果页面。
	private PageRWorkSheet pageSheet;
	// 页面行区间，每个元素为FT[]；页面索引先按列区间递增，再按行区间递增。
	private List pageRowGroups = Collections.synchronizedList(new ArrayList());
	// 页面列区间。
	private List columnRanges = new ArrayList();
	/**
	 * Usable height of one page in toFU() units: the page height after the orientation swap, minus
	 * the top and bottom margins and the header and footer heights. shouldBreakAt compares
	 * pendingHeight against it.
	 */
	private long contentHeight;

	/**
	 * Created and started by getPageSheet on the first read, so getWorker returns null until some
	 * read or a PageSetImpl has been created.
	 */
	private PageWorker worker;
	/**
	 * Held while stopAndWait raises the worker's stop flag.
	 */
	private final Object workerLock = new Object();
	private boolean finished = false;
	
	private int maxPageRow = 0;  // 当前查阅到的最大页面行区间索引。

	/**
	 * Monitor shared by a page reader in ensurePage and the worker in addPageRange and
	 * finishLayer; waitingForPage is set and cleared only while holding it, so the worker notifies
	 * only when a reader has gone to wait.
	 */
	private final Object pageLock = new Object();
	/**
	 * True while a reader in ensurePage is parked on pageLock waiting for a row group.
	 */
	private boolean waitingForPage = false;
	

	static {
		// The check runs first during class initialization, so a missing or rejected license makes
		// loading this class fail and PS_INFO_KEY is never assigned.
		checkLicense();
		
		PS_INFO_KEY = CalculatorKey.createKey("PSINFO_LIST");
	}


	/**
	 * Computes only paging geometry from the template; no data is read and no thread is started
	 * here, since the result sheet and the worker are created later by getPageSheet.
	 */
	public PagedReportSheet(WorkSheet worksheet, Map options) {
		super(worksheet);
		this.options = options;
		
		// 页面设置。
		reportSettings = ReportUtils.getReportSettings(worksheet);
		PaperSettingProvider ps = reportSettings.getPaperSetting();
		PaperSize paperSize = ps.getPaperSize();
		Margin margin = ps.getMargin();
		long pageWidth = paperSize.getWidth().toFU();
		long pageHeight = paperSize.getHeight().toFU();
		// When getOrientation() returns 1, the paper's width and height are swapped before the
		// margins are taken off.
		if (ps.getOrientation() == 1) {
			pageWidth = paperSize.getHeight().toFU();
			pageHeight = paperSize.getWidth().toFU();
		}
		long headerHeight = reportSettings.getHeaderHeight().toFU();
		long footerHeight = reportSettings.getFooterHeight().toFU();
		int colCnt = worksheet.getColumnCount();
		
		// 计算列分区。
		long pageContentWidth = pageWidth - margin.getLeft().toFU() - margin.getRight().toFU();
		DynamicUnitList columnWidths = ReportHelper.getColumnWidthList(worksheet);
		// Greedy packing: the running width restarts with the column that overflows. With a
		// content width of 100 and columns 40, 40, 40, 30, columns 0 and 1 reach 80 and extend the
		// first range's to to 2; column 2 makes 120 and opens FT(2, 3) with a running width of 40;
		// column 3 reaches 70 and extends it to 4, giving two ranges.
		FT column = new FT(0, 1);
		columnRanges.add(column);
		long currentColWidth = 0;
		for (int i = 0; i < colCnt; i++) {
			currentColWidth += columnWidths.get(i).toFU();
			// The i > 0 guard keeps column 0 in the first range even when it alone is wider than
			// the page, while any later column wider than the page ends up in a range of its own.
			if (currentColWidth > pageContentWidth && i > 0) {
				column = new FT(i, i + 1);
				columnRanges.add(column);
				currentColWidth = columnWidths.get(i).toFU();
			}
			else {
				column.setTo(i + 1);
			}
		}
		
		contentHeight = 
			pageHeight 
			- margin.getTop().toFU() 
			- margin.getBottom().toFU() 
			- headerHeight
			- footerHeight;
	}

	/**
	 * Throws when no license is registered, or when the license object's class has any public
	 * non-native method whose name starts with is, get or max or equals one of the listed names;
	 * getJSONObject is exempt. Only method names and modifiers of the class are inspected.
	 */
	private static void checkLicense() {
		License license = FRCoreContext.getLicense();
		if(license == null) {
			throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
		}
		
		Class licenseClazz = license.getClass();
		Method[] methods = licenseClazz.getMethods();
		String[] legals = new String[]{
			"signature",
			"deadline",
			"companyName",
			"projectName",
			"templateEncryptionKey"
		};
		for(int i = 0; i < methods.length; i++) {
			String method = methods[i].getName();
			if(method.equals(("getJSONObject"))) {
				continue;
			} 
			if( (method.startsWith("is") || method.startsWith("get") || method.startsWith("max") 
					|| ArrayUtils.contains(legals, method))
					&& ! Modifier.isNative(methods[i].getModifiers()) ) {
				 
				throw new RuntimeException("Illegal license object " + licenseClazz.getName() + ".");
			}
		}
	}

	/**
	 * 获取指定行列的结果单元格。
	 *
	 * @param col int
	 * @param row int
	 * @return ResultCellElement
	 */
	@Override
	public ResultCellElement getResultCellElement(int col, int row) {
		// Goes through getPageSheet, so the first call starts background generation, and the
		// answer reflects only the rows the worker has laid out by the time of the call.
		return (ResultCellElement) getPageSheet().getCellElement(col, row);
	}
	
	// 下列读取方法转调给实际的结果页面，修改方法不支持。

	@Override
	public void addCellElement(ResultCellElement elem) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addCellElement(ResultCellElement elem, boolean colSpanCheck) {
		throw new UnsupportedOperationException();
	}

	public ResultCellElement findResultCell(int col, int row) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeCellElement(ResultCellElement element) {
		throw new UnsupportedOperationException();
	}

	public ResultCellElement clearResultCell(int col, int row) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void addFloatElement(FloatElement floatElement) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void bringFloatElementForward(FloatElement floatElement) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void bringFloatElementToFront(FloatElement floatElement) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The delegating reads here go through getPageSheet, so iterating while generating is still
	 * true sees a partly built sheet.
	 */
	@Override
	public Iterator cellIterator() {
		return getPageSheet().cellIterator();
	}

	@Override
	public Iterator floatIterator() {
		return getPageSheet().floatIterator();
	}

	/**
	 * Returns a PageSetImpl, whose constructor calls getPageSheet and so starts the worker if no
	 * read has done it yet; a null paper falls back to the template's paper setting.
	 */
	@Override
	public PageSetProvider generateReportPageSet(PaperSettingProvider paper) {
		FineLoggerFactory.getLogger().info(ALERT_INFO);
		
		return new PageSetImpl(paper);
	}

	@Override
	public CellElement getCellElement(int col, int row) {
		return getPageSheet().getCellElement(col, row);
	}

	@Override
	public Object getCellValue(int col, int row) {
		return getPageSheet().getCellValue(col, row);
	}

	@Override
	public Iterator getColumn(int index) {
		return getPageSheet().getColumn(index);
	}

	@Override
	public int getColumnCount() {
		return getPageSheet().getColumnCount();
	}

	@Override
	public FloatElement getFloatElement(String name) {
		return getPageSheet().getFloatElement(name);
	}

	@Override
	public Iterator getRow(int row) {
		return getPageSheet().getRow(row);
	}

	@Override
	public int getRowCount() {
		// This is the same count layoutGroups uses to decide where new rows go, so it keeps
		// growing while the worker runs.
		return getPageSheet().getRowCount();
	}

	@Override
	public void insertColumn(int column) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void insertRow(int row) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterator intersect(int column, int row, int colCount, int rowCount) {
		return getPageSheet().intersect(column, row, colCount, rowCount);
	}

	@Override
	public void merge(int minColumn, int minRow, int maxColumn, int maxRow) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void readXML(XMLableReader reader) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeAllCellElements() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeAllFloatElements() {
		throw new UnsupportedOperationException();
	}

	public boolean removeCellElement(CellElement cellElement) {
		throw new UnsupportedOperationException();
	}

	@Override
	public CellElement removeCellElement(int col, int row) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeColumn(int column) {
		throw new UnsupportedOperationException();
	}

	@Override
	public FloatElement removeFloatElement(String name) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeFloatElement(FloatElement floatElement) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeRow(int row) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void sendFloatElementBackward(FloatElement floatElement) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void sendFloatElementToBack(FloatElement floatElement) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void recalculate(Report report, Map map) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCellValue(int col, int row, Object value) {
		throw new UnsupportedOperationException();
	}

	public Map getOptions() {
		return options;
	}


	@Override
	public void writeXML(XMLPrintWriter writer) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Lazily builds the empty result sheet and copies the template's read-only attributes and
	 * column widths, then marks generation as running and starts the worker. pageSheet is assigned
	 * before worker.start(), which matters because PageLayer's constructor runs on the worker
	 * thread and reads this.pageSheet.
	 */
	ECReport getPageSheet() {
		if (pageSheet == null) {
			pageSheet = new PageRWorkSheet();
			pageSheet.setResultWorkBook(getResultWorkBook());
			packee.copyReadOnlyAttr(pageSheet);
			for (int i = 0; i < packee.getColumnCount(); i++) {
				pageSheet.setColumnWidth(i, packee.getColumnWidth(i));
			}
			
			// Set before the thread starts so that size() and isSizePredictable already report an
			// open-ended page set when the first reader asks.
			generating = true;
			worker = new PageWorker();
			worker.start();
		}
		
		return pageSheet;
	}

	public Thread getWorker() {
		return worker;
	}

	/**
	 * Does nothing until the result sheet exists; called from release and finalize.
	 */
	public void releaseCellCache() {
		if (pageSheet != null) {
			pageSheet.releaseCellElementCache();
		}
	}
	
	/**
	 * Releases the result sheet's cell cache when the object is collected, whether or not release
	 * has already run.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		
		releaseCellCache();
	}

	@Override
	public int[] getColumnMappingArray() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public int[] getRowMappingArray() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ResultCellElement removeResultCellElement(int col, int row) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public boolean isElementCaseReport(){
		return true;
	}

	@Override
	public void shrinkTOFitRowHeightForCellElement(CellElement ce) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void shrinkTOFitColumnWidthForCellElement(CellElement ce) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * 获取报表行高列表。
	 *
	 * @return DynamicUnitList 行高列表
	 */
	@Override
	public DynamicUnitList getRowHeightList_DEC() {
		return ReportHelper.createRowHeightList(this);
	}

	/**
	 * 获取报表列宽列表。
	 *
	 * @return DynamicUnitList 列宽列表
	 */
	@Override
	public DynamicUnitList getColumnWidthList_DEC() {
		return ReportHelper.createColumnWidthList(this);
	}

	/**
	 * 按模板单元格查找结果单元格。
	 *
	 */
	class CellLocator {

		/**
		 * 从指定行向上逐行查找，直到找到模板为指定单元格的结果单元格。
		 *
		 * @param scell TemplateCellElement
		 * @param startRow int
		 * @return ResultCellElement
		 */
		public ResultCellElement findCellAbove(TemplateCellElement scell, int startRow) {
			// Walks the template cell's column from startRow up to row 0 and returns the first
			// page cell whose template is scell, or null when none matches.
			for(int i = startRow; i >= 0; i--) {
				PageCellElement rs = (PageCellElement) getCellElement(scell.getColumn(), i);
				if(rs.getTemplateCell().equals(scell)) {
					return rs;
				}
			}

			return null;
		}

	}
	
	/**
	 * Namespace used while hyperlink parameters and highlight conditions are evaluated: "$$$"
	 * yields the value of the cell being processed, and a cell reference yields the page value of
	 * the matching template cell on the current CellPair stack. evaluateHyperlinks re-points it
	 * with setContext before each formula.
	 */
	private static class ResultNameSpace extends AbstractNameSpace {
	
		private Object contextValue;
		private List cellPairs;
		
		private ResultNameSpace(Object contextValue, List cellPairs) {
			this.contextValue = contextValue;
			this.cellPairs = cellPairs;
		}
		
		private void setContext(Object contextValue, List cellPairs) {
			this.contextValue = contextValue;
			this.cellPairs = cellPairs;
		}

		@Override
		public Object getVariable(Object name, CalculatorProvider calculator) {
			if(ComparatorUtils.equals("$$$", name)) {
				return contextValue;
			}
			
			// A range with no to end, a single cell, is reduced to its target ColumnRow so the
			// loop below can match it; a range with both ends stays a range and yields null.
			if (name instanceof ColumnRowRange) {
				ColumnRowRange range = (ColumnRowRange) name;
				if (range.getTo() == null) {
					ColumnRowLiteral co = range.getFrom();
					name = (co == null ? null : co.getTargetColumnRow());
				}
			}
			
			// Matching is on the template position of each layer cell, scanning from the outermost
			// pair at index 0.
			if(name instanceof ColumnRow && cellPairs != null) {
				for (int i = 0; i < cellPairs.size(); i++) {
					CellPair cell = (CellPair) cellPairs.get(i);
					if (((ColumnRow) name).getRow() == cell.layerCell.element.getRow()
							&& ((ColumnRow) name).getColumn() == cell.layerCell.element.getColumn()) {
						return cell.pageCell.getValue();
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * Worker-side layout engine. The constructor registers a CellValueNameSpace with the
	 * calculator; generatePages then walks the template tree, writes cells into the shared
	 * pageSheet, and hands finished row ranges to addPageRange. pendingRange, currentRange and
	 * pendingHeight carry repeated header rows from one page to the next.
	 */
	public class PageLayer extends ReportLayerBase {
		
		private PageECReport pageSheet;
		private CellValueNameSpace valueNameSpace;
		/**
		 * Height already used on the page being filled, in toFU() units; addPageRange resets it to
		 * the height of the carried header rows, and placeCell adds each new row.
		 */
		private long pendingHeight = 0;
		/**
		 * Page rows to repeat at the top of the next page, copied from currentRange when a page is
		 * closed and placed first in that page's FT[].
		 */
		private FT pendingRange = null;
		private FT currentRange = null;
		private ResultNameSpace resultNameSpace = new ResultNameSpace(null, null);
	
		PageLayer(WorkSheet ws, Map options) {
			super(ws, options);
	
			// Reads the outer pageSheet, so the layer must be built after getPageSheet has
			// assigned it; creating it inside PageWorker.run keeps that order.
			pageSheet = PagedReportSheet.this.pageSheet;
			((AbstractECReport) pageSheet).cacheCellElement(4096, 2, true);
	
			// 注册一个命名空间，用于计算合计值。
			valueNameSpace = new CellValueNameSpace();
			// Pushed once here; evaluateHyperlinks and applyHighlights take it off and push it
			// back, so outside those calls cell references in formulas resolve through it.
			calculator.pushNameSpace(valueNameSpace);
		}
		
		/**
		 * Records one finished page. Example: if template header rows give currentRange FT(0, 2)
		 * with heights 20 and 25, closing FT(0, 40) stores {FT(0, 40)} because nothing was carried
		 * yet, sets pendingRange to FT(0, 2) and pendingHeight to 45; closing FT(40, 70) next
		 * stores {FT(0, 2), FT(40, 70)}.
		 */
		private void addPageRange(FT range) {
			if (pendingRange != null) {
				pageRowGroups.add(new FT[] { pendingRange, range });
			}
			else {
				pageRowGroups.add(new FT[] { range });
			}
			if (currentRange != null) {
				pendingRange = new FT(currentRange.getFrom(), currentRange.getTo());
			}
			pendingHeight = 0;
			if (pendingRange != null) {
				for (int i = pendingRange.getFrom(); i < pendingRange.getTo(); i++) {
					pendingHeight += pageSheet.getRowHeight(i).toFU();
				}
			}
			
			// A waiting reader is woken only once more than BUFFER_THRESHOLD row groups lie past
			// maxPageRow. Example: maxPageRow 3 and 104 groups gives 101 > 100. With fewer ahead,
			// the reader keeps waiting until this is crossed or finishLayer runs.
			if (!worker.stopRequested && pageRowGroups.size() - maxPageRow > BUFFER_THRESHOLD) {
				synchronized (pageLock) {
					if (waitingForPage) {
						FineLoggerFactory.getLogger().info(Inter.getLocText("Fine-Engine_Report_Layer_Generated_Pages") + ":" + pageRowGroups.size());
						FineLoggerFactory.getLogger().info(Inter.getLocText("Fine-Engine_Report_Layer_Wake_Up_Thread_For_Page_Retriever"));
						
						pageLock.notifyAll();
						waitingForPage = false;
					}
				}
	
				throttleWorker();
			}
		}

		/**
		 * Runs on the worker thread. After the template preparation steps, it lays out from the
		 * root cells with an empty range FT(0, 0) that placeCell grows; whatever that range holds
		 * at the end is saved as the last page, and an empty remainder adds no page.
		 */
		public void generatePages() {
			SheetUtils.calculateDefaultParent(sheet);
	
			buildCellMatrix();
	
			FT currentPageRange = new FT(0, 0);
			layoutRoots(currentPageRange);
			if (currentPageRange.to > currentPageRange.from) {
				addPageRange(currentPageRange);
			}
		}
		
		/**
		 * Top-level call with no group indices, start row 0 and no CellPair stack, so layoutGroups
		 * creates the stack and publishes it under PS_INFO_KEY.
		 */
		private void layoutRoots(FT currentPageRange) {
			List rowRoots = new ArrayList();
			collectCells(rowRoots);
			layoutRows(
					(LayerCell[]) rowRoots.toArray(new LayerCell[rowRoots.size()]),
					dataModel, 
					null, 
					0, 
					currentPageRange, 
					null);
		}
		
		/**
		 * Returns the number of page rows added across travelGroups' visits, accumulated in
		 * LayoutVisitor.rowsAdded.
		 */
		private int layoutRows(LayerCell[] currentRoots, DataModel dataModel, int[] groupIndices, int startRow, FT pageRange, List cellPairs) {
			LayoutVisitor visitor = new LayoutVisitor(dataModel, groupIndices, startRow, pageRange, cellPairs);
			travelGroups(currentRoots, visitor);
	
			return visitor.rowsAdded;
		}

		/**
		 * True when a dsColumn exists and its grouper is either not a FunctionGrouper or one whose
		 * divide mode is not 1; this chooses the data model class in createDBDataModel and whether
		 * getGroupColumnName returns a name.
		 */
		public boolean isGrouped() {
			return dsColumn != null
				&& (! (dsColumn.getGrouper() instanceof FunctionGrouper) 
					|| ((FunctionGrouper) dsColumn.getGrouper()).getDivideMode() != 1);
		}
	
		public String getGroupColumnName() {
			if (isGrouped()) {
				return TableDataColumn.getColumnName(dsColumn.getColumn());
			}
	
			return null;
		}
	
		/**
		 * A column index below -1 sends the cell down the static path: its value is evaluated once
		 * and wrapped in Group objects with empty row-index arrays, so children laid out under it
		 * get no group indices. Otherwise the cell's DSColumn produces groups from the data model,
		 * limited by the parent's groupIndices. The current layer cell is stored in the calculator
		 * first, so CellValueNameSpace.intersect knows which cell is being expanded.
		 */
		private Iterator createGroupIterator(LayerCell currentLayerCell, DataModel dataModel, int[] groupIndices) {
			int col = currentLayerCell.getColumnIndex(dataModel);
			calculator.setAttribute(LayerCell.CURRENT_CELL, currentLayerCell);
			if (col < -1) {
				Object value = currentLayerCell.element.getValue();
				// A formula that fails to evaluate is logged, and the formula object itself stays
				// as the value.
				if (value instanceof BaseFormula) {
					try {
						value = ((BaseFormula) value).evalValue(calculator);
					} catch (Exception e) {
						FineLoggerFactory.getLogger().error(e.getMessage(), e);
					}
				} else if (value instanceof DSColumn) {
					value = "";
				} else if (value instanceof String) {
					value = BaseUtils.textToString(((String)value));
				}
				// Example: a formula yielding an FArray of three items in a cell whose expand
				// direction is 0 gives three groups, so the cell repeats three times; any other
				// direction or a missing expand attribute keeps the array as a single group.
				if (value instanceof FArray && currentLayerCell.element.getCellExpandAttr() != null
						&& currentLayerCell.element.getCellExpandAttr().getDirection() == 0) {
					// 数组值按元素拆成多个分组。
					Group[] groups = new Group[((FArray)value).length()];
					int len = ((FArray) value).length();
					for (int i = 0; i < len; i++) {
						groups[i] = new Group(((FArray) value).elementAt(i), new int[0]);
					}
					return Arrays.asList(groups).iterator();
				} else {
					return Arrays.asList(new Group[] {
						new Group(value, new int[0])
					}).iterator();
				}
			}
	
			return ((DSColumn) currentLayerCell.element.getValue())
					.dataIterator(dataModel, col, groupIndices, calculator);
		}

		/**
		 * Expands sibling roots in lockstep. Each pass takes the next group from every iterator
		 * that still has one, copies each root into the page sheet and lays out its children, then
		 * moves startRow down by the tallest root's row span for that pass. blockRows is the
		 * height of the template block and offsets every pass after the first. Returns the total
		 * rows added.
		 */
		private int layoutGroups(LayerCell[] currentRoots, DataModel dataModel, int blockRows, int[] groupIndices, int startRow, FT pageRange, List cellPairs) {
			int rowsAdded = 0;
			Iterator[] groupIterators = new Iterator[currentRoots.length];
			// Only the top-level call starts without a stack; storing the new list under
			// PS_INFO_KEY lets CellValueNameSpace.intersect see the same list that nested calls
			// push onto.
			if (cellPairs == null) {
				cellPairs = new ArrayList();
				calculator.setAttribute(PS_INFO_KEY, cellPairs);
			}
			for (int i = 0; i < currentRoots.length; i++) {
				// Children are marked before any group is laid out, since layoutChildren splits
				// them by that flag.
				markReferencedRows(currentRoots[i]);
				groupIterators[i] = createGroupIterator(currentRoots[i], dataModel, groupIndices);
			}
	
			// Starts at -1 so the first pass counts as 0 and uses the template row without the
			// blockRows offset.
			int groupsProcessed = -1;
			int totalGroupCount = 0;
			// Stack depth on entry; pushes below truncate back to it so each group sees only its
			// own ancestors, and it is restored before returning.
			int cellPairSize = cellPairs.size();
			final int[] EMPTY_INT_ARRAY = new int[0];
			int[] openIndices;
			// Ends when every iterator is exhausted or a stop is requested; rows already written
			// stay in the sheet.
			while ((openIndices = nonEmptyIterators(groupIterators)).length > 0 && !worker.stopRequested) {
				int currentGroupSpan = 0;
				groupsProcessed++;
				for (int i = 0; i < openIndices.length; i++) {
					int groupRowSpan = 0;
					int index = openIndices[i];
					Group group = (Group) groupIterators[index].next();
					LayerCell currentLayerCell = currentRoots[index];
					// Example: a template row of 4 with startRow 10 lands on 14 in the first pass;
					// in a later pass with startRow 10 and blockRows 3 it lands on 17.
					int destRow = groupsProcessed > 0
							? currentLayerCell.element.getRow() + startRow + blockRows
							: currentLayerCell.element.getRow() + startRow;
					int destRows = pageSheet.getRowCount();
					// When the first root lands on row 0, destRows is taken as 0, so all of its
					// rowSpan rows are inserted whatever row count the sheet reports.
					if (i == 0 && destRow == 0) {
						destRows = 0;
					}
					// Example: a two-row cell landing on row 6 of a sheet with 7 rows needs 6 + 2
					// - 7 = 1 new row. Zero or less means its rows already exist, newRows stays
					// null and placeCell does no height accounting for it.
					int rowsToAdd = destRow + currentLayerCell.element.getRowSpan() - destRows;
					int[] newRows = null;
					if (rowsToAdd > 0) {
						newRows = insertRowHeights(rowsToAdd, destRows, currentLayerCell);
					}
	
					PageCellElement cellElement = copyCellElement(
						currentLayerCell.element,
						currentLayerCell.element.getColumn(), 
						destRow, 
						currentLayerCell.element.getColumnSpan(), 
						currentLayerCell.element.getRowSpan(), 
						currentLayerCell.element.getValue());
					// The copy starts with the template value and is then overwritten with this
					// group's value.
					cellElement.setValue(group.getValue());
					processCell(currentLayerCell, cellPairs, cellElement, pageRange, newRows);
					
					// A root without children adds no rows in the first pass, while each later
					// pass reserves blockRows for it.
					if (groupsProcessed > 0) {
						groupRowSpan = blockRows;
					}
					if (currentLayerCell.children != null) {
						groupRowSpan = layoutChildren(dataModel, startRow, pageRange, cellPairs, cellPairSize, groupRowSpan, group, currentLayerCell, cellElement);
					}		
	
					currentGroupSpan = Math.max(currentGroupSpan, groupRowSpan);
					if (worker.stopRequested) {
						break;
					}
				}
				// startRow moves past the tallest root of this pass so the next pass's copies land
				// below it.
				startRow += currentGroupSpan;
				rowsAdded += currentGroupSpan;
	
			}
	
			// Restores the stack so the caller's next sibling does not see pairs pushed here.
			truncateStack(cellPairs, cellPairSize);
	
			return rowsAdded;
		}

		/**
		 * Returns groupRowSpan plus all rows added by the children. Unreferenced children go
		 * first, and their row count sets the cell's spanCount. Referenced children, whose
		 * formulas name cells in this subtree, are laid out after and below them, so those values
		 * and spanCount are already recorded when their formulas run.
		 */
		private int layoutChildren(DataModel dataModel, int startRow, FT pageRange, List cellPairs, int cellPairSize, int groupRowSpan, Group group, LayerCell currentLayerCell, PageCellElement cellElement) {
			int rowsDone;
			cellPairs = pushCellPair(cellPairs, cellPairSize, currentLayerCell, cellElement);
			// 把children分成两类，一类是不依赖下面的节点的，一类是依赖下面的节点的。
			List referencedRootChildren = new ArrayList();
			List unReferencedRootChildren = new ArrayList();
			for (int j = 0; j < currentLayerCell.children.size(); j++) {
				if (((LayerCell) currentLayerCell.children.get(j)).isReferenced()) {
					referencedRootChildren.add(currentLayerCell.children.get(j));
				} else {
					unReferencedRootChildren.add(currentLayerCell.children.get(j));
				}
			}
			rowsDone = layoutRows(
				(LayerCell[]) unReferencedRootChildren.toArray(
												new LayerCell[unReferencedRootChildren.size()]),
				dataModel, 
				group.getArray(), 
				startRow + groupRowSpan, 
				pageRange, 
				cellPairs);   //layoutUnreferencedChildren
			groupRowSpan += rowsDone;
			// Example: a template region from row 2 to row 3 (2 rows) with 5 rows added by
			// unreferenced children gives 7, the page rows collectExpandedValues scans for this
			// group.
			cellElement.setSpanCount((currentLayerCell.region.end - currentLayerCell.region.start + 1) + rowsDone);
			// 子节点布局后重新压入当前单元格对。
			cellPairs = pushCellPair(cellPairs, cellPairSize, currentLayerCell, cellElement);
			// Runs after the re-push, so the stack again ends with this cell while referenced
			// children's formulas are resolved.
			rowsDone = layoutRows(
				(LayerCell[]) referencedRootChildren
					.toArray(new LayerCell[referencedRootChildren.size()]),
				dataModel, 
				group.getArray(), 
				startRow + groupRowSpan, 
				pageRange, 
				cellPairs);     //layoutReferencedChildren
			groupRowSpan += rowsDone;
			return groupRowSpan;
		}
	
		/**
		 * A child counts as referenced when its formula names the position of any cell in this
		 * cell's subtree, as listed by collectRowKeys; children whose values are not formulas stay
		 * unmarked.
		 */
		void markReferencedRows(LayerCell currentLayerCell) {
			if (currentLayerCell.children == null) {
				return;
			}
			
			Iterator it = currentLayerCell.children.iterator();
			List columnRowList = collectRowKeys(currentLayerCell);
			while (it.hasNext()) {
				LayerCell childCell = (LayerCell) it.next();
				Object value = childCell.element.getValue();
				if (!(value instanceof BaseFormula)) {
					continue;
				}
				String formulaStr = ((BaseFormula) value).getPureContent();
				ColumnRow[] cells = parseColumnRows(formulaStr);
				for (int i = 0; i < cells.length; i++) {
					ColumnRow key = cells[i];
					if (columnRowList.contains(key)) {
						childCell.setReferenced(true);
					}
				}
			}
		}

		/**
		 * Depth-first list of the columnRow of every descendant, duplicates kept; a leaf gives an
		 * empty list.
		 */
		private List collectRowKeys(LayerCell currentLayerCell) {
			List columnRowList = new ArrayList();
			if (currentLayerCell.children == null) {
				return columnRowList;
			}
			for (int i = 0; i < currentLayerCell.children.size(); i++) {
				LayerCell childCell = (LayerCell) currentLayerCell.children.get(i);
				columnRowList.add(childCell.columnRow);
				columnRowList.addAll(collectRowKeys(childCell));
			}
			return columnRowList;
		}

		/**
		 * A formula that fails to parse is treated as referencing no cells.
		 */
		private ColumnRow[] parseColumnRows(String formulaStr) {
			try {
				Expression expression = calculator.parse(formulaStr);
				ColumnRowHunter hunter = new ColumnRowHunter();
				expression.traversal4Tiny(hunter);
				return hunter.getColumnRowBooty();
			} catch (ANTLRException e) {
				return new ColumnRow[0];
			}
		}

		/**
		 * Re-adds the grown cell with span checking; a zero or negative increment leaves it
		 * unchanged.
		 */
		private void extendRowSpan(int extraSpan, PageCellElement cellElement) {
			if (extraSpan > 0) {
				cellElement.setRowSpan(cellElement.getRowSpan() + extraSpan);
				addToSheet(cellElement, true);
			}
		}
	
		/**
		 * Truncates to the given depth before pushing, so calling it twice for the same cell
		 * replaces the earlier entry instead of stacking a second one. Returns the same list.
		 */
		private List pushCellPair(List cellPairs, int cellPairSize, LayerCell currentLayerCell, PageCellElement cellElement) {
			truncateStack(cellPairs, cellPairSize);
			cellPairs.add(new CellPair(currentLayerCell, cellElement));
			return cellPairs;
		}
		
		/**
		 * Removes entries from the end down to cellPairSize; a list already that short is left as
		 * is.
		 */
		private void truncateStack(List cellPairs, int cellPairSize) {
			if (cellPairs.size() > cellPairSize) {
				for (int i = cellPairs.size() - 1; i >= cellPairSize; i--) {
					cellPairs.remove(i);
				}
			}
		}
		
		/**
		 * Records the value in valueNameSpace under the template cell's position, so every
		 * expansion of one template cell accumulates in one slot for summary formulas; placeCell
		 * then handles page breaks and adds the cell to the sheet.
		 */
		private void processCell(LayerCell currentLayerCell, List cellPairs, PageCellElement cellElement, FT pageRange, int[] newRows) {
			applyHighlights(cellElement, pageSheet);
			valueNameSpace.putValue(currentLayerCell.element.getColumn(),
					currentLayerCell.element.getRow(), cellElement.getValue());
			evaluateHyperlinks(cellElement, cellPairs);
			logUnsupportedCell(cellElement);
			placeCell(cellElement, pageRange, newRows);
		}
		
		/**
		 * Appends rowsToAdd rows at destRows, copying heights from the last rowsToAdd template
		 * rows of the cell. Example: a template cell at row 3 with rowSpan 2 and rowsToAdd 1
		 * copies row 4's height. Returns the new page row indices for placeCell.
		 */
		private int[] insertRowHeights(int rowsToAdd, int destRows, LayerCell currentLayerCell) {
			int[] addedRows = new int[rowsToAdd];
			DynamicUnitList rowHeights = ReportHelper.getRowHeightList(pageSheet);
			int sourceRow = currentLayerCell.element.getRow() + currentLayerCell.element.getRowSpan() - rowsToAdd;
			for (int i = 0; i < rowsToAdd; i++) {
				int row = sourceRow + i;
				int newRowIndex = destRows + i;
				long sourceHeight = sheet.getRowHeight(row).toFU();
				rowHeights.insert(newRowIndex);
				rowHeights.set(newRowIndex, FU.getInstance(sourceHeight));
				addedRows[i] = newRowIndex;
				// currentRange follows, in page rows, the template rows that repeatHeaderRows covers. It
				// restarts or extends at repeatHeaderRows's first row, and extends for rows inside it.
				// addPageRange later carries it to the next page.
				if (repeatHeaderRows != null) {
					if (repeatHeaderRows.getFrom() == row) {
						if (currentRange != null && currentRange.getTo() >= newRowIndex) {
							currentRange.setTo(newRowIndex + 1);
						}
						else {
							currentRange = new FT(newRowIndex, newRowIndex + 1);
						}
					}
					else if (repeatHeaderRows.getFrom() < row
						&& repeatHeaderRows.getTo() > row) {
						if (currentRange == null) {
							currentRange = new FT(0, 0);
						}
						currentRange.setTo(newRowIndex + 1);
					}
					else if (repeatHeaderRows.getTo() == 1) {
						currentRange = repeatHeaderRows;
					}
				}
			}
			return addedRows;
		}
		
		/**
		 * Pagination happens here, one cell at a time, over its newly inserted rows. A page-before
		 * attribute puts the break at the cell's row, and page-after puts it at the row below its
		 * span. A page can be closed before the new rows, inside them when full or at the break,
		 * and after them when the last one ends right before the break row.
		 */
		private void placeCell(PageCellElement cellElement, FT currentPageRange, int[] newRows) {
			int pageBreakRow = -1;
			CellPageAttr pageAttr = cellElement.getCellPageAttr(); 
			if (pageAttr != null) {
				if (pageAttr.isPageBeforeRow()) {
					pageBreakRow = cellElement.getRow();
				}
				else if (pageAttr.isPageAfterRow()) {
					pageBreakRow = cellElement.getRow() + cellElement.getRowSpan();
				}
			}
			// Example: the page starts at 10, the break is at 20 and the new rows begin at 21, so
			// FT(10, 20) is closed at once and the next page starts empty at 20.
			if (shouldBreakBefore(pageBreakRow, currentPageRange, newRows)) {
				// Close the current page before the break row.
				addPageRange(new FT(
					currentPageRange.from, 
					pageBreakRow));
	
				currentPageRange.setFrom(pageBreakRow);
				currentPageRange.setTo(pageBreakRow);
			}
	
			// Shift pagination forward as the cutoff are reached.
			if (newRows != null) {
				for (int i = 0; i < newRows.length; i++) {
					int row = newRows[i];
					long rowHeight = pageSheet.getRowHeight(row).toFU();
					pendingHeight += rowHeight;
					// Example with contentHeight 100, rows of 30 and no carried header: rows 0 to
					// 2 bring pendingHeight to 90 and row 3 makes 120, so FT(0, 3) is closed;
					// addPageRange resets pendingHeight and the new page FT(3, 4) starts with row
					// 3's 30 added back.
					if (shouldBreakAt(pageBreakRow, row, currentPageRange)) {
						// Close the current page when it is full or at the break row.
						addPageRange(new FT(
							currentPageRange.from, 
							currentPageRange.to));
	
						currentPageRange.setFrom(row);
						currentPageRange.setTo(row + 1);
						pendingHeight += rowHeight;
					} else {
						currentPageRange.setTo(row + 1);
					}
				}
			}
			// Example: a page-after cell at row 5 with rowSpan 1 gives break row 6; when the last
			// new row is 5, the page is closed as FT(from, 6) and the next page starts empty at 6.
			if (pageBreakRow > currentPageRange.from
					&& newRows != null
					&& newRows[newRows.length - 1] + 1 == pageBreakRow) {
				addPageRange(new FT(
					currentPageRange.from, 
					pageBreakRow));
	
				currentPageRange.setFrom(pageBreakRow);
				currentPageRange.setTo(pageBreakRow);
			}
	
			addToSheet(cellElement);
		}
	
		private void addToSheet(ResultCellElement cellElement) {
			prepareCell(cellElement);
			pageSheet.addCellElement(cellElement);
		}
	
		private void addToSheet(ResultCellElement cellElement,
				boolean spanCheck) {
			prepareCell(cellElement);
			pageSheet.addCellElement(cellElement, spanCheck);
		}
	
		private void prepareCell(ResultCellElement cellElement) {
		}
		
		/**
		 * A break row at or before the page's first row never closes a page, which also covers the
		 * -1 meaning no break.
		 */
		private boolean shouldBreakBefore(int pageBreakRow, FT pageRange, int[] newRows) {
			return pageBreakRow > pageRange.from
				&& (newRows == null || newRows[0] > pageBreakRow);
		}

		/**
		 * Reads as (break at this row and past the page start) or page overflow, since && binds
		 * tighter than ||.
		 */
		private boolean shouldBreakAt(int pageBreakRow, int row, FT pageRange) {
			return pageBreakRow == row && pageBreakRow > pageRange.from
				|| pendingHeight > contentHeight;
		}
		
		/**
		 * Only logs, and the cell is placed anyway: sub-report values, data-column templates whose
		 * expand direction is not 0, and templates with a present setting are reported.
		 */
		private void logUnsupportedCell(PageCellElement cellElement) {
			if (cellElement == null) {
				return;
			}
			if (cellElement.getValue() instanceof SubReport) {
				FineLoggerFactory.getLogger().error(Inter.getLocText(
						"Fine-Engine_Report_NS_LayerReport_Subreport"));
			}
			TemplateCellElement template = cellElement.getTemplateCell();
			CellExpandAttr expandAttr = template.getCellExpandAttr();
			if (template.getValue() instanceof DSColumn
					&& expandAttr != null
					&& expandAttr.getDirection() != 0) {
				FineLoggerFactory.getLogger().error(Inter.getLocText(
						"Fine-Engine_Report_NS_LayerReport_expandAttr"));
			}
			if (template.getPresent() != null) {
				FineLoggerFactory.getLogger().error(Inter.getLocText(
						"Fine-Engine_Report_NS_LayerReport_Present"));
			}
		}

		/**
		 * Each page cell gets its own clone of the hyperlink group, and evaluateHyperlinks writes
		 * formula results into it; if cloning throws, the setter is skipped.
		 */
		private PageCellElement copyCellElement(TemplateCellElement tce,
				int col, int row, int colSpan, int rowSpan, Object cellValue) {
			PageCellElement ce = new PageCellElement(col, row, colSpan, rowSpan, cellValue);
			ce.setTemplateCell(tce);
			ce.setStyle(tce.getStyle());
			ce.setCellGUIAttr(tce.getCellGUIAttr());
			ce.setCellPageAttr(tce.getCellPageAttr());
			try {
				ce.setNameHyperlinkGroup(tce.getNameHyperlinkGroup() == null ? null
						: (NameJavaScriptGroup)tce.getNameHyperlinkGroup().clone());
			} catch (CloneNotSupportedException exp) {
				//不管它
			}
			return ce;
		}
		
		/**
		 * Indices of iterators with items left, in ascending order; an empty result ends
		 * layoutGroups' loop.
		 */
		private int[] nonEmptyIterators(Iterator[] its) {
			IntList open = new IntList();
			for (int i = 0; i < its.length; i++) {
				if (its[i].hasNext()) {
					open.add(i);
				}
			}
			return open.toArray();
		}
		
		/**
		 * A null tableData gives a null model; otherwise the grouped case reads through a model
		 * keyed by the group column name.
		 */
		@Override
		public DataModel createDBDataModel(DBTableData tableData,
				String tableDataName) {
			if (tableData == null) {
				return null;
			}
			DataModel dataModel;
			if (isGrouped()) {
				dataModel = new GroupCachedDBDataModel(
						tableData.getDatabase(), 
						tableDataName,
						getGroupColumnName());
			}
			else {
				dataModel = new LayerDBDataModel(
						tableData.getDatabase(),
						tableDataName);
			}
			return dataModel;
		}
		
		/**
		 * 计算每个单元格的超连接参数表达式的块。
		 * 
		 * @param cellElement 结果页面的单元格。
		 * @param cellPairs 对应于模板中每个单元格的嵌套结构。
		 */
		private void evaluateHyperlinks(CellElement cellElement, List cellPairs) {
			if (cellElement == null) {
				return;
			}
			if (cellElement.getNameHyperlinkGroup() != null) {
					
				ColumnRow currentColumnRow = ColumnRow.valueOf(
					cellElement.getColumn(), 
					cellElement.getRow());

				calculator.getLocator().update(currentColumnRow);
				// valueNameSpace is swapped out for resultNameSpace while parameters run, so
				// references resolve to the current ancestor page values instead of collected
				// totals; both are swapped back after the loop. Parameters that are not formulas
				// are left untouched.
				calculator.pushNameSpace(resultNameSpace);
				calculator.removeNameSpace(valueNameSpace);
				NameJavaScriptGroup njsg = cellElement.getNameHyperlinkGroup();
				for (int i = 0; i < njsg.size(); i++) {
					ParameterProvider[] parameters = njsg.getNameHyperlink(i).getJavaScript().getParameters();
					if (ArrayUtils.isEmpty(parameters)) {
						continue;
					}
					for (int k = 0; k < parameters.length; k++) {
						Object o = parameters[k].getValue();
						if (o instanceof BaseFormula) {
							resultNameSpace.setContext(cellElement.getValue(), cellPairs);
							BaseFormula formula = (BaseFormula) o;
							Object value = ScriptUtils.executeNormalFormula(
								calculator, 
								formula, 
								currentColumnRow);
							// The result is stored on the formula in this page cell's hyperlink
							// group.
							formula.setResult(value);
						}
					}
				}
				calculator.removeNameSpace(resultNameSpace);
				calculator.pushNameSpace(valueNameSpace);
			}
			
		}

		/**
		 * 计算高亮单元格的值。
		 * 
		 * @param resultCellElement 结果页面的单元格。
		 * @param resultReport 结果页面。
		 */
		private void applyHighlights(PageCellElement resultCellElement, Report resultReport) {
			if (resultCellElement == null || resultReport == null) {
				return;
			}
	
			TemplateCellElement desCell = resultCellElement.getTemplateCell();
			HighlightGroup hg = desCell.getHighlightGroup();
	
			if (hg == null) {
				return;
			}
			
			// Saved and restored around the highlight, so it runs against the result report
			// without leaving that report set for later formulas.
			Report old = (Report) calculator.getAttribute(Report.KEY);
			calculator.setAttribute(Report.KEY, resultReport);
			
			calculator.getLocator().update(
					ColumnRow.valueOf(resultCellElement.getColumn(), resultCellElement.getRow()));
			calculator.pushNameSpace(resultNameSpace);
			calculator.removeNameSpace(valueNameSpace);
			hg.execute(resultCellElement, calculator);
			calculator.setAttribute(Report.KEY, old);
			calculator.removeNameSpace(resultNameSpace);
			calculator.pushNameSpace(valueNameSpace);
		}
	
		/**
		 * Carries one layoutRows call's arguments into travelGroups' callbacks; each visit lays
		 * out a block of child roots below the rows added by earlier visits and adds to rowsAdded.
		 */
		private class LayoutVisitor implements CellVisitor {
	
			private int rowsAdded;
			private DataModel model;
			private int[] groupIndices;
			private int startRow;
			private FT range;
			private List cellPairs;
	
			LayoutVisitor(DataModel model, int[] groupIndices, int startRow, FT range, List cellPairs) {
				this.rowsAdded = 0;
				this.model = model;
				this.groupIndices = groupIndices;
				this.startRow = startRow;
				this.range = range;
				this.cellPairs = cellPairs;
			}
	
			@Override
			public boolean visit(LayerCell cell, List children, int positionDepth) {
				// blockRows example: a region starting at row 3 with positionDepth 5 gives 5 - 3 +
				// 1 = 3 rows.
				int rowsGenerated = 
					layoutGroups(
							(LayerCell[])children.toArray(new LayerCell[children.size()]),
							model, 
							positionDepth - cell.region.start + 1,
							groupIndices, 
							startRow + rowsAdded, 
							range, 
							cellPairs);
				// When the innermost cell on the stack spans this block's template rows, its page
				// cell grows by the rows this visit generated, so it still covers its expanded
				// children.
				if (spansRow(cell.region.start, positionDepth)) {
					extendSpan(currentCell(), rowsGenerated);
				}
				rowsAdded += rowsGenerated;
	
				// The stop flag goes back to travelGroups after every block.
				return worker.stopRequested;
			}
			
			private void extendSpan(PageCellElement base, int spanIncrement) {
				if (base == null) {
					return;
				}
				extendRowSpan(spanIncrement, base);
			}
	
			private PageCellElement currentCell() {
				if (isEmptyPairs()) {
					return null;
				}
				CellPair lastCellPair = lastPair();
				if(!(lastCellPair.pageCell instanceof PageCellElement)) {
					return null;
				}
				return lastCellPair.pageCell;
			}
			
			/**
			 * Example: a parent at template row 2 with rowSpan 4 covers rows 2 to 5; a block
			 * starting at 3 with depth 5 gives 2 <= 3 and 6 > 5, so true. An empty stack gives
			 * false.
			 */
			private boolean spansRow(int topRow, int positionDepth) {
				if (isEmptyPairs()) {
					return false;
				}
				PageCellElement cm = lastPair().pageCell;
				int pre = cm.getTemplateCell().getRow();
				int span = cm.getTemplateCell().getRowSpan();
	
				if (pre <= topRow && pre + span > positionDepth) {
					return true;
				}
				
				return false;
			}
			
			private CellPair lastPair() {
				return (CellPair) cellPairs.get(cellPairs.size() - 1);
			}
			
			private boolean isEmptyPairs() {
				return cellPairs == null || cellPairs.isEmpty();
			}
		}

	}

	/**
	 * 虚拟命名空间，用于计算带合计格的值。
	 * 
	 */
	private class CellValueNameSpace extends AbstractNameSpace implements ColumnRowRange.IntersectAction {
		
		// 各行的各列的值。
		private Object[][] cellValues;
		
		/**
		 * 创建一个计算合计格的命名空间。
		 *
		 */
		CellValueNameSpace() {
			super();
	
			// One slot per template row; column arrays are created on first write. Values are
			// keyed by template position, not page position.
			cellValues = new Object[packee.getRowCount()][];
		}
		
		/**
		 * Accumulates every value produced for one template cell: the first is stored as is, the
		 * second turns the slot into a list of both, and later ones are appended. Rows beyond the
		 * template's row count are dropped, and a slot holding a ValueHolder ignores new values.
		 */
		private void putValue(int col, int row, Object value) {
			if (cellValues.length > row) {
				Object[] rowCells = cellValues[row];
				if (rowCells == null) {
					cellValues[row] = rowCells = new Object[packee.getColumnCount()];
				}
	
				if (rowCells[col] != null) {
					Object v = rowCells[col];
					if (!(v instanceof ValueHolder)) {
						if (v instanceof List) {
							((List) v).add(value);
						} else {
							List list = new FRCacheList(2048, "V2D"); 
							list.add(v);
							list.add(value);
							rowCells[col] = list;
						}
					}
				} else {
					rowCells[col] = value;
				}
			}
		}
	
		/**
		 * A single ColumnRow is widened to a one-cell range so both go through resolve, which
		 * calls back into intersect with this object. Text of the form word, '[', word, ':' is
		 * logged as an error but still resolved; a sheet interval is logged and yields null, as
		 * does any other name.
		 */
		@Override
		public Object getVariable(Object name, CalculatorProvider calculator) {
			if (name instanceof ColumnRow) {
				name = ColumnRowRange.columnRow2Range((ColumnRow) name);
			}
	
			if (name instanceof ColumnRowRange) {
				if(name.toString().matches("\\w*\\[{1}\\w*\\:{1}\\S*")){
					FineLoggerFactory.getLogger().error(Inter.getLocText(
							"Fine-Engine_Report_NS_LayerReport_Add_Formula"));
				}
				return ((ColumnRowRange) name).resolve(calculator, this);
			}
			if(name instanceof SheetIntervalLiteral){
				FineLoggerFactory.getLogger().error(Inter.getLocText(
						"Fine-Engine_Report_NS_LayerReport_Sheets"));
			}
	
			return null;
		}
	
		/**
		 * Three lookups in order: the exact template cell among the current ancestors; otherwise
		 * the values expanded in the requested column under the innermost group that contains the
		 * cell being expanded; otherwise everything recorded for the template rectangle.
		 */
		public Object intersect(
				CalculatorProvider calculator,
				int col, 
				int row, 
				int colCount,
				int rowCount) {
			List cellPairs = (List) calculator.getAttribute(PS_INFO_KEY);
			ReportLayerBase.LayerCell currentCell = (ReportLayerBase.LayerCell) calculator.getAttribute(ReportLayerBase.LayerCell.CURRENT_CELL);
			// 单个单元格。
			CellPair cellPair = findPairAt(col, row, cellPairs);
			// Example: a child formula naming its parent's template cell finds the parent on the
			// stack and gets a one-element FArray holding that page value.
			if (cellPair != null) {
				List values = new ArrayList();
				values.add(cellPair.pageCell.getValue());
				return new FArray(values);
			}
	
			PageCellElement cellElement = findPairByCell(cellPairs, 
					currentCell);
			// 当前单元格所在分组下扩展出的值。
			if (cellElement != null) {
				List values = collectExpandedValues(col, row, cellElement);
				return new FArray(values);
			}
	
			// 范围单元格的值。
			return collectValues(col, row, colCount, rowCount);
		}
		
		/**
		 * Flattens every recorded value in the template rectangle, unwrapping holders, FArrays and
		 * lists. Exactly one value comes back bare, and several or none come back as an FArray, so
		 * values 3, 5 and 7 give an FArray of three.
		 */
		private Object collectValues(int col, int row, int colCount, int rowCount) {
			List values = new ArrayList();
			for (int r = 0; r < rowCount; r++) {
				int currentRow = row + r;
				if (cellValues.length > currentRow) {
					Object[] currentValues = cellValues[currentRow];
					if (currentValues != null) {
						for (int c = 0; c < colCount; c++) {
							int currentCol = col + c;
							if (currentValues.length > currentCol) {
								Object cv = currentValues[currentCol];
								if (cv instanceof ValueHolder) {
									cv = ((ValueHolder) cv).getValue2();
								}
								if (cv instanceof FArray) {
									values.addAll(((FArray) cv).toList());
								}
								else if (cv instanceof List) {
									values.addAll((List) cv);
								} else if (cv != null) {
									values.add(cv);
								}
							}
						}
					}
				}
			}
	
			Object ret = null;
	
			if (values == null) {
				ret = Primitive.NULL;
			} else if (values.size() == 1) {
				ret = values.get(0);
			} else {
				ret = new FArray(values);
			}
	
			return ret == null ? Primitive.NULL : ret;
		}
		
		/**
		 * Example: a group cell at page row 10 with spanCount 4 and a request for template row 5
		 * in column 2 scans page rows 10 to 13 of column 2, keeping cells whose own row is the
		 * scanned row and whose template row is 5.
		 */
		private List collectExpandedValues(int col, int row, PageCellElement cellElement) {
			List values = new ArrayList();
			int currentRow = cellElement.getRow();
			int spanCount = cellElement.getSpanCount();
			for (int i = currentRow; i < currentRow + spanCount; i++) {
				CellElement cellElement2 = pageSheet.getCellElement(col, i);
				if (cellElement2 instanceof PageCellElement) {
					PageCellElement realCellElement = (PageCellElement) cellElement2;
					if (realCellElement != null
							&& realCellElement.getRow() == i
							&& realCellElement.getTemplateCell().getRow() == row) {
						values.add(cellElement2.getValue());
					}
				}
			}
			return values;
		}
		
		/**
		 * Searches from the top of the stack, so the innermost pair whose template region contains
		 * the current layer cell wins; null when none does.
		 */
		private PageCellElement findPairByCell(List cellPairs, ReportLayerBase.LayerCell targetLayerCell) {
			PageCellElement vp = null;
			// 从最底一个开始找。
			for (int i = cellPairs.size() - 1; i >= 0; i--) {
				CellPair cellPair = (CellPair) cellPairs.get(i);
				if (cellPair.layerCell.region.contains(targetLayerCell.columnRow.row, targetLayerCell.columnRow.column)) {
					vp = cellPair.pageCell;
					break;
				}
			}
			return vp;
		}
		
		/**
		 * Also innermost first, matching the template row and column exactly; null when no
		 * ancestor is that cell.
		 */
		private CellPair findPairAt(int column, int row, List cellPairs) {
			CellPair result = null;
			for (int i = cellPairs.size() - 1; i >= 0; i--) {
				CellPair pair = (CellPair) cellPairs.get(i);
				PageCellElement cellElement = pair.pageCell;
				if (cellElement.getTemplateCell().getRow() == row && cellElement.getTemplateCell().getColumn() == column) {
					result = pair;
					break;
				}
			}
			
			return result;
		}
		
		/**
		 * Empties lists in place; single values stay in their slots and the arrays are kept.
		 * Called from finishLayer and release.
		 */
		public void clearValues() {
			for (int i = 0; i < cellValues.length; i++) {
				if (cellValues[i] != null) {
					for (int j = 0; j < cellValues[i].length; j++) {
						Object v = cellValues[i][j];
						if (v instanceof List) {
							((List) v).clear();
						}
					}
				}
			}
		}

	}

	/**
	 * One stack entry linking a template layer cell to the page cell copied from it for the
	 * current group.
	 */
	private static class CellPair {
		private ReportLayerBase.LayerCell layerCell;
		private PageCellElement pageCell;
		
		private CellPair(ReportLayerBase.LayerCell layerCell, PageCellElement pageCell) {
			this.layerCell = layerCell;
			this.pageCell = pageCell;
		}
		
	}

	/**
	 * putValue treats a slot holding one of these as closed, and collectValues unwraps it through
	 * getValue2.
	 */
	private static class ValueHolder {
		private Object value;

		public ValueHolder(Object value) {
			setValue(value);
		}

		public void setValue(Object value) {
			this.value = value;
		}

		public Object getValue2() {
			return value;
		}

	}

	/**
	 * Page cell that keeps its template cell, used by lookups, highlights and logging, and
	 * spanCount, the page rows covered by its group as set in layoutChildren.
	 */
	private static class PageCellElement extends DefaultPageCellElement {
		private TemplateCellElement templateCell;
		private int spanCount;

		public PageCellElement(int col, int row, int colSpan, int rowSpan,
				Object value) {
			super(col, row, colSpan, rowSpan, value);
		}

		public TemplateCellElement getTemplateCell() {
			return templateCell;
		}

		public void setTemplateCell(TemplateCellElement templateCell) {
			this.templateCell = templateCell;
		}
		
		int getSpanCount() {
			return spanCount;
		}
		
		void setSpanCount(int spanCount) {
			this.spanCount = spanCount;
		}
		
		void addSpanCount(int i) {
			setSpanCount(getSpanCount() + i);
		}
	}

	/**
	 * Page-index view over pageRowGroups and columnRanges; reading a page can block the caller
	 * until the worker has produced that row group.
	 */
	private class PageSetImpl implements PageSetProvider {

		/**
		 * Written by ensurePage and read right after by getPage for the page being built.
		 */
		private int pageGroup = -1;
		private int columnIndex = -1;
		private PageCounter pageCounter = new PageCounter();
		private boolean released = false;  // 只能释放一次，所以用标志位判断一下是否释放过。
		private PaperSettingProvider paperSetting;
	
		PageSetImpl(PaperSettingProvider ps) {
			if (ps == null) {
				paperSetting = reportSettings.getPaperSetting(); // 使用模板页面设置。
			}
			else {
				paperSetting = ps;
			}
			// Creating a page set starts generation if no read has done so yet.
			getPageSheet();
		}
	
		@Override
		public PageSetProvider traverse4Export() {
			return isPageCached() ? this : null;
		}
		
		public PageSetProvider traverse4SimpleExport() {
			return traverse4Export();
		}
	
		@Override
		public Printable getPrintable(int index) {
			// 尚未导出打印对象的服务。
			return null;
		}
	
		/**
		 * While generating, reports Integer.MAX_VALUE, so callers keep reading until getPage
		 * returns null; afterwards it is row groups times column ranges, e.g. 12 groups and 2
		 * ranges give 24.
		 */
		@Override
		public int size() {
			return generating ? Integer.MAX_VALUE
					: pageRowGroups.size() * columnRanges.size();
		}
	
		/**
		 * A negative index or a page that will never exist gives null. Otherwise a clipped page
		 * over one row group and one column range is built through StableFactory and wrapped in a
		 * one-page ReportPage. The page number passed in is the counter's value before this call;
		 * the counter is then set to index + 1.
		 */
		@Override
		public ReportPageProvider getPage(int index) {
			if (index < 0) {
				return null;
			}
			else if (ensurePage(index)) {
				HashMap providers = new HashMap();
				providers.put("0", ResultReport.class);
				providers.put("1", ResultElementCase.class);
				providers.put("3", PaperSettingProvider.class);
				ClippedPageProvider page = StableFactory.getMarkedInstanceObjectFromClass("ClippedECPage", new Object[]{pageSheet, pageSheet, Integer.valueOf(String.valueOf(pageCounter.getCount())), paperSetting, (FT[])pageRowGroups.get(pageGroup), new FT[]{(FT)columnRanges.get(columnIndex)}, Integer.valueOf(columnIndex), Integer.valueOf(pageGroup)}, providers, ClippedPageProvider.class);
				pageCounter.setCount(index + 1);
					HashMap providers2 = new HashMap();
					providers2.put("0", ResultReport.class);
					ReportPageProvider res = StableFactory.getMarkedInstanceObjectFromClass("ReportPage", new Object[]{pageSheet, Integer.valueOf("1"), Integer.valueOf("0"), Integer.valueOf("0")}, providers2, ReportPageProvider.class);
				res.addClippedPage(page);
				return res;
			}
			
			return null;
		}
	
		@Override
		public boolean isPageCached() {
			return true;
		}
	
		@Override
		public boolean isSizePredictable() {
			return ! generating;
		}
	
		/**
		 * Stops the worker and waits before clearing values and the cell cache, so the worker is
		 * no longer writing while they are cleared; the flag makes later calls do nothing.
		 */
		@Override
		public void release() {
			if (! released) {
				worker.stopAndWait();
				worker.layer.valueNameSpace.clearValues();
				releaseCellCache();
			}
			released = true;
		}
		
		/**
		 * Maps the index to a row group and a column, e.g. with 3 column ranges index 7 gives row
		 * group 2 and column 1. The furthest row group requested is kept in maxPageRow for
		 * addPageRange's wake-up threshold.
		 */
		private boolean ensurePage(int i) {
			pageGroup = i / columnRanges.size();
			maxPageRow = Math.max(maxPageRow, pageGroup);
			int remainingPages = pageRowGroups.size() - pageGroup;
			if (remainingPages <= 0 && !finished) {
				if (generating) {
					try {
						synchronized (pageLock) {
							// Checked again inside the lock because finishLayer clears generating
							// before taking pageLock: a reader either sees generation has ended
							// and skips waiting, or is already waiting when finishLayer notifies.
							if (generating && pageRowGroups.size() <= pageGroup) {
								FineLoggerFactory.getLogger().info(Inter.getLocText("Fine-Engine_Report_Layer_Waiting_For_Page_Number") + ":" + i);
								waitingForPage = true;
								pageLock.wait();
							}
						}
					} catch (InterruptedException e) {
						FineLoggerFactory.getLogger().error(e.getMessage(), e);
						Thread.currentThread().interrupt();
					}
	
					// After waking, the same index is checked again; it waits again, finds its
					// page, or returns false once generation has ended without it.
					return ensurePage(i);
				}
				else {
					// 没有更多页面。
					return false;
				}
			}
			else {
				if (remainingPages < LOW_WATER_MARK && finished) {
					wakeRetriever();
				}
				columnIndex = i % columnRanges.size();
	
				return true;
			}
		}
	}

	private void throttleWorker() {
	}
	
	private void wakeRetriever() {
	}

	/**
	 * Thread that owns the PageLayer; the layer is created in run, so it exists only after the
	 * thread has started.
	 */
	private class PageWorker extends Thread {
		
		private volatile boolean stopRequested = false;
		private PageLayer layer;
		
		private PageWorker() {
			super();
		}
	
		/**
		 * finishLayer sits in finally so generating is cleared and waiting readers are woken even
		 * when layout throws.
		 */
		@Override
		public void run() {
			layer = new PageLayer(packee, options);
			SynchronizedLiveDataModelUtils.put(layer);
			try {
				layer.generatePages();
			} finally {
				finishLayer();
			}
		}
	
		/**
		 * Returns at once when generation is not running. Raising stopRequested makes layoutGroups
		 * and LayoutVisitor.visit stop producing groups; this method then returns only after
		 * finishLayer has cleared generating.
		 */
		public void stopAndWait() {
			if (! generating) {
				return;
			}
	
			synchronized (workerLock) {
				stopRequested = true;
				wakeRetriever();
			}
			// Polls every 100 ms until the worker reports it is done; an interrupt is logged and
			// the flag restored once the worker is done.
			boolean interrupted = false;
			while (generating) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					FineLoggerFactory.getLogger().error(e.getMessage(), e);
					interrupted = true;
				}
			}
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
		
		/**
		 * Releases the layer's table data and collected values, then clears generating, which
		 * makes size() and isSizePredictable final, and wakes any reader waiting in ensurePage.
		 */
		public void finishLayer() {
			layer.releaseTableData();
			layer.valueNameSpace.clearValues();
			generating = false;
	
			synchronized (pageLock) {
				if (waitingForPage) {
					FineLoggerFactory
						.getLogger()
							.info(Inter.getLocText(
								"Fine-Engine_FInally_Layer_Wake_Up_Thread_For_Page_Retriever", new String[] { ","}));
					pageLock.notifyAll();
					waitingForPage = false;
				}
			}
		}
	}
}
