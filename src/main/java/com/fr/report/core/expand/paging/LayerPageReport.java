/*
 * Splits a worksheet template into printable pages and builds each page on demand, so the whole
 * report is never expanded in memory at once. PageSet divides the columns into slices that fit the
 * paper width and owns a PageLayer. The PageLayer counts vertical pages from the template's
 * page-break rows and from the data row count divided by rowsPerPage. A zero-based page index maps
 * to vertical block index / slices and column slice index % slices. PageLayer.buildPage fills a
 * new result sheet with the rows that belong before the repeating block, one copy of that block
 * per data row in the page's window, and the rows after it, resolving cell references through a
 * LayerNameSpace that holds only this page's values. Cell, row, column, float and XML methods of
 * the outer report throw UnsupportedOperationException, and loading the class runs a license
 * check.
 */
package com.fr.report.core.expand.paging;

import com.fr.base.BaseFormula;
import com.fr.base.DynamicUnitList;
import com.fr.base.Parameter;
import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.data.TableDataSource;
import com.fr.data.api.TableDataAssist;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.impl.AbstractQueryDataModel;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.LayerDBDataModel;
import com.fr.data.impl.LayerPageQueryDBDataModel;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.Inter;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.js.NameJavaScriptGroup;
import com.fr.log.FineLoggerFactory;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.ReportHelper;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.core.paging.ReportLayerBase;
import com.fr.report.core.ActiveReport;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.SheetUtils;
import com.fr.report.core.expand.CellVisitor;
import com.fr.report.core.expand.PageCounter;
import com.fr.report.core.reserve.ExecuteParameterMapNameSpace;
import com.fr.report.core.utils.ScriptUtils;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.report.LazyPage;
import com.fr.report.report.PageECReport;
import com.fr.report.report.Report;
import com.fr.report.report.ResultECReport;
import com.fr.report.report.ResultReport;
import com.fr.report.worksheet.PageRWorkSheet;
import com.fr.report.worksheet.WorkSheet;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.FT;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.Primitive;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CRAddress;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowLiteral;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.print.Printable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Page-producing report over the template sheet `packee`; `paramMap` and `rowsPerPage` are read by
 * every PageLayer it creates.
 */
public class LayerPageReport extends ActiveReport implements LazyPage {
	/**
	 * Thrown by LayerNameSpace.getValueAt while no data row is active (currentRow == -1). It
	 * extends Error rather than Exception, so it passes through the `catch (Exception)` in
	 * evalFormula and reaches fillRows, which defers the cell until the page is complete.
	 */
	private static class NotInPageError extends Error {
	}

	/**
	 * Page set returned for export: it builds its layer without page queries and supports jumping
	 * back to an earlier page by rebuilding the layer.
	 */
	private class ExportPageSet extends PageSet {

		/**
		 * `extentedPageSet` becomes `extended`, which buildPage uses to decide whether repeated
		 * header and footer rows are filled.
		 */
		ExportPageSet(PaperSettingProvider paperSetting,
				boolean extentedPageSet) {
			super(paperSetting);

			this.extended = extentedPageSet;
		}

		/**
		 * Highest zero-based page index served so far; -1 before the first call and right after a
		 * reset.
		 */
		private int lastPage = -1;

		@Override
		protected boolean pageQueryEnabled() {
			return false;
		}

		@Override
		public ReportPageProvider getPage(int pg) {
			if (pg < 0)
				return null;

			// A request for an earlier page discards the layer and counter and rebuilds them
			// before serving it. Example: after pages 0 to 5, getPage(2) resets, sets lastPage to
			// -1, and the recursive call records 2 and goes on.
			if (pg < lastPage) {
				resetLayer();
				lastPage = -1;
				return getPage(pg);
			} else
				this.lastPage = pg;

			// super.getPage converts the index to 1-based and loads the block.
			return super.getPage(pg);
		}

		@Override
		public PageSetProvider traverse4Export() {
			// Already an export set, so no further set is created or registered.
			return this;
		}

		/**
		 * Only disposes the layer. resetLayer calls this override through dynamic dispatch, so a
		 * reset here does not touch any exportSets.
		 */
		@Override
		public void release() {
			if (layer != null) {
				layer.dispose();
				layer = null;
			}
		}
	}

	/**
	 * Lazily paged view of the report. The layer, the column slices and the page counter are
	 * created on the first getPage or size call. Only one vertical block's result sheet is kept at
	 * a time.
	 */
	public class PageSet implements PageSetProvider {

		/**
		 * Null until initPages runs and again after release.
		 */
		protected PageLayer layer;
		private PaperSettingProvider paperSetting;
		/**
		 * Zero-based vertical block whose sheet is in blockReport; -1 when none is loaded.
		 */
		private int currentBlock = -1;
		/**
		 * Sets created through newExportSet; release() releases them together with this set.
		 */
		private List exportSets;
		/**
		 * Column slices as FT objects, filled by initPages; every vertical block is shown once per
		 * slice.
		 */
		private List columnSpans;
		/**
		 * Result sheet of the loaded block, shared by all of its column slices.
		 */
		private ResultECReport blockReport = null;
		/**
		 * Holds layer.pageCount multiplied by the number of column slices.
		 */
		private PageCounter pageCounter;
		/**
		 * Paper paint height in toFU() units; passed to each PageLayer for scaling rows down.
		 */
		private long totalPageHeight;

		/**
		 * Passed to buildPage; false skips repeated header and footer rows.
		 */
		protected boolean extended = true;

		private PageSet(PaperSettingProvider paperSetting) {
			this.exportSets = new ArrayList(2);
			this.columnSpans = new ArrayList();
			this.paperSetting = paperSetting;
		}

		/**
		 * Splits the columns greedily by width. Example: paper width 100 and column widths 40, 50,
		 * 30 give sums 40 and 90, so the first FT grows through setTo(1) and setTo(2). Column 2
		 * pushes the sum to 120, so new FT(2, 3) starts and the sum restarts at 30.
		 */
		private void initPages() {
			UNIT[] paperWH = ReportHelper.getPaperPaintWidthAndHeight(
					paperSetting, ReportUtils.getReportSettings(packee));
			long totalPageWidth = paperWH[0].toFU();
			totalPageHeight = paperWH[1].toFU();

			DynamicUnitList columnWidthList = ReportHelper
					.getColumnWidthList(packee);
			long sumColWidth = 0;
			FT ft = new FT(0, 1);

			// Added before the loop so columnSpans is never empty, which the division and modulo
			// in getPage depend on.
			columnSpans.add(ft);

			int size = packee.getColumnCount();

			for (int i = 0; i < size; i++) {
				sumColWidth += columnWidthList.get(i).toFU();

				if (sumColWidth > totalPageWidth) {
					ft = new FT(i, i + 1);
					columnSpans.add(ft);

					sumColWidth = columnWidthList.get(i).toFU();
				} else {
					ft.setTo(i + 1);
				}
			}

			// PageSet passes true here and ExportPageSet passes false, which selects the data
			// model type in createDBDataModel.
			layer = new PageLayer(packee, paramMap, pageQueryEnabled(),
					totalPageHeight);

			// Example: 4 layer pages and 2 column slices give 8 pages.
			pageCounter = new PageCounter(layer.pageCount
					* columnSpans.size());
		}

		protected boolean pageQueryEnabled() {
			return true;
		}

		@Override
		public ReportPageProvider getPage(int pageIndex) {
			// Callers pass a zero-based index; from here on pageIndex is 1-based, matching
			// isOutOfRange and setCurrentPageNumber.
			pageIndex++;

			if (layer == null)
				initPages();

			if (isOutOfRange(pageIndex))
				return null;

			ClippedPageProvider clippedPage;
			ReportPageProvider page;
			// Example with 2 slices: index 5 becomes pageIndex 6, so block (6-1)/2 = 2 and slice
			// (6-1)%2 = 1. loadBlock(3) runs unless block 2 is already loaded, and the next slice
			// of the same block reuses blockReport.
			int currentBlockI = (pageIndex - 1) / columnSpans.size();
			if (currentBlockI != currentBlock)
				loadBlock(currentBlockI + 1);

			currentBlock = currentBlockI;

			// buildPage returns null for a block number outside 1..pageCount.
			if (blockReport == null)
				return null;

			int clipColI = (pageIndex - 1) % columnSpans.size();
			// Keys match positions in the argument array below: "0" and "1" are blockReport and
			// "3" is paperSetting.
			HashMap parameterTypes = new HashMap();
			parameterTypes.put("0", ResultReport.class);
			parameterTypes.put("1", ResultElementCase.class);
			parameterTypes.put("3", PaperSettingProvider.class);

			// The clipped page takes every row of the block sheet but only the columns of slice
			// clipColI, and also receives the total page count and the slice and block indexes.
			clippedPage = StableFactory
					.getMarkedInstanceObjectFromClass(
							"ClippedECPage",
							new Object[] {
									blockReport,
									blockReport,
									Integer.valueOf(String.valueOf(pageCounter.getCount())),
									paperSetting,
									new FT[] { new FT(0, blockReport
											.getRowCount()) },
									new FT[] { (FT) columnSpans.get(clipColI) },
									Integer.valueOf(String.valueOf(clipColI)),
									Integer.valueOf(String.valueOf(currentBlock)) },
							parameterTypes, ClippedPageProvider.class);

			parameterTypes = new HashMap();
			parameterTypes.put("0", ResultReport.class);

			// The page wraps the same block sheet; the clipped page is attached and the 1-based
			// page number set before it is returned.
			page = StableFactory
					.getMarkedInstanceObjectFromClass(
							"ReportPage", new Object[] {
									blockReport, Integer.valueOf("1"), Integer.valueOf("0"), Integer.valueOf("0") },
							parameterTypes, ReportPageProvider.class);

			page.addClippedPage(clippedPage);
			page.setCurrentPageNumber(pageIndex);

			return page;
		}

		@Override
		public boolean isSizePredictable() {
			return true;
		}

		/**
		 * Asking for the size also builds the layer, which reads the data row count.
		 */
		@Override
		public int size() {
			if (layer == null)
				initPages();

			return pageCounter.getCount();
		}

		@Override
		public boolean isPageCached() {
			return false;
		}

		@Override
		public PageSetProvider traverse4Export() {
			// The extended export set fills repeated header and footer rows; traverse4SimpleExport
			// passes false and leaves them out.
			return newExportSet(true);
		}

		public PageSetProvider traverse4SimpleExport() {
			return newExportSet(false);
		}

		/**
		 * Each export set builds its own PageLayer on first use. It is kept in exportSets so that
		 * releasing this set frees it too.
		 */
		public PageSetProvider newExportSet(boolean extentedPageSet) {
			ExportPageSet eps = new ExportPageSet(paperSetting,
					extentedPageSet);

			exportSets.add(eps);

			return eps;
		}

		@Override
		public Printable getPrintable(int printerScaleWidth) {
			return null;
		}

		private boolean isOutOfRange(int pageNum) {
			// pageNum is 1-based; valid values are 1..pageCounter.getCount().
			return pageNum < 1 || pageNum > pageCounter.getCount();
		}

		/**
		 * Rebuilds the layer for the same paper height and keeps the column slices. Clearing
		 * currentBlock and blockReport forces the next getPage to build its block again.
		 */
		protected void resetLayer() {
			release();
			layer = new PageLayer(packee, paramMap, pageQueryEnabled(),
					totalPageHeight);
			pageCounter = new PageCounter(layer.pageCount
					* columnSpans.size());
			currentBlock = -1;
			blockReport = null;
		}

		private void loadBlock(int blockNum) {
			// blockNum is 1-based, as buildPage expects.
			blockReport = layer.buildPage(blockNum, extended);
		}

		/**
		 * Disposing the layer releases its name space values, table data and data model.
		 */
		@Override
		public void release() {
			if (layer != null) {
				layer.dispose();
				layer = null;
			}

			for (int i = 0; i < exportSets.size(); i++)
				((PageSetProvider) exportSets.get(i)).release();
		}
	}

	/**
	 * A group of top-level layer cells covering template rows startRow..endRow. At most one span
	 * is pinned, which marks the block that is repeated once per data row.
	 */
	protected static class PageSpan {

		protected ReportLayerBase.LayerCell[] cells;
		protected int startRow;
		protected int endRow;
		protected boolean pinned;

		private PageSpan(ReportLayerBase.LayerCell[] cells, int startRow,
				int endRow, boolean pinned) {
			this.cells = cells;
			this.startRow = startRow;
			this.endRow = endRow;
			this.pinned = pinned;
		}
	}

	/**
	 * Result cell that keeps its template, so highlight and present can read template attributes
	 * after the value is filled.
	 */
	private static class PageCell extends DefaultPageCellElement {

		private TemplateCellElement template;

		public PageCell(int column, int row, int columnSpan, int rowSpan,
				Object value) {
			super(column, row, columnSpan, rowSpan, value);
		}

		public TemplateCellElement getTemplate() {
			return template;
		}

		public void setTemplate(TemplateCellElement template) {
			this.template = template;
		}
	}

	/**
	 * Builds one vertical page at a time. Pages numbered up to headRows.length show template rows
	 * before the pinned block. The pages that follow show pinned-block copies for a window of
	 * rowsPerPage data rows. The last tailRows.length pages show template rows after the block.
	 */
	public class PageLayer extends ReportLayerBase {

		/**
		 * Inclusive zero-based data row window of the page being built; both are 0 on pages
		 * outside the data range.
		 */
		private int startRowIndex;
		private int endRowIndex;
		/**
		 * Row count of the data model. If there is no model, it is the length of the array formula
		 * found by needsExpand.
		 */
		private int totalRowCount;
		/**
		 * 1-based number of the page being built.
		 */
		private int pageNumber;
		private PageECReport resultReport;
		private int pageCount;
		/**
		 * Spans in the order splitBlocks visited them.
		 */
		protected List pageSpans = new ArrayList();
		/**
		 * Sorted template rows that end a page before the pinned span (headRows) or after it
		 * (tailRows).
		 */
		private Integer[] headRows;
		private Integer[] tailRows;
		/**
		 * First page numbers that receive the repeated header or footer rows. They are set by
		 * computeHeadStart and computeTailStart and stay 2 when there are no break rows.
		 */
		private int headStartPage = 2;
		private int tailStartPage = 2;

		private LayerNameSpace nameSpace;

		/**
		 * Cells whose formulas hit NotInPageError; the list exists only while buildPage runs.
		 */
		private List deferredCells = null;
		private boolean pageQuery = true;
		private long totalPageHeight;

		/**
		 * Pushing nameSpace makes cell references inside formulas resolve against this page's
		 * values. initLayer runs at once, so building a layer already reads the data row count.
		 */
		protected PageLayer(WorkSheet wsheet, Map parameterMap,
				boolean pageQuery, long totalPageHeight) {
			super(wsheet, parameterMap);

			this.pageQuery = pageQuery;
			this.totalPageHeight = totalPageHeight;

			nameSpace = new LayerNameSpace();

			calculator.pushNameSpace(nameSpace);

			initLayer();
		}

		/**
		 * Builds the cell matrix and the spans, then derives break rows and pageCount.
		 * collectBlocks must run before the loop because the loop reads pageSpans.
		 */
		public void initLayer() {
			SynchronizedLiveDataModelUtils.put(this);

			SheetUtils.calculateDefaultParent(sheet);

			buildCellMatrix();
			collectBlocks();

			boolean pinned = false;
			List headRowList = new ArrayList();
			List tailRowList = new ArrayList();

			// Break rows from spans before the pinned span go to headRows, and from spans after it
			// to tailRows. The pinned span contributes none.
			for (int i = 0; i < pageSpans.size(); i++) {
				PageSpan span = (PageSpan) pageSpans.get(i);

				if (!span.pinned) {
					if (pinned) {
						for (int j = 0; j < span.cells.length; j++)
							collectBreakRows(span.cells[j], tailRowList);
					} else {
						for (int j = 0; j < span.cells.length; j++)
							collectBreakRows(span.cells[j], headRowList);
					}
				} else
					pinned = true;
			}

			Comparator cmp = new Comparator() {
				@Override
				public int compare(Object obj1, Object obj2) {
					return (((Integer) obj1).intValue() - ((Integer) obj2)
							.intValue());
				}
			};

			headRows = (Integer[]) headRowList.toArray(new Integer[0]);
			tailRows = (Integer[]) tailRowList.toArray(new Integer[0]);

			Arrays.sort(headRows, cmp);
			Arrays.sort(tailRows, cmp);

			computeHeadStart();
			computeTailStart();

			try {
				if (dataModel != null)
					totalRowCount = dataModel.getRowCount();
			} catch (TableDataException exc) {
				FineLoggerFactory.getLogger().error(exc.getMessage(), exc);
			}

			// Example: 2 head rows, 65 data rows, 30 rows per page and 1 tail row give 2 + (64/30
			// + 1) + 1 = 6 pages. Zero data rows add no data pages.
			pageCount = headRows.length
					+ (totalRowCount == 0 ? 0 : (totalRowCount - 1)
							/ LayerPageReport.this.rowsPerPage + 1)
					+ tailRows.length;

			// A template with no breaks and no rows still yields one page.
			if (pageCount == 0)
				pageCount = 1;
		}

		/**
		 * Sets headStartPage to i + 2 for the first head break row that is not before the repeat
		 * header range. If no row qualifies, the loop leaves it at headRows.length + 1.
		 */
		private void computeHeadStart() {
			if (repeatHeaderRows != null) {
				for (int i = 0; i < headRows.length; i++) {
					headStartPage = i + 2;

					if (headRows[i].intValue() >= repeatHeaderRows.getTo() - 1
							|| headRows[i].intValue() >= repeatHeaderRows.getFrom())
						return;
				}
			}
		}

		/**
		 * Scans tail break rows from the last one backward. The last row gives tailStartPage 2; if
		 * no row qualifies, the value ends at tailRows.length + 1.
		 */
		private void computeTailStart() {
			if (repeatFooterRows != null) {
				for (int i = tailRows.length - 1; i >= 0; i--) {
					tailStartPage = tailRows.length - i + 1;
					if (tailRows[i].intValue() + 1 <= repeatFooterRows.getFrom()
							|| tailRows[i].intValue() + 1 <= repeatFooterRows.getTo() - 1)
						return;
				}
			}
		}

		/**
		 * Walks children before the cell itself. A page-before break records the row above the
		 * cell, and a page-after break records the cell's last spanned row. Example: a cell at row
		 * 5 with rowSpan 2 and page-after records 6; page-before on row 0 records -1. Rows already
		 * in the list are skipped.
		 */
		private void collectBreakRows(ReportLayerBase.LayerCell lc, List rows) {
			// \u6536\u96c6\u6240\u6709\u5206\u9875\u884c
			if (lc.children != null) {
				for (int i = 0; i < lc.children.size(); i++)
					collectBreakRows((ReportLayerBase.LayerCell) lc.children.get(i),
							rows);
			}

			if (lc.templateCell.getCellPageAttr() != null) {
				if (lc.templateCell.getCellPageAttr().isPageBeforeRow()) {
					Integer row = new Integer(lc.templateCell.getRow() - 1);

					if (!rows.contains(row))
						rows.add(row);
				}
				if (lc.templateCell.getCellPageAttr().isPageAfterRow()) {
					Integer row = new Integer(lc.templateCell.getRow()
							+ lc.templateCell.getRowSpan() - 1);

					if (!rows.contains(row))
						rows.add(row);
				}
			}
		}

		/**
		 * pageNum is 1-based. Resetting nameSpace discards the previous page's values and merge
		 * targets, so formulas see only this page.
		 */
		public ResultECReport buildPage(int pageNum, boolean extended) {
			if (pageNum < 1 || pageNum > pageCount)
				return null;

			SynchronizedLiveDataModelUtils.put(this);

			nameSpace.reset();

			this.deferredCells = new ArrayList();
			this.pageNumber = pageNum;

			if (this.pageNumber <= headRows.length) {
				startRowIndex = 0;
				endRowIndex = 0;
			} else if (this.pageNumber <= this.pageCount - tailRows.length) {
				startRowIndex = (this.pageNumber - headRows.length - 1)
						* LayerPageReport.this.rowsPerPage;
				endRowIndex = startRowIndex + LayerPageReport.this.rowsPerPage
						- 1;

				endRowIndex = Math.min(endRowIndex, totalRowCount - 1);
			} else {
				startRowIndex = 0;
				endRowIndex = 0;
			}

			// Each page gets a new sheet; rows and cells are added by fillPage.
			resultReport = this.createPageSheet();

			fillPage(dataModel, extended);

			if (this.pageNumber > this.pageCount)
				return null;

			long totalHeight = 0;

			for (int i = 0; i < resultReport.getRowCount(); i++)
				totalHeight += resultReport.getRowHeight(i).toFU();

			// scale all rows down when the page content is taller than the paper
			if (totalHeight > totalPageHeight) {
				if (totalHeight == 0)
					throw new IllegalArgumentException(
							"total_page_height_fu is zero,please check the condition");

				// Example: paper height 1000 and content height 1250 give ratio 0.8, so a row of
				// 50 becomes 40; the long cast truncates fractions.
				double ratio = (double) totalPageHeight / (double) totalHeight;

				for (int i = 0; i < resultReport.getRowCount(); i++) {
					resultReport.setRowHeight(i, FU
							.getInstance((long) (resultReport.getRowHeight(i).toFU() * ratio)));
				}
			}

			// With currentRow at -2, getValueAt neither throws nor picks one element: -2 -
			// startRowIndex is negative, so it returns the whole array of values collected for
			// that cell on this page (for example, all B3 values feeding a sum).
			nameSpace.currentRow = -2;

			// Deferred cells are evaluated only now, after every data row of the page has added
			// its values.
			for (int i = 0; i < deferredCells.size(); i++) {
				CellElement cell = (CellElement) deferredCells.get(i);

				cell.setValue(evalFormula(cell.getValue()));
			}

			// \u91ca\u653eDeferredCells
			deferredCells.clear();
			deferredCells = null;

			return resultReport;
		}

		/**
		 * Copies read-only attributes and column widths from the template sheet; row heights are
		 * set as rows are filled.
		 */
		private PageECReport createPageSheet() {
			PageRWorkSheet worksheet = new PageRWorkSheet();

			worksheet.setResultWorkBook(LayerPageReport.this.getResultWorkBook());
			sheet.copyReadOnlyAttr(worksheet);

			for (int i = 0; i < sheet.getColumnCount(); i++)
				worksheet.setColumnWidth(i, sheet.getColumnWidth(i));

			return worksheet;
		}

		public int getStartRow() {
			return startRowIndex;
		}

		/**
		 * Used as the page size by setResultSet and createDBDataModel.
		 */
		public int getRowsPerPage() {
			return LayerPageReport.this.rowsPerPage;
		}

		public int getPageNumber() {
			return pageNumber;
		}

		/**
		 * Fills in this order: repeated header, rows before the pinned block, pinned block copies
		 * and rows after it, repeated footer. currentRow is the next free row in the result sheet,
		 * and the return value is the total number of rows written.
		 */
		private int fillPage(DataModel dataModel, boolean extended) {
			int currentRow = 0;
			PageSpan pinned = null;

			// \u586b\u5145\u5934
			if (extended && repeatHeaderRows != null
					&& pageNumber >= headStartPage)
				currentRow += fillHeadSection();

			// splitBlocks marks at most one span as pinned, so this finds that span or leaves
			// null.
			for (int i = 0; i < pageSpans.size(); i++) {
				PageSpan span = (PageSpan) pageSpans.get(i);

				if (span.pinned)
					pinned = span;
			}

			// Example with headRows [4, 9]: page 1 shows rows 0..4, page 2 rows 5..9, and page 3
			// rows 10 up to the row before the pinned block. Page 3 is also the first data page.
			if (pageNumber <= headRows.length + 1) {
				int from = pageNumber == 1 ? 0 : headRows[pageNumber - 2]
						.intValue() + 1;
				int to = pageNumber == headRows.length + 1 ? (pinned != null ? pinned.startRow - 1 : sheet
						.getRowCount()) : headRows[pageNumber - 1].intValue();

				// On pages that already start with the repeated header, rows inside that header
				// range are skipped by starting at repeatHeaderRows.getTo().
				if (repeatHeaderRows != null
						&& pageNumber >= headStartPage
						&& repeatHeaderRows.getTo() - 1 <= from) {
					currentRow += fillRows(Math.max(from, repeatHeaderRows.getTo()), to,
							currentRow);
				} else {
					currentRow += fillRows(from, to, currentRow);
				}
			}

			// fillPinned returns the new offset, not a count, so it is assigned rather than added.
			if (pinned != null)
				currentRow = fillPinned(currentRow, pinned, dataModel);

			// \u586b\u5145\u672b\u5c3e
			if (extended && repeatFooterRows != null
					&& pageCount - pageNumber >= tailStartPage - 1) {
				currentRow += fillRows(repeatFooterRows.getFrom(),
						repeatFooterRows.getTo() - 1, currentRow);
			}

			return currentRow;
		}

		/**
		 * Data pages get one pinned-block copy per data row. Pages from pageCount -
		 * tailRows.length to pageCount get a slice of the rows after the block, so the last data
		 * page also shows the first slice. Example: tailRows [20], pinned endRow 15 and pageCount
		 * 6: page 5 shows rows 16..20 and page 6 shows rows 21 to the end.
		 */
		private int fillPinned(int currentRow, PageSpan pinned,
				DataModel dataModel) {
			if (pageNumber > headRows.length
					&& pageNumber <= this.pageCount - tailRows.length)
				currentRow += fillRepeatRows(pinned.cells, currentRow,
						pinned.startRow, pinned.endRow, dataModel);

			if (pageNumber <= pageCount
					&& pageNumber >= pageCount - tailRows.length) {
				int i = tailRows.length - pageCount + pageNumber;
				int from = pageNumber == pageCount - tailRows.length ? pinned.endRow + 1
						: tailRows[i - 1].intValue() + 1;
				int to = pageNumber == pageCount ? sheet.getRowCount()
						: tailRows[i].intValue();

				// Rows from the footer range onward are left out here when fillPage will add the
				// repeated footer on this page.
				if (repeatFooterRows != null
						&& pageCount - pageNumber >= tailStartPage - 1
						&& repeatFooterRows.getFrom() >= to) {
					currentRow += fillRows(from, repeatFooterRows.getFrom() - 1, currentRow);
				} else {
					currentRow += fillRows(from, to, currentRow);
				}
			}
			return currentRow;
		}

		private int fillHeadSection() {
			// Always written at the top of the sheet, because fillPage calls it before anything
			// else.
			return fillRows(repeatHeaderRows.getFrom(), repeatHeaderRows.getTo() - 1,
					0);
		}

		/**
		 * Gathers top-level layer cells and groups them into pageSpans.
		 */
		private void collectBlocks() {
			List layerCellList = new ArrayList();

			collectCells(layerCellList);

			splitBlocks((ReportLayerBase.LayerCell[]) layerCellList
					.toArray(new ReportLayerBase.LayerCell[layerCellList.size()]));
		}

		@Override
		protected void setResultSet(String dsName) {
			// Sets the page size attribute on the calculator before the model is created, so the
			// model can be built with it.
			tableData = TableDataAssist.getTableData(sheet.getTemplateWorkBook(), dsColumn.getDSName());

			if (tableData != null) {
				calculator.setAttribute(AbstractQueryDataModel.DATA_PAGE_SIZE_KEY,
						getRowsPerPage());
				dataModel = tableData.createDataModel(calculator);
			}
		}

		protected void splitBlocks(ReportLayerBase.LayerCell[] topCells) {
			// Each group becomes one PageSpan. Only the first group with a vertically expanding
			// cell is pinned, because expanded never goes back to false.
			travelGroups(topCells, new CellVisitor() {
				private boolean expanded = false;

				@Override
				public boolean visit(
						ReportLayerBase.LayerCell topCell,
						List cells, int endRow) {
					checkDSColumns(cells);

					boolean pinned = false;

					if (!expanded)
						pinned = expanded = needsExpand((ReportLayerBase.LayerCell[]) cells
								.toArray(new ReportLayerBase.LayerCell[0]));

				// The logged row number is 1-based.
				FineLoggerFactory.getLogger().info(
							(pinned ? Inter
									.getLocText("Fine-Engine_Block_Extended")
									: Inter
											.getLocText("Fine-Engine_Block_Unextended"))
									+ (topCell.getExpandInfo().startRow + 1)
									+ Inter
											.getLocText("Fine-Engine_Report_Row"));

					pageSpans.add(new PageSpan(
							(ReportLayerBase.LayerCell[]) cells.toArray(new ReportLayerBase.LayerCell[0]),
							topCell.getExpandInfo().startRow, endRow, pinned));

					return false;
				}

				public void checkDSColumns(List cells) {
					ReportLayerBase.LayerCell[] celArr = (ReportLayerBase.LayerCell[]) cells
							.toArray(new ReportLayerBase.LayerCell[0]);

					for (int i = 0; i < celArr.length; i++) {
						if (expanded) {
							if (celArr[i].templateCell.getValue() instanceof DSColumn) {
								DSColumn dsc = (DSColumn) celArr[i].templateCell
										.getValue();

							}
						}
					}
				}
			});
		}

		private boolean needsExpand(ReportLayerBase.LayerCell[] cells) {
			for (int i = 0; i < cells.length; i++) {
				if (needsExpand(cells[i]))
					return true;
			}

			return false;
		}

		/**
		 * Only cells whose expand attribute has direction 0 qualify. A data column always
		 * qualifies; a formula qualifies only if it evaluates to an FArray, and then its length
		 * becomes totalRowCount. initLayer overwrites that length only when a data model exists.
		 */
		protected boolean needsExpand(ReportLayerBase.LayerCell lc) {
			if (lc.templateCell.getCellExpandAttr() == null
					|| lc.templateCell.getCellExpandAttr().getDirection() != 0)
				return false;

			Object value = lc.templateCell.getValue();

			if (value instanceof DSColumn)
				return true;

			if (!(value instanceof FormulaProvider))
				return false;

			try {
				value = ((FormulaProvider) value).evalValue(calculator);
			} catch (Exception e) {
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
				return false;
			}

			if (value instanceof FArray) {
				totalRowCount = ((FArray) value).length();

				return true;
			}

			return false;
		}

		/**
		 * Copies template rows from..to inclusive into the sheet at offsetRows. A currentRow of 0
		 * or more is switched to -2 so formulas here see whole-page arrays. A value of -1 is left
		 * alone, so references throw NotInPageError and the cell is deferred.
		 */
		private int fillRows(int from, int to, int offsetRows) {
			if (nameSpace.currentRow >= 0)
				nameSpace.currentRow = -2;

			// Starts at row 0 so cells that start above `from` but span into it are found; row
			// heights are set only for rows from `from` on.
			for (int row = 0; row <= to; row++) {
				if (row >= from)
					resultReport.setRowHeight(offsetRows + row - from,
							sheet.getRowHeight(row));

				for (Iterator iterator = sheet.getRow(row); iterator.hasNext();) {
					TemplateCellElement cell = (TemplateCellElement) iterator.next();

					if (cell.getRow() + cell.getRowSpan() - 1 < from)
						continue;

					// Example: a cell at row 2 with rowSpan 4 and from 4 starts at row 4 with
					// rowSpan 2+4-4 = 2.
					int fromRow = cell.getRow() < from ? from : cell.getRow();
					int rowSpan = cell.getRow() < from ? cell.getRow()
							+ cell.getRowSpan() - fromRow : cell.getRowSpan();

					// Clips the span at `to`: a cell at row 8 with rowSpan 5 and to 10 keeps
					// rowSpan 3.
					if (fromRow + rowSpan - 1 > to)
						rowSpan = to - fromRow + 1;

					ResultCellElement newCell = newCell(cell,
							cell.getColumn(), fromRow - from + offsetRows,
							cell.getColumnSpan(), rowSpan, cell.getValue());

					try {
						newCell.setValue(evalFormula(cell.getValue()));
					} catch (NotInPageError error) {
						deferredCells.add(newCell);
					}

					resultReport.addCellElement(newCell);
				}
			}

			int rowCount = to - from + 1;

			// A second pass, run after every cell of the range is in the sheet, applies highlight,
			// hyperlinks, present and shrink-to-fit.
			for (int r = 0; r < rowCount; r++) {
				Iterator iterator = resultReport.getRow(r + offsetRows);

				while (iterator.hasNext()) {
					PageCell cell = (PageCell) iterator.next();

					applyHighlight(cell, resultReport);
					applyHyperlinks(cell, resultReport);
					applyPresent(cell);
					shrinkCellToFit(cell, resultReport);
				}
			}

			return rowCount;
		}

		/**
		 * Writes one copy of template rows from..to for each data row in the window, at offset +
		 * blocks * rows. Example: rows 10..12 with window 60..64 write up to 5 copies of 3 rows.
		 * It stops early when the model lacks a row, and with no model it runs the full window.
		 * Returns rows * blocks.
		 */
		private int fillRepeatRows(
				ReportLayerBase.LayerCell[] topCells, int offset,
				int from, int to, DataModel dataModel) {
			int rows = to - from + 1;
			int blocks = 0;

			for (; blocks <= endRowIndex - startRowIndex; blocks++) {
				try {
					if (dataModel != null
							&& !dataModel.hasRow(startRowIndex + blocks))
						break;
				} catch (TableDataException exc) {
					FineLoggerFactory.getLogger().error(exc.getMessage(), exc);
					break;
				}

				int baseRow = offset + blocks * rows;

				for (int row = from; row <= to; row++) {
					resultReport.setRowHeight(baseRow + row - from,
							sheet.getRowHeight(row));
				}

				// currentRow is the absolute data row; getValueAt subtracts startRowIndex to index
				// this page's values.
				nameSpace.currentRow = startRowIndex + blocks;

				for (int i = 0; i < topCells.length; i++) {
					// \u5faa\u73af\u586b\u5145\u91cd\u590d\u884c
					fillCell(topCells[i], from, rows, blocks, baseRow,
							dataModel, true);
				}

				// \u5904\u7406\u5206\u9875\u884c\u4e2d\u7684\u9ad8\u4eae\u7b49attr
				for (int r = from; r <= to; r++) {
					for (Iterator iterator = resultReport.getRow(baseRow
							+ r - from); iterator.hasNext();) {
						PageCell cell = (PageCell) iterator.next();

						applyHighlight(cell, resultReport);
						applyHyperlinks(cell, resultReport);
						applyPresent(cell);
						shrinkCellToFit(cell, resultReport);
					}
				}
			}

			return rows * blocks;
		}

		/**
		 * Evaluates the cell for the current data row. The cell is then either merged into the
		 * same cell of the previous copy or added as a new cell and recorded in cellMap. A child
		 * may merge only if its parent merged, because it receives newCell == null as
		 * firstSibling.
		 */
		private void fillCell(ReportLayerBase.LayerCell lc, int from,
				int rows, int blocks, int baseRow, DataModel dataModel,
				boolean firstSibling) {
			ColumnRow origin = ColumnRow
					.valueOf(
							lc.templateCell.getColumn(),
							baseRow + lc.templateCell.getRow() - from);
			Object value = evalCellValue(lc, dataModel, nameSpace.currentRow,
					calculator);
			ResultCellElement expanded = (ResultCellElement) nameSpace.cellMap
					.get(lc.columnRow);
			PageCell newCell;

			if (canMerge(lc, blocks, firstSibling, rows, value, expanded)) {
				expanded.setRowSpan(expanded.getRowSpan() + rows);

				newCell = null;
			} else {
				newCell = newCell(lc.templateCell, origin.getColumn(), origin
						.getRow(), lc.templateCell.getColumnSpan(),
						lc.templateCell.getRowSpan(), value);

				resultReport.addCellElement(newCell);
				// \u5f53\u884c\u7684\u5185\u5bb9\u8bb0\u5f55\u4e0b\u6765\u3002
				nameSpace.cellMap.put(lc.columnRow, newCell);
			}

			if (lc.children != null) {
				for (int i = 0; i < lc.children.size(); i++) {
					ReportLayerBase.LayerCell child = (ReportLayerBase.LayerCell) lc.children
							.get(i);

					fillCell(child, from, rows, blocks, baseRow, dataModel,
							newCell == null);
				}
			}
		}

		/**
		 * Example: "East" in copies 0 and 1 of a 3-row divided cell grows the first cell's rowSpan
		 * from 3 to 6. The first copy, NULL values and unequal values always get a new cell.
		 */
		private boolean canMerge(ReportLayerBase.LayerCell lc, int blocks,
				boolean firstSibling, int rows, Object value,
				ResultCellElement expanded) {
			return blocks != 0 && firstSibling && lc.divided
					&& lc.templateCell.getRowSpan() == rows && expanded != null
					&& value != Primitive.NULL
					&& ComparatorUtils.equals(value, expanded.getValue());
		}

		/**
		 * Copies style and GUI and page attributes from the template. If cloning the hyperlink
		 * group throws CloneNotSupportedException, the exception is swallowed and no group is set.
		 */
		private PageCell newCell(TemplateCellElement cell, int column,
				int row, int columnSpan, int rowSpan, Object value) {
			PageCell newCell = new PageCell(column, row, columnSpan, rowSpan,
					value);

			newCell.setTemplate(cell);
			newCell.setStyle(cell.getStyle());
			newCell.setCellGUIAttr(cell.getCellGUIAttr());
			newCell.setCellPageAttr(cell.getCellPageAttr());

			try {
				newCell
						.setNameHyperlinkGroup(cell.getNameHyperlinkGroup() == null ? null
								: (NameJavaScriptGroup) cell
										.getNameHyperlinkGroup().clone());
			} catch (CloneNotSupportedException exc) {
			}

			return newCell;
		}

		/**
		 * If evaluation fails, the error is logged and the formula object itself is returned. A
		 * data column yields null, since no data row applies outside the pinned block.
		 */
		private Object evalFormula(Object value) {
			if (value instanceof BaseFormula) {
				try {
					value = ((BaseFormula) value).evalValue(calculator);
				} catch (Exception exc) {
					FineLoggerFactory.getLogger().error(exc.getMessage(), exc);
				}
			} else if (value instanceof DSColumn) {
				value = null;
			}

			return value;
		}

		/**
		 * A data column is read at absolute row currentRow. An array formula yields its element at
		 * currentRow, or Primitive.NULL past its end. Every value is added to the name space so
		 * references from later cells on the page can find it.
		 */
		private Object evalCellValue(ReportLayerBase.LayerCell lc,
				DataModel dataModel, int currentRow, Calculator calculator) {
			Object value = lc.templateCell.getValue();

			if (value instanceof DSColumn) {
				value = getTableValue(dataModel, currentRow, lc
						.getColumnIndex(dataModel));
			} else if (value instanceof FormulaProvider) {
				try {
					value = ((BaseFormula) value).evalValue(calculator);
				} catch (Exception exc) {
					FineLoggerFactory.getLogger().error(exc.getMessage(), exc);
				}

				if (value instanceof FArray) {
					if (((FArray) value).length() > currentRow)
						value = ((FArray) value).elementAt(currentRow);
					else
						value = Primitive.NULL;
				}
			}

			// Values are appended in copy order, so element k belongs to data row startRowIndex +
			// k.
			nameSpace.addValue(lc.columnRow, value);

			return value;
		}

		/**
		 * Sets Report.KEY to the page sheet and the locator to the cell while formula parameters
		 * of each hyperlink are evaluated and stored with setResult; Report.KEY is restored
		 * afterward.
		 */
		private void applyHyperlinks(CellElement cell, Report report) {
			if (cell == null) {
				return;
			}

			if (cell.getNameHyperlinkGroup() != null) {
				Report execRep = (Report) calculator
						.getAttribute(Report.KEY);

				calculator.setAttribute(Report.KEY, report);
				calculator.getLocator().update(
						ColumnRow.valueOf(cell.getColumn(), cell
								.getRow()));

				NameJavaScriptGroup njsg = cell.getNameHyperlinkGroup();

				for (int i = 0; i < njsg.size(); i++) {
					ParameterProvider[] parameters = njsg.getNameHyperlink(i)
							.getJavaScript().getParameters();

					if (ArrayUtils.isEmpty(parameters)) {
						continue;
					}

					for (int j = 0; j < parameters.length; j++) {
						Object parameter = parameters[j].getValue();

						if (parameter instanceof BaseFormula) {
							BaseFormula bf = (BaseFormula) parameter;
							Object v = ScriptUtils.executeNormalFormula(
									calculator, bf, ColumnRow.valueOf(
											cell.getColumn(), cell.getRow()));

							bf.setResult(v);
						}
					}
				}

				calculator.setAttribute(Report.KEY, execRep);
			}
		}

		/**
		 * Uses the template's highlight group with the same save-and-restore of Report.KEY around
		 * hg.execute.
		 */
		private void applyHighlight(PageCell cell, Report currentRep) {
			if (cell == null || currentRep == null) {
				return;
			}

			HighlightGroup hg = cell.getTemplate().getHighlightGroup();

			if (hg != null) {
				Report execRep = (Report) calculator
						.getAttribute(Report.KEY);

				calculator.setAttribute(Report.KEY, currentRep);
				calculator.getLocator().update(
						ColumnRow.valueOf(cell.getColumn(), cell
								.getRow()));
				hg.execute(cell, calculator);

				calculator.setAttribute(Report.KEY, execRep);
			}
		}

		private void applyPresent(PageCell cell) {
			if (cell.getTemplate().getPresent() != null) {
				cell.setValue(cell
						.getTemplate().getPresent().present(
								cell.getValue(), calculator, ColumnRow.valueOf(cell.getColumn(), cell.getRow())));
			}

		}

		private Object getTableValue(DataModel dataModel, int row, int column) {
			return DataCoreUtils.getTableDataValue(dataModel, row, column);
		}

		/**
		 * Only the layer's own table data gets a layer model: a paged query model with rowsPerPage
		 * as page size when pageQuery is true, else LayerDBDataModel. Other table data goes to the
		 * base class. The table's parameters are read with a separate calculator holding the
		 * template workbook and parameter map, then processed with this layer's calculator.
		 */
		@Override
		public DataModel createDBDataModel(DBTableData tableData,
				String sql) {
			if (tableData == null)
				return null;

			if (this.tableData != null && ComparatorUtils.equals(this.tableData, tableData)) {
				if (pageQuery) {
					Calculator calculator = Calculator
							.createCalculator();

					calculator.setAttribute(TableDataSource.KEY, sheet
							.getTemplateWorkBook());
					calculator
							.pushNameSpace(ExecuteParameterMapNameSpace
									.create(parameterMap));

					ParameterProvider[] tParms = tableData
							.getParameters(calculator);

					Parameter[] parameters = Parameter
							.providers2Parameter(Calculator.processParameters(this.calculator,
									tParms));

					return new LayerPageQueryDBDataModel(tableData
							.getDatabase(), sql, tableData
							.getDataQueryProcessor(), tableData
							.getPageQuerySql(), parameters, getRowsPerPage());
				} else
					return new LayerDBDataModel(tableData.getDatabase(), sql);
			} else
				return super.createDBDataModel(tableData, sql);
		}

		/**
		 * Called by PageSet.release and resetLayer; errors from releasing the data model are
		 * logged, not thrown.
		 */
		protected void dispose() {
			if (nameSpace != null)
				nameSpace.releaseValues();

			releaseTableData();

			try {
				if (dataModel != null)
					dataModel.release();
			} catch (Exception exc) {
				FineLoggerFactory.getLogger().error(exc.getMessage(), exc);
			}
		}

		/**
		 * rowValues maps each template position to the values collected on this page in fill
		 * order. cellMap keeps the last result cell written for each position as the merge target.
		 * currentRow is -1 before any data row, 0 or more while a data row is filled, and -2
		 * outside the data block.
		 */
		private class LayerNameSpace extends AbstractNameSpace {

			private Map rowValues;
			private Map cellMap;
			private int currentRow = -1;

			private LayerNameSpace() {
				this.rowValues = new HashMap();
				this.cellMap = new HashMap();
			}

			private void reset() {
				currentRow = -1;
				rowValues.clear();
				cellMap.clear();
			}

			private void addValue(ColumnRow cr, Object value) {
				FArray rowValue = (FArray) rowValues.get(cr);

				if (rowValue == null) {
					rowValue = new FArray();
					rowValues.put(cr, rowValue);
				}

				rowValue.add(value);
			}

			/**
			 * Example: startRowIndex 60 and currentRow 62 return element 2, or null if fewer
			 * values exist. A negative difference (the -2 state) returns the whole array, and -1
			 * throws NotInPageError.
			 */
			private Object getValueAt(ColumnRow cr) {
				if (currentRow == -1)
					throw new NotInPageError();

				FArray rowValue = (FArray) rowValues.get(cr);

				if (rowValue == null || rowValue.length() == 0)
					return null;
				else if (currentRow - startRowIndex >= 0) {
					if (rowValue.length() > currentRow - startRowIndex)
						return rowValue.elementAt(currentRow - startRowIndex);
					else
						return null;
				} else
					return rowValue;
			}

			/**
			 * The `$$fr_totalRowCount` name, in any letter case, gives totalRowCount. A
			 * single-cell range is reduced to its target position, and a CRAddress key gives the
			 * 1-based current data row. Any other key returns null.
			 */
			@Override
			public Object getVariable(Object key, CalculatorProvider cp) {
				Object value = null;

				if (key instanceof String
						&& ("$$fr_totalRowCount".equalsIgnoreCase((String) key))) {
					return new Integer(totalRowCount);
				}

				if (key instanceof ColumnRowRange) {
					if (((ColumnRowRange) key).getTo() == null) {
						ColumnRowLiteral from = ((ColumnRowRange) key)
								.getFrom();
						key = from == null ? null : from.getTargetColumnRow();
					}
				} else if (key instanceof CRAddress) {
					value = new Integer(currentRow + 1);
				}

				if (key instanceof ColumnRow)
					value = getValueAt((ColumnRow) key);

				if (value != null)
					return value;

				return null;
			}

			protected void releaseValues() {
				if (rowValues != null)
					rowValues.clear();

				if (cellMap != null)
					cellMap.clear();
			}
		}
	}

	static {
		// Runs once when the class loads; a RuntimeException from checkLicense surfaces as
		// ExceptionInInitializerError.
		checkLicense();
	}

	/**
	 * Parameter map handed to every PageLayer and, from there, to table data parameter evaluation.
	 */
	private Map paramMap;
	/**
	 * Capped at 500 by the constructor, so a request for 1000 gives 500.
	 */
	private int rowsPerPage = 30;

	public LayerPageReport(WorkSheet worksheet, Map parameterMap,
			int rowsPerPage) {
		super(worksheet);

		this.paramMap = parameterMap;
		this.rowsPerPage = Math.min(500, rowsPerPage);
	}

	@Override
	public TableDataSource getTableDataSource() {
		return null;
	}

	/**
	 * Content exists only in the per-page sheets built by PageLayer, so editing and cell access on
	 * this report throw UnsupportedOperationException.
	 */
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

	@Override
	public Iterator cellIterator() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterator floatIterator() {

		throw new UnsupportedOperationException();
	}

	/**
	 * Logs the inherited ALERT_INFO and returns a page set that builds nothing until getPage or
	 * size is called.
	 */
	@Override
	public PageSetProvider generateReportPageSet(PaperSettingProvider paper) {
		FineLoggerFactory.getLogger().info(ALERT_INFO);
		return new PageSet(paper);

	}

	@Override
	public CellElement getCellElement(int column, int row) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addCellElement(ResultCellElement r) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addCellElement(ResultCellElement r, boolean makeRoom) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeCellElement(ResultCellElement r) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ResultCellElement getResultCellElement(int columnIndex, int rowIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object getCellValue(int columnIndex, int rowIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterator getColumn(int index) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Column count comes from the template sheet, which initPages also uses for widths.
	 */
	@Override
	public int getColumnCount() {
		return packee.getColumnCount();
	}

	@Override
	public FloatElement getFloatElement(String name) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterator getRow(int index) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Row count is known only per built page, so this throws like the other cell accessors.
	 */
	@Override
	public int getRowCount() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void insertColumn(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void insertRow(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterator intersect(int column, int row, int columnSpan, int rowSpan) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void merge(int column, int row, int columnSpan, int rowSpan) {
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

	@Override
	public CellElement removeCellElement(int columnIndex, int rowIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeColumn(int index) {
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
	public void removeRow(int index) {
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
	public void setCellValue(int columnIndex, int rowIndex, Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void recalculate(Report report, Map parameters) {
		throw new UnsupportedOperationException();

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
	public ResultCellElement removeResultCellElement(int columnIndex,
			int rowIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isElementCaseReport() {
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
	 * Both unit lists are derived from this report by ReportHelper.
	 */
	@Override
	public DynamicUnitList getRowHeightList_DEC() {
		return ReportHelper.createRowHeightList(this);
	}

	@Override
	public DynamicUnitList getColumnWidthList_DEC() {
		return ReportHelper.createColumnWidthList(this);
	}

	/**
	 * Throws when no license is present. It also checks every public method of the license's
	 * runtime class, inherited ones included. getJSONObject is exempt. Any other non-native method
	 * whose name starts with is, get or max, or equals one of the five listed names, rejects the
	 * license. Object.getClass is declared native, so it does not trigger this.
	 */
	private static void checkLicense() {
		License license = FRCoreContext.getLicense();

		if (license == null) {
			throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
		}

		Method[] methods = license.getClass().getMethods();
		String[] exceptions = new String[] { "signature", "deadline",
				"companyName", "projectName", "templateEncryptionKey" };

		for (Method method : methods) {
			String methodName = method.getName();

			if (methodName.equals("getJSONObject"))
				continue;

			if ((methodName.startsWith("is") || methodName.startsWith("get")
					|| methodName.startsWith("max") || ArrayUtils.contains(
					exceptions, methodName))
					&& !(Modifier.isNative(method.getModifiers())))
				throw new RuntimeException("Illegal license object "
						+ license.getClass().getName() + ".");
		}
	}

}
