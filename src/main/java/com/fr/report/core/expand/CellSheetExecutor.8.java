package com.fr.report.core.expand;
import com.fr.base.CustomConfig;
import com.fr.base.DynamicUnitList;
import com.fr.base.chart.BaseChartCollection;
import com.fr.base.chart.result.CompatiblePara;
import com.fr.base.chart.result.WebChartIDInfo;
import com.fr.base.chart.result.WebChartType;
import com.fr.base.present.Present;
import com.fr.data.TableDataSource;
import com.fr.form.FormElementCaseProvider;
import com.fr.form.ui.Widget;
import com.fr.interruption.CalculationScene;
import com.fr.interruption.Condition;
import com.fr.interruption.Conditions;
import com.fr.log.FineLoggerFactory;
import com.fr.page.ReportPageAttrProvider;
import com.fr.performance.anno.Monitor;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.report.ReportHelper;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.WidgetAttrElem;
import com.fr.report.cellcase.SheetExecutorCellCase;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.sheet.SheetExecutor;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.poly.PolyECBlock;
import com.fr.report.poly.ResultECBlock;
import com.fr.report.report.Report;
import com.fr.report.stable.fun.Actor;
import com.fr.report.worksheet.AbstractResECWorkSheet;
import com.fr.report.worksheet.FormElementCase;
import com.fr.report.worksheet.PageRWorkSheet;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.ColumnRow;
import com.fr.stable.FormulaProvider;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.ExTool;
import com.fr.stable.script.NameSpace;
import com.fr.stable.unit.FU;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Monitor(
        key = "se"
)
@EnableMetrics
public class CellSheetExecutor extends SheetExecutor {
    public static final CalculatorKey PE_CC_LIST;

    @Monitor(
            key = "box2d"
    )
    public final class BoxCellGrid implements SheetExecutorCellCase {
        private BoxCell[][] boxes;
        int[] rowIndexes;
        int[] colIndexes;

        private List chartCandidates;

        private void adjustFreezePane(ResultElementCase rec) {
            ReportPageAttrProvider reportPageAttr = rec.getReportPageAttr();
            if (reportPageAttr == null) {
                return;
            }
            ColumnRow freezeColumnRow = reportPageAttr.getFreezeColumnRow();
            if (freezeColumnRow == null) {
                return;
            }
            // Maps the template's freeze row and column to their positions in the expanded result.
            // The pane is left as is when the page attributes or the freeze cell are null.
            int start = findRowIndex(freezeColumnRow.row, true);

            reportPageAttr.setFreezeColumnRow(ColumnRow.valueOf(
                    findColumnIndex(freezeColumnRow.column, true),
                    start));
        }

        private void adjustFloatElement(DynamicUnitList colMapping, DynamicUnitList rowMapping,
                                        FloatElement el, DynamicUnitList oriRowMapping, DynamicUnitList oriColMapping) {
            // The anchor cell must be found from the template's sizes, since the float distances
            // still refer to the template layout.
            Point fromPoint = ReportHelper.calculateStartColumnAndRowOfFloatElement(oriColMapping, oriRowMapping, el);
            int oldColumn = fromPoint.x;
            int oldRow = fromPoint.y;

            long oriAbsLeftDistance = 0;
            long oriAbsTopDistance = 0;
            // With absolute float positioning both shifts stay 0, so the float keeps its template
            // coordinates.
            if (!CustomConfig.getInstance().isAbsPositionOfFloat()) {
                int row = findRowIndex(oldRow, true);
                int column = findColumnIndex(oldColumn, true);
                // In relative mode the float keeps its offset within its anchor row and column. If
                // anchor row 2 starts at 40 FU in the template and maps to a result row starting
                // at 100 FU, the top distance grows by 60 FU.
                oriAbsTopDistance = rowMapping.getRangeValue(0, row).toFU() - oriRowMapping.getRangeValue(0, oldRow).toFU();
                oriAbsLeftDistance = colMapping.getRangeValue(0, column).toFU() - oriColMapping.getRangeValue(0, oldColumn).toFU();
            }
            FU newLeft = FU.getInstance(el.getLeftDistance().toFU() + oriAbsLeftDistance);
            el.setLeftDistance(newLeft);

            FU newTop = FU.getInstance(el.getTopDistance().toFU() + oriAbsTopDistance);
            el.setTopDistance(newTop);

        }

        /**
         * 设置信息，比如简单的数据类型
         *
         */
        public void applyCellSettings(ElementCase paper, Actor actor) {
            applyCellSettings(paper, actor, false);
        }

        /**
         * Points the locator at the cell's result position and at the template cell it came from,
         * so formulas evaluated for this cell resolve relative to it. Every call is paired with
         * resetLocator so the next cell sees no stale position.
         */
        private void updateLocator(BoxCell cell) {
            ColumnRow cur = ColumnRow.valueOf(cell.getColumn(), cell.getRow());
            calculator.getLocator().updateOriginal(cell.getColumnRowFrom());
            calculator.getLocator().update(cur);
        }

        private void resetLocator() {
            calculator.getLocator().reset();
            calculator.getLocator().resetOriginal();
        }

        private void applyCellSettings(ElementCase paper, Actor actor, boolean isSub) {
            // Read once before the loops and used for every box when shrinking to fit.
            int shrinkToFitMode = ReportUtils.getReportSettings(report).getShrinkToFitMode();

            //修改Style
            this.preprocessBoxes(actor);

            //Present预处理
            this.pretreatPresents();

            //设置
            applyBoxSettings(paper, actor, isSub, shrinkToFitMode);

            //会修改列宽，行高，最后调用！
            paper.shrinkToFitPaper(calculator);
        }

        private void preprocessBoxes(Actor actor) {
            int boxesLen = boxes.length;
            for (int i = 0; i < boxesLen; i++) {
                BoxCell[] column = boxes[i];
                int columnLength = column.length;
                for (int j = 0; j < columnLength; j++) {
                    // A merged box fills several slots of boxes, which is indexed as
                    // boxes[row][column]. Only the slot matching the box's own row and column is
                    // handled, so each box is processed once; the same test appears in every grid
                    // loop below.
                    if (column[j] != null && column[j].getRow() == i && column[j].getColumn() == j) {
                        BoxCell cell = column[j];
                        this.updateLocator(cell);
                        /**
                         *  对Cell设置风格
                         *
                         */
                        applyCellActor(cell, actor);
                        this.resetLocator();
                    }
                }
            }
        }

        private void pretreatPresents() {
            int boxesLen = boxes.length;
            for (int i = 0; i < boxesLen; i++) {
                BoxCell[] column = boxes[i];
                int columnLength = column.length;
                for (int j = 0; j < columnLength; j++) {
                    if (column[j] != null && column[j].getRow() == i && column[j].getColumn() == j) {
                        BoxCell cell = column[j];
                        Present present = getEffectivePresent(cell);
                        if (present != null) {
                            this.updateLocator(cell);
                            present.valuePretreatment(cell.getValue(), calculator);
                            this.resetLocator();
                        }
                    }
                }
            }
        }

        private void applyBoxSettings(ElementCase paper, Actor actor, boolean isSub, int shrinkToFitMode) {
            int boxesLen = boxes.length;
            for (int i = 0; i < boxesLen; i++) {
                BoxCell[] column = boxes[i];
                int columnLength = column.length;
                for (int j = 0; j < columnLength; j++) {
                    if (column[j] != null && column[j].getRow() == i && column[j].getColumn() == j) {
                        BoxCell cell = column[j];
                        this.updateLocator(cell);

                        //子报表不做以下处理
                        if (!isSub) {
                            formatTooltipAndFileName(cell);

                            //计算下水印
                            evaluateWaterMark(cell);
                            //现在只是非子报表的才考虑value跟present的问题
                            getOperator().dealWithPresent(cell, actor, exTool);
                            shrinkCellToFit(cell, paper, shrinkToFitMode);
                        }

                        this.resetLocator();
                    }
                }
            }
        }

        private ResultECBlock createPolyResultBlock(PolyECBlock block, Actor actor) {
            ResultECBlock result = actor.createResultECBlock();
            try {
                // The clone copies everything except the cell case, which prepareResultBlock
                // attaches. The checked exception is rethrown unchecked.
                block.cloneWithoutCellCase(result);
            } catch (CloneNotSupportedException e) {
                 throw new RuntimeException(e);
            }
            result = prepareResultBlock(result, block, actor);
            result.cacheCellElement(800, 1, false);
            return result;
        }

        private void addChartCandidate(BoxCell cell, Object value, int width, int height) {
            Map element = new HashMap();
            element.put("box", cell);
            element.put("element", value);
            element.put("width", width);
            element.put("height", height);
            chartCandidates.add(element);
        }

        private void collectChartCandidates(ResultElementCase rec) {
            DynamicUnitList colsList = ReportHelper.createColumnWidthList(rec);
            DynamicUnitList rowsList = ReportHelper.createRowHeightList(rec);

            int boxesLen = boxes.length;
            for (int i = 0; i < boxesLen; i++) {
                BoxCell[] column = boxes[i];
                int columnLength = column.length;
                for (int j = 0; j < columnLength; j++) {
                    if (column[j] != null && column[j].getRow() == i && column[j].getColumn() == j) {
                        Object value = column[j].getValue();
                        if (value instanceof BaseChartCollection) {
                            // The size covers the whole span at 96 DPI; a box at column 2 with
                            // span 3 uses the range from 2 to 5. The box is stored both as the
                            // owner and as the chart element.
                            int width = colsList.getRangeValue(column[j].getColumn(), column[j].getColumn() + column[j].getColumnSpan()).toPixI(96);
                            int height = rowsList.getRangeValue(column[j].getRow(), column[j].getRow() + column[j].getRowSpan()).toPixI(96);
                            addChartCandidate(column[j], column[j], width, height);
                        }
                    }
                }
            }

        }

        private String getCurrentFormName() {
            // Stays empty when there is no form sequence executor, which is the case for plain
            // sheets.
            String formName = "";
            if (formSequenceExecutor != null) {
                int idx = formSequenceExecutor.getCurrentSheetIndex();
                formName = ((FormElementCaseProvider) formSequenceExecutor.getTemplateByIndex(idx)).getName();
                return formName;
            } else {
                return formName;
            }
        }

        private void bindFloatChart(Object element, int executorIndex, String formName,
                                    BoxCell cell, int width, int height,
                                    List charts) {
            FloatElement floatEl = (FloatElement) element;
            if (floatEl.getValue() instanceof BaseChartCollection) {
                // The locator is cleared first so the float chart's formulas are not evaluated
                // relative to the last cell visited.
                calculator.getLocator().reset();
                BaseChartCollection chartCollection = (BaseChartCollection) floatEl.getValue();
                chartCollection.setCompatiblePara(new CompatiblePara(CellSheetExecutor.this, cell, CellSheetExecutor.PE_CC_LIST));
                WebChartIDInfo chartIDInfo = WebChartIDInfo.createFloatChartIDInfo(executorIndex, floatEl.getName());
                floatEl.setValue(chartCollection.createResultChartPainter(calculator, chartIDInfo, width, height));

                if (chartCollection.dependence(calculator) != null) {
                    charts.addAll(Arrays.asList(chartCollection.dependence(calculator)));
                }
            }
        }

        /**
         * 绑定单元格里的图表，绑定完成后记录图表依赖
         *
         * @param element  图表
         * @param charts   存放图表依赖
         * @param typeTemp 图表类型
         */
        private void bindCellChart(Object element, int executorIndex, String formName,
                                   BoxCell cell, int width, int height,
                                   List charts, WebChartType typeTemp) {
            BoxCell attCell = (BoxCell) element;
            if (attCell.getValue() instanceof BaseChartCollection) {
                BaseChartCollection chartCollection = (BaseChartCollection) attCell.getValue();
                chartCollection.setCompatiblePara(new CompatiblePara(CellSheetExecutor.this, cell, CellSheetExecutor.PE_CC_LIST));

                String columnRowFrom = attCell.getColumnRowFrom().toString();
                String cellStr = ColumnRow.valueOf(attCell.getColumn(), attCell.getRow()).toString();
                WebChartIDInfo chartIDInfo = null;
                // The chart ID format depends on where the chart lives; anything other than form
                // or poly cells gets the plain sheet ID.
                switch (typeTemp) {
                    case FORM_EC_CELL_CHART:
                        chartIDInfo = WebChartIDInfo.createFormCellChartIDInfo(formName, cellStr, columnRowFrom);
                        break;
                    case POLY_EC_CELL_CHART:
                        chartIDInfo = WebChartIDInfo.createPolyCellChartIDInfo(executorIndex, formName, cellStr, columnRowFrom);
                        break;
                    default:
                        chartIDInfo = WebChartIDInfo.createCPTCellChartIDInfo(executorIndex, cellStr, columnRowFrom);
                        break;
                }
                attCell.setValue(chartCollection.createResultChartPainterWithOutDealFormula(calculator, chartIDInfo, width, height));

                if (chartCollection.dependence(calculator) != null) {
                    charts.addAll(Arrays.asList(chartCollection.dependence(calculator)));
                }
            }
        }

        private void calculateCharts(WebChartType typeTemp) {
            String formName = getCurrentFormName();
            calculateCharts(formName, typeTemp);
        }

        @Monitor(
                key = "calculate-chart-element"
        )
        private void calculateCharts(String formName, WebChartType typeTemp) {

            //告诉图表创建图表id
            int executorIndex;

            if (sheetSequence == null) {
                executorIndex = ReportUtils.getPolySheetIndex(report);
            } else {
                executorIndex = sheetSequence.getCurrentExecutorIndex(CellSheetExecutor.this);
            }

            // The executor index is resolved before this check, even when there is nothing to
            // bind.
            if (chartCandidates.size() == 0) {
                return;
            }

            ArrayList charts = new ArrayList();

            for (int i = 0; i < chartCandidates.size(); i++) {
                Map element = (Map) chartCandidates.get(i);
                BoxCell cell = (BoxCell) element.get("box");
                Object el = element.get("element");
                int width = (Integer) element.get("width");
                int height = (Integer) element.get("height");
                if (el instanceof BoxCell) {
                    bindCellChart(el, executorIndex, formName, cell, width, height, charts, typeTemp);
                } else if (el instanceof FloatElement) {
                    bindFloatChart(el, executorIndex, formName, cell, width, height, charts);
                }
            }

            // Runs after every candidate is bound, so charts holds the dependencies of all charts
            // on the sheet.
            int boxesLen = boxes.length;

            for (int i = 0; i < boxesLen; i++) {
                BoxCell[] column = boxes[i];
                int columnLength = column.length;
                for (int j = 0; j < columnLength; j++) {
                    if (column[j] != null && column[j].getRow() == i && column[j].getColumn() == j) {
                        applyChartRelation(column[j], charts);
                    }
                }
            }
            // Cleared so candidates are never bound twice when this grid prepares another result.
            chartCandidates.clear();
        }

        private void applyChartRelation(BoxCell el, List charts) {
            if (!(el instanceof WidgetAttrElem)) {
                return;
            }

            Widget widget = ((WidgetAttrElem) el).getWidget();
            if (isChartWidget(charts, widget)) {
                widget.setChartRelated(true);
            }
        }

        /**
         * Dependencies are held as "$name". A widget matches only when its name, either fully
         * lower-cased or fully upper-cased, is in the list; nameless widgets never match.
         */
        private boolean isChartWidget(List relatedWidgets, Widget widget) {
            if (widget == null) {
                return false;
            }

            if (widget.getWidgetName() == null) {
                return false;
            }

            return relatedWidgets.contains("$" + widget.getWidgetName().toLowerCase())
                    || relatedWidgets.contains("$" + widget.getWidgetName().toUpperCase());
        }


        private ResultECBlock prepareResultBlock(ResultECBlock result,
                                                 PolyECBlock originBlock,
                                                 Actor actor) {

            result.setCellCase(this);

            // Pushes a namespace that stays on the calculator through all later steps and is
            // removed only after the mapping arrays are built.
            NameSpace nameSpace = prepareSheetContext(result, elementCase, actor);

            calculator.setAttribute(ElementCase.KEY, result);
            // For a poly block, Report.KEY is the enclosing report and table data comes from its
            // book, not from the block.
            calculator.setAttribute(Report.KEY, report);
            calculator.setAttribute(TableDataSource.KEY, report.getBook());

            // Blocks are not sub reports, so cell settings run in full. The freeze pane is not
            // adjusted for blocks.
            applyReportHeaderFooter(report, true);

            //设置表格的风格、样式等。
            applyCellSettings(result, actor);

            //调整内嵌报表或者块的浮动元素
            DynamicUnitList rowHeightList = ReportHelper.createRowHeightList(originBlock);
            DynamicUnitList columnWidthList = ReportHelper.createColumnWidthList(originBlock);
            // Float positions are measured after cell settings, so they use the sizes after shrink
            // to fit.
            adjustFloatPositions(result, rowHeightList, columnWidthList);
            collectChartCandidates(result);
            // Block charts take the block name as the form name in their chart IDs.
            calculateCharts(result.getBlockName(), WebChartType.POLY_EC_CELL_CHART);

            MapAdapter.processResultCase(result, calculator);

            //重新计算行高列宽，并计算场值。
            result.recalculateCellCase();

            //行高列宽映射数组
            int[][] mappingArray = buildMappingArrays(result);

            calculator.removeNameSpace(nameSpace);

            result.setRowMappingArray(mappingArray[0]);
            result.setColumnMappingArray(mappingArray[1]);

            return result;
        }

        /**
         * 准备结果表格
         */
        public AbstractResECWorkSheet prepareResultSheet(AbstractResECWorkSheet result,
                                                         WorkSheet originSheet,
                                                         Actor actor,
                                                         boolean isSub) {
            result.setCellCase(this);

            NameSpace nameSpace = prepareSheetContext(result, elementCase, actor);

            calculator.setAttribute(ElementCase.KEY, result);
            // For a worksheet the result itself serves as the report.
            calculator.setAttribute(Report.KEY, result);
            calculator.setAttribute(TableDataSource.KEY, originSheet.getTableDataSource());

            applyReportHeaderFooter(result, false);
            //设置表格的风格、样式等。
            applyCellSettings(result, actor, isSub);
            //重新计算冻结信息
            adjustFreezePane(result);
            adjustFloatPositions(result, ReportHelper.createRowHeightList(originSheet), ReportHelper.createColumnWidthList(originSheet));
            collectChartCandidates(result);
            calculateCharts(WebChartType.CPT_CELL_CHART);
            MapAdapter.processResultCase(result, calculator);
            // splitColumnBreak may return a different sheet, so the recalculation, mapping arrays
            // and return value all use the reassigned result.
            result = splitColumnBreak(result, originSheet);

            //重新计算行高列宽，并计算场值。
            result.recalculateCellCase();

            //行高列宽映射数组
            int[][] mappingArray = buildMappingArrays(result);

            calculator.removeNameSpace(nameSpace);

            result.setRowMappingArray(mappingArray[0]);
            result.setColumnMappingArray(mappingArray[1]);
            return result;
        }


        /**
         * 结果表格切列分页
         * @param result 单sheet结果集
         * @param originSheet 模板
         */
        @Monitor(
                key = "calculate-column-break"
        )
        private AbstractResECWorkSheet splitColumnBreak(AbstractResECWorkSheet result, WorkSheet originSheet) {
            if (result instanceof PageRWorkSheet && originSheet.getTemplateReport() instanceof WorkSheet) {
                // Only a paged result from a worksheet template, whose attributes are present with
                // a direction other than 2, is passed to selectDirectionSheet.
                if (originSheet.getWorkSheetAttr() != null && originSheet.getWorkSheetAttr().getDirection() != 2) {
                    result = selectDirectionSheet((PageRWorkSheet) result, originSheet.getWorkSheetAttr());
                }
            }
            return result;
        }

        /**
         * 生成表单报表块的结果表格
         */
        public AbstractResECWorkSheet prepareFormSheet(AbstractResECWorkSheet cellCase, FormElementCase form, Actor actor) {
            cellCase.setCellCase(this);
            NameSpace nameSpace = prepareSheetContext(cellCase, elementCase, actor);

            calculator.setAttribute(ElementCase.KEY, cellCase);
            calculator.setAttribute(Report.KEY, cellCase);
            // Table data already set on the calculator takes precedence over the form's own
            // source.
            if (calculator.getAttribute(TableDataSource.KEY) == null) {
                calculator.setAttribute(TableDataSource.KEY, form.getTableDataSource());
            }

            // Unlike sheets and blocks, form floats are not repositioned here.
            applyCellSettings(cellCase, actor, false);

            //重新计算冻结信息
            adjustFreezePane(cellCase);

            collectChartCandidates(cellCase);
            calculateCharts(WebChartType.FORM_EC_CELL_CHART);


            MapAdapter.processResultCase(cellCase, calculator);

            // Requires cellCase to be a PageRWorkSheet and elementCase a FormElementCase; anything
            // else throws ClassCastException.
            cellCase = selectDirectionSheet((PageRWorkSheet) cellCase, ((FormElementCase) elementCase).getWorkSheetAttr());

            //重新计算行高列宽，并计算场值。
            cellCase.recalculateCellCase();

            //行高列宽映射数组
            int[][] mappingArray = buildMappingArrays(cellCase);

            calculator.removeNameSpace(nameSpace);

            cellCase.setRowMappingArray(mappingArray[0]);
            cellCase.setColumnMappingArray(mappingArray[1]);

            return cellCase;
        }


        /**
         * 准备数据
         * @param rec 新生成的结果格子，也许是ECBlock，也许是ECWorkSheet
         *
         * @return 返回环境的namespace，最后把这个NameSpace移除就和之前确认的动作对消了
         */
        private NameSpace prepareSheetContext(ResultElementCase rec, ElementCase paper, Actor actor) {
            // Returns the pushed namespace; the caller must remove it once the result is finished,
            // which undoes this setup.
            calculator.setAttribute(ExTool.TAG, exTool);

            // 准备环境
            NameSpace nameSpace = CellNameSpaces.createNameSpace(CellSheetExecutor.this);

            calculator.pushNameSpace(nameSpace);
            int time = 0;
            //遍历生成计算环境，将单元格算好。
            Condition cond = Conditions.get(CalculationScene.SE);

            int boxesLen = boxes.length;
            for (int i = 0; i < boxesLen; i++) {
                BoxCell[] column = boxes[i];
                int columnLength = column.length;
                for (int j = 0; j < columnLength; j++) {
                    // Checks memory on every 4096th grid slot, counting empty slots, and on the
                    // very first one since time starts at 0. The metric passed is the count after
                    // the increment, so 1, 4097, 8193 and so on.
                    if ((time++ & 0xFFF) == 0) {
                        cond.setMetric(time);
                        checkMemoryOrRelease(cond);
                    }
                    //只有"左上角"的那个box才去处理，保证一个box只会被处理一次
                    if (column[j] != null && column[j].getRow() == i && column[j].getColumn() == j) {
                        prepareBox(column[j], actor);
                    }
                }
            }

            // Runs after all boxes are prepared, so formulas in floats can read calculated cells.
            collectFloatCharts(rec);

            int rowIndexesLen = rowIndexes.length;
            for (int i = 0; i < rowIndexesLen; i++) {
                //原始设置大小，放到rec中，后面再收缩。
                rec.setRowHeight(i, paper.getRowHeight(rowIndexes[i]));
            }
            int colIndexesLen = colIndexes.length;
            for (int i = 0; i < colIndexesLen; i++) {
                rec.setColumnWidth(i, paper.getColumnWidth(colIndexes[i]));
            }
            return nameSpace;
        }

        /**
         *  收集悬浮图表元素，并计算悬浮元素中的公式
         */
        private void collectFloatCharts(ResultElementCase rec) {
            Iterator el = rec.floatIterator();
            while (el.hasNext()) {
                FloatElement floatEl = (FloatElement) el.next();
                Object value = floatEl.getValue();
                if (value instanceof BaseChartCollection) {
                    // Chart floats are only queued here, with no owning box, and are bound later
                    // in calculateCharts.
                    addChartCandidate(null, floatEl, floatEl.getWidth().toPixI(96), floatEl.getHeight().toPixI(96));
                    continue;
                }
                if (value instanceof FormulaProvider) {
                    try {
                        floatEl.setValue(((FormulaProvider) value).evalValue(calculator));
                    } catch (UtilEvalError e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        }

        private void adjustFloatPositions(ResultElementCase rec, DynamicUnitList originRowHeightList,
                                          DynamicUnitList originColumnWidthList) {
            // Built from the result as it stands now, after shrink to fit, so floats follow the
            // final row and column sizes.
            DynamicUnitList colMapping = ReportHelper.createColumnWidthList(rec);
            DynamicUnitList rowMapping = ReportHelper.createRowHeightList(rec);

            Iterator floats = rec.floatIterator();
            while (floats.hasNext()) {
                FloatElement el = (FloatElement) floats.next();
                adjustFloatElement(colMapping, rowMapping, el, originRowHeightList, originColumnWidthList);
            }
        }
    }
}
