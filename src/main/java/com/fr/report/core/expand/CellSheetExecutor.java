/*
 * Computes one template element case (a worksheet, a poly block or a form element case) into an
 * expanded result. The constructors set up a calculator that carries this executor and its context
 * lists. execute4Expand then links every template cell to its left and up parents in genealogyGrid
 * and gives each cell a BoxSlot in boxGrid. It evaluates cells parents first into lists of BoxCell
 * copies and lays the copies out, level by level, in a BoxCellGrid that inserts rows and columns
 * as copies multiply. One of execute4ECReport, execute4Poly or execute4FormElementCase must
 * follow, since they read boxCellGrid to build the result sheet or block with styles, attributes,
 * charts and float positions. Formula references such as ranges with left or up locations are
 * resolved against these copies through the PE_CC_LIST context stack, and several methods turn
 * expanded copies into two-dimensional arrays for charts.
 */
package com.fr.report.core.expand;

import antlr.ANTLRException;
import com.fr.base.BaseFormula;
import com.fr.base.CustomConfig;
import com.fr.base.DynamicUnitList;
import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.Style;
import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.base.TemplateUtils;
import com.fr.base.Utils;
import com.fr.base.chart.BaseChartCollection;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.base.chart.result.CompatiblePara;
import com.fr.base.chart.result.WebChartIDInfo;
import com.fr.base.chart.result.WebChartType;
import com.fr.base.core.KV;
import com.fr.base.headerfooter.FormulaHFElement;
import com.fr.base.headerfooter.HFElement;
import com.fr.base.headerfooter.ImageHFElement;
import com.fr.base.present.Present;
import com.fr.cache.list.IntList;
import com.fr.calculate.cell.BEProvider;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.calculate.cell.CellProvider;
import com.fr.data.TableDataSource;
import com.fr.data.impl.AbstractDBDataModel;
import com.fr.data.impl.GroupColumnMap;
import com.fr.data.impl.GroupList;
import com.fr.data.impl.Grouper;
import com.fr.data.impl.RowsDataModel;
import com.fr.data.util.function.CurrentContextDataSetFunction;
import com.fr.exception.ClassCastWithDeathCycleExcption;
import com.fr.form.FormElementCaseProvider;
import com.fr.form.ui.WaterMark;
import com.fr.form.ui.Widget;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.general.PageCalObj;
import com.fr.general.PageCalRelationRuntimeException;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataColumn;
import com.fr.general.data.TableDataException;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.FocusPolicy;
import com.fr.intelli.record.Original;
import com.fr.interruption.CalculationScene;
import com.fr.interruption.Condition;
import com.fr.interruption.Conditions;
import com.fr.interruption.WriteRelationMapDetectCount;
import com.fr.js.NameJavaScriptGroup;
import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.main.impl.WorkBook;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportPageAttrProvider;
import com.fr.performance.PerformanceManager;
import com.fr.performance.anno.Monitor;
import com.fr.plugin.ExtraClassManager;
import com.fr.privilege.finegrain.CellPrivilegeControl;
import com.fr.privilege.finegrain.ColumnRowPrivilegeControl;
import com.fr.privilege.finegrain.FloatPrivilegeControl;
import com.fr.privilege.finegrain.PrivilegeControl;
import com.fr.privilege.finegrain.WorkSheetPrivilegeControl;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.BEBSingleRowJobProvider;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.ReportHelper;
import com.fr.report.block.ResultBlock;
import com.fr.report.cell.AbstractCellElement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellHelper;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.WidgetAttrElem;
import com.fr.report.cell.WriteCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.core.ResultSubReport;
import com.fr.report.cell.cellattr.core.RichChar;
import com.fr.report.cell.cellattr.core.RichText;
import com.fr.report.cell.cellattr.core.SubReport;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;
import com.fr.report.cell.cellattr.core.attribute.SharedOptionalAttribute;
import com.fr.report.cell.cellattr.core.attribute.WriteCellElementAttribute;
import com.fr.report.cell.cellattr.core.group.ConditionGroup;
import com.fr.report.cell.cellattr.core.group.CustomGrouper;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.core.group.FunctionGrouper;
import com.fr.report.cell.cellattr.core.group.Group;
import com.fr.report.cell.cellattr.core.group.RecordGrouper;
import com.fr.report.cell.cellattr.highlight.AbstractHighlight;
import com.fr.report.cell.cellattr.highlight.Highlight;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.cellcase.CellElementCaseHelper;
import com.fr.report.cellcase.SheetExecutorCellCase;
import com.fr.report.core.Cell;
import com.fr.report.core.ExceptionLocate;
import com.fr.report.core.ReportLocatedError;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.SheetIndex;
import com.fr.report.core.SheetUtils;
import com.fr.report.core.block.BlockSequenceExecutor;
import com.fr.report.core.expand.GenealogyNode.ExpandInfo;
import com.fr.report.core.expand.elementcase.FormSequenceExecutor;
import com.fr.report.core.reserve.ExecuteParameterMapNameSpace;
import com.fr.report.core.sheet.FamilyMemberAction;
import com.fr.report.core.sheet.SequenceExecutor;
import com.fr.report.core.sheet.SheetExecutor;
import com.fr.report.core.sheet.SheetSequenceExecutor;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.fun.CellValueProvider;
import com.fr.report.poly.PolyECBlock;
import com.fr.report.poly.ResultECBlock;
import com.fr.report.report.Report;
import com.fr.report.report.ResultECReport;
import com.fr.report.report.TemplateReport;
import com.fr.report.restriction.ReportRestrictionScene;
import com.fr.report.stable.WorkSheetAttr;
import com.fr.report.stable.fun.Actor;
import com.fr.report.stable.fun.SpecificOperator;
import com.fr.report.util.PrivilegeHelper;
import com.fr.report.worksheet.AbstractResECWorkSheet;
import com.fr.report.worksheet.FormElementCase;
import com.fr.report.worksheet.PageRWorkSheet;
import com.fr.report.worksheet.WorkSheet;
import com.fr.report.xml.Calculable;
import com.fr.restriction.MemoryAlarmException;
import com.fr.restriction.RestrictionDealer;
import com.fr.restriction.Restrictions;
import com.fr.restriction.dimension.Dimension;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;
import com.fr.script.CurrentValueNameSpace;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.DeathCycleException;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ListSet;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.collections.map.LongMap;
import com.fr.stable.fun.DataSourcePoolProcessor;
import com.fr.stable.monitor.MemoryHelper;
import com.fr.stable.script.Atom;
import com.fr.stable.script.CRAddress;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowLiteral;
import com.fr.stable.script.ColumnRowLocation;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.ExTool;
import com.fr.stable.script.Expression;
import com.fr.stable.script.LocationDim;
import com.fr.stable.script.NameSpace;
import com.fr.stable.script.Node;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.util.ParameterApplyHelper;
import com.fr.web.core.AccessContext;
import com.fr.web.core.SessionHelper;
import java.awt.Image;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

@Monitor(key = "se")
@EnableMetrics
public class CellSheetExecutor extends SheetExecutor {


    /**
     * Type label passed to the external data source processor when loadDataSets asks it to load
     * data sets in parallel.
     */
    private static final String SE_TYPE_NAME = "SE";
    /**
     * Template report stored under Report.KEY in the calculator; the form constructors pass null.
     * applyCellSettings reads it for the shrink mode, prepareResultBlock for headers, footers and
     * the data source, and calculateCharts for the poly sheet index.
     */
    private TemplateReport report;
    /**
     * Template being computed; every phase reads it, and releaseWithoutTableData sets it to null,
     * so an executor cannot calculate again after release.
     */
    private TemplateElementCase elementCase;
    /**
     * Row and column counts of the template, captured in prepareAndCalculate; they bound
     * getCellOrEmpty and serve as the data counts in findRowIndex and findColumnIndex.
     */
    private int rowCount;//行数
    private int columnCount;//列数
    /**
     * Largest row and column reached by the template or by any float element, set by
     * calcFloatElementExtent. findIndexInAxis uses the part beyond the template counts to map
     * float positions past the last data row or column. Both stay 0 when the template has no
     * floats.
     */
    private int floatRowExtent;//float元素形成的Extent
    private int floatColumnExtent;//float元素形成的Extent
    /**
     * Running number of expanded copies across all refresh_be_relation calls; restriction and
     * memory checks run whenever it reaches a multiple of 4096.
     */
    private int metricCount = 0;

    /**
     * One BoxSlot per template cell, indexed [row][column], holding the LinkedBoxElements whose
     * copies that cell produced; built by init_be_beb_2D and read by every lookup of expanded
     * copies.
     */
    private BoxSlot[][] boxGrid;

    /**
     * Marks template cells already evaluated, so calculateCellElement, which is reached both from
     * the main loop and from references, evaluates each cell once.
     */
    private boolean[][] calculatedFlags;

    /**
     * Result layout built by executeSheet after every cell is evaluated; the result-building
     * methods need it, and it is null before expansion and after release.
     */
    private BoxCellGrid boxCellGrid;

    /**
     * Template cells, with their spans, whose evaluation is in progress; a cell met again while
     * still in the set forms a reference cycle, and checkDeathCycle throws.
     */
    private Set<ColumnRow> cellRefs = new HashSet<>();
    /**
     * Set by the static initializer once the licence check has passed; isLocationRestricted reads
     * it.
     */
    private static boolean initialized;

    /**
     * Created from the actor in prepareAndCalculate before any slot or copy is built, and used for
     * every BoxCell and LinkedBoxElement this executor creates.
     */
    private BoxFactory boxFactory;
    /**
     * Each constructor sets at most one of these three sequence executors. checkSequences hands
     * reference lists to whichever is present, and the sheet sequence also supplies the chart
     * executor index.
     */
    private SheetSequenceExecutor sheetSequence;
    private BlockSequenceExecutor blockSequence;
    private FormSequenceExecutor formSequenceExecutor;
    /**
     * Map returned by getWrite_relation_map; releaseWithoutTableData drops it only when not
     * recomputing.
     */
    private LongMap longCache = new LongMap();
    private WriteRelationMapDetectCount writeRelationMapCount = new WriteRelationMapDetectCount();
    /**
     * Running total, across the whole run, of data rows placed into grouped copies by
     * createGroupBoxes; it is the metric tested against the GROUP_CELL_ROWS_COUNT condition.
     */
    private long calcStartTime = 0;//计算开始时间
    private SpecificOperator operator;
    /**
     * Expression helper bound to this executor; prepareSheetContext puts it into the calculator
     * under ExTool.TAG, and it is passed to presents, hyperlinks and the operator.
     */
    private ExTool exTool = new SheetExTool(this);
    /**
     * Calculator attribute under which initCalculator stores this executor, so code that holds
     * only the calculator can reach it.
     */
    private static final CalculatorKey CURRENT_EXECUTOR_KEY;//CurrentExecutor对应的key
    /**
     * Calculator attribute holding a LinkedList used as a stack of calculation contexts (copies or
     * linked elements). Callers push before evaluating and remove the last entry afterwards, and
     * current_cc_PE reads the top.
     */
    public static final CalculatorKey PE_CC_LIST;
    /**
     * Calculator attribute holding a LinkedList that is handed to each LinkedBoxElement's
     * cc_ce_array as its list of earlier results.
     */
    private static final CalculatorKey BE_CC_SET_KEY;
    /**
     * Calculator attribute holding an identity map from LinkedBoxElement to a data row array;
     * dealWithSubReport reads its element's rows from it.
     */
    public static final CalculatorKey BE_CC_ROWS_MAP;
    /**
     * Row source with RowSource's default behaviour.
     */
    public RowSource xsource = new RowSource();
    /**
     * Row source that picks data rows from the calculation context. It takes the anchored
     * RowsDataModel rows when the model matches, else the rows of the current copy or linked
     * element, else the default.
     */
    public RowSource nsource = new RowSource() {
        @Override
        public int[] getSourceRows(DataModel model) {
            CalcContext current = CellSheetExecutor.this.current_cc_PE();
            // An anchored RowsDataModel wins, but only for the very model it wraps; the identity
            // comparison lets an equal but distinct model fall through.
            if ((RowsDataModel) CellSheetExecutor.this.calculator.getAttribute(RowsDataModel.KEY) != null
                    && model == ((RowsDataModel) CellSheetExecutor.this.calculator.getAttribute(RowsDataModel.KEY)).getDataModel()) {
                return ((RowsDataModel) CellSheetExecutor.this.calculator.getAttribute(RowsDataModel.KEY)).getRows();
            }
            // A copy uses its own rows when its element read this model, else the rows derived
            // from its parents.
            if (current instanceof BoxCell) {
                return CellSheetExecutor.cc_ce_source((BoxCell) current, model);
            }
            // Any other non-null context is treated as a LinkedBoxElement, whose rows come from
            // its left and up parents.
            if (current != null) {
                return CellSheetExecutor.cc_be_source((LinkedBoxElement) current, model);
            }
            // With no context at all, for example outside cell evaluation, RowSource's own rows
            // are used.
            return super.getSourceRows(model);
        }
    };

    static {
        // The licence is checked before the calculator keys below are created, so it cannot
        // rely on them.
        checkLicenseObject();
        // The flag is set only after checkLicenseObject returns; a failing check throws out of the
        // initializer and the class cannot be used.
        initialized = true;
        CURRENT_EXECUTOR_KEY = CalculatorKey.createKey("CURRENT_SE");
        PE_CC_LIST = CalculatorKey.createKey("PE_CC_LIST");
        BE_CC_SET_KEY = CalculatorKey.createKey("BE_CC_SET");
        BE_CC_ROWS_MAP = CalculatorKey.createKey("BE_CC_ROWS_MAP");
    }
    
    /**
     * Genealogy grid indexed [row][column]; entries stay null where no template cell is anchored.
     */
    public GenealogyNode[][] getGenealogy() {
		return genealogyGrid;
	}

	/**
	 * Returns boxGrid, the per-template-cell slots, not the result layout.
	 */
	public BoxSlot[][] getBe_beb_2D() {
		return boxGrid;
	}

	public BoxFactory getBoxFactory() {
		return boxFactory;
	}

	public LongMap getWrite_relation_map() {
		return longCache;
	}

	WriteRelationMapDetectCount getWriteRelationMapCount() {
		return writeRelationMapCount;
	}

	/**
	 * Adds to the running count kept in writeRelationMapCount.
	 */
	void addWriteRelationMapCount(int count){
		this.writeRelationMapCount.addWriteRelationMapCount(count);
	}

	/**
	 * Result layout; null until execute4Expand has finished expanding.
	 */
	@Override
	public BoxCellGrid getBoxCase() {
		return boxCellGrid;
	}
	
	public SheetSequenceExecutor getSheetSequenceExecutor(){
		return sheetSequence;
	}
	
	public BlockSequenceExecutor getBlockSequenceExecutor(){
		return blockSequence;
	}
	
	public FormSequenceExecutor getFormECSequenceExecutor(){
		return formSequenceExecutor;
	}
	
	public TemplateElementCase getElementCase(){
		return elementCase;
	}
	
	public ExTool getEx_tool(){
		return this.exTool;
	}

	/**
	 * Worksheet constructor with no sheet sequence; data sets come from the workbook.
	 */
	public CellSheetExecutor(WorkSheet elementCase, Map<String, Object> parameterMap) {
		this(elementCase, parameterMap, null);
	}
	
	/**
	 * initCalculator must run first, because it creates the calculator that the following lines
	 * store attributes in and that loadDataSets hands to the data source processor.
	 */
	protected CellSheetExecutor(WorkSheet elementCase, Map<String, Object> parameterMap, SheetSequenceExecutor sequence) {
        super(parameterMap);
		initCalculator(elementCase, parameterMap, elementCase.getBook());
		this.elementCase = elementCase;
		this.sheetSequence = sequence;
		// Lets code that holds only the calculator find the template being computed.
		calculator.setAttribute(ElementCase.KEY, elementCase);
    	loadSheetDataSets(elementCase, elementCase.getBook());
    }
	
	/**
	 * 创建Form状态下的SE
	 * @param elementCase
	 * @param parameterMap
	 * @param sheetExecutor
	 * @param tds
	 */
    public CellSheetExecutor(FormElementCase elementCase, Map<String, Object> parameterMap, SheetSequenceExecutor sheetExecutor, TableDataSource tds) {
        // Form constructor driven by a sheet sequence. Forms have no Report object, so the
        // calculator's Report.KEY is null.
        super(parameterMap);
        initCalculator(null, parameterMap, tds);//FormElementCase没有对应的Report对象
        this.elementCase = elementCase;
        this.sheetSequence = sheetExecutor;
        calculator.setAttribute(ElementCase.KEY, elementCase);
        loadFormDataSets(elementCase, tds);
    }
    
    /**
     * Form constructor driven by a form sequence; checkSequences and getCurrentFormName use that
     * sequence.
     */
    public CellSheetExecutor(FormElementCase elementCase, Map<String, Object> parameterMap, FormSequenceExecutor formSequenceExecutor, TableDataSource tds) {
		super(parameterMap);
		initCalculator(null, parameterMap, tds);
		this.elementCase = elementCase;
		this.formSequenceExecutor = formSequenceExecutor;
		calculator.setAttribute(ElementCase.KEY, elementCase);
        loadFormDataSets(elementCase, tds);
	}
    
    public CellSheetExecutor(WorkSheet elementCase, Map<String, Object> parameterMap, SheetSequenceExecutor sheetExecutor, TableDataSource tds) {
        super(parameterMap);
        initCalculator(elementCase, parameterMap, tds);
        this.elementCase = elementCase;
        this.sheetSequence = sheetExecutor;
        calculator.setAttribute(ElementCase.KEY, elementCase);
        loadSheetDataSets(elementCase, tds);
    }

    /**
     * Poly block constructor. elementCase may be null, in which case no data sets are preloaded;
     * otherwise the block's data sets are loaded without a data source.
     */
    public CellSheetExecutor(TemplateReport report, PolyECBlock elementCase, Map<String, Object> parameterMap, BlockSequenceExecutor blockSequence) {
        super(parameterMap);

        initCalculator(report, parameterMap, report.getBook());
        this.elementCase = elementCase;
        this.blockSequence = blockSequence;
        calculator.setAttribute(ElementCase.KEY, elementCase);
        if (elementCase != null) {
            loadBlockDataSets(elementCase);
        }
    }

    /**
     * 初始化Calculator,设置一些会改变Calculator属性
     *
     * @param report ECReport
     * @param parameters 参数
     * @param tds 数据集管理器
     */
    private void initCalculator(TemplateReport report, Map<String, Object> parameters, TableDataSource tds) {
        // report may be null for forms; it is kept in the field and also stored under Report.KEY.
        this.report = report;
        calculator = Calculator.createCalculator();//创建计算环境
        // A fr_locale request parameter becomes the __locale__ variable for formulas; its value
        // must be a String or the cast fails.
        if(parameters.containsKey("fr_locale")){
            calculator.set("__locale__", GeneralUtils.createLocale((String)parameters.get("fr_locale")));
        }
        calculator.setAttribute(Report.KEY, report);
        calculator.setAttribute(TableDataSource.KEY, tds);
        calculator.setAttribute(CURRENT_EXECUTOR_KEY, this);//当前执行器
        // Each executor gets its own empty context lists, row map and data set name list on its
        // own calculator.
        calculator.setAttribute(BE_CC_SET_KEY, new LinkedList());
        calculator.setAttribute(PE_CC_LIST, new LinkedList());
        calculator.setAttribute(BE_CC_ROWS_MAP, new IdentityHashMap());
        calculator.setAttribute(CurrentContextDataSetFunction.CUR_DSNAME, new LinkedList());
        calculator.setAttribute(SynchronizedLiveDataModelUtils.CUR_LIVE_RS, liveDataModelMap);
        // The sheet name space is pushed first and the request parameters after it; nothing in
        // this file removes them.
        SheetNameSpace nameSpace = new SheetNameSpace(this);
        calculator.pushNameSpace(nameSpace);
        calculator.pushNameSpace(ExecuteParameterMapNameSpace.create(parameters));//参数名称空间
        // Sets a JVM-wide system property asking Arrays.sort on object arrays to use the legacy
        // merge sort, which does not throw when a comparator breaks its contract; any failure to
        // set it is ignored.
        try{
        	System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        }
        catch(Throwable e){
        }
    }

    /**
     * 从TemplateElementCase角度加载DataSet
     * @param sheet WorkSheet
     * @param tds TableDataSource
     */
    private void loadSheetDataSets(WorkSheet sheet, TableDataSource tds) {
        // Preloads the data sets named by cells of the worksheet's block.
        loadDataSets(sheet.getBlock().getCellTableDataSet(), tds);
    }

    private void loadFormDataSets(FormElementCase fec, TableDataSource tds){
    	loadDataSets(fec.getCellTableDataSet(), tds);
    }
    /**
     * 从PolyECBlock角度加载DataSet
     * @param block PolyECBlock
     */
    private void loadBlockDataSets(PolyECBlock block) {
        // Blocks preload their cell data sets with no data source.
        loadDataSets(block.getCellTableDataSet(), null);
    }
    
    /**
     * 如果有外部并发加载实现，提前进行加载
     * @param cellDataSetNames
     * @param tds
     */
    private void loadDataSets(Set<String> cellDataSetNames, TableDataSource tds){
    	// Preloading happens only when a DataSourcePoolProcessor is registered; without one,
    	// nothing is loaded here.
    	DataSourcePoolProcessor processor = (DataSourcePoolProcessor)ExtraClassManager.getInstance().getSingle("DataSourcePoolProcessor");
    	if (processor != null) {
	        // Each request parameter is saved as a thread-saved parameter before the parallel load
	        // starts.
	        for (Object aKeySet : parameterMap.keySet()) {
	            Calculator.setThreadSavedParameter(aKeySet.toString(), parameterMap.get(aKeySet));
	        }
	        processor.parallelLoad(calculator, false, SE_TYPE_NAME);
	    }
    }

    /**
     * 执行
     *
     * @param actor 执行者
     * @return ResultECReport 返回的结果
     */
    public ResultECReport execute(Actor actor) {
        // Expands, then builds the result. The start time returned by execute4Expand reaches
        // finishExecute for the elapsed-time log, and table data is released even if either step
        // throws.
        try {
            return execute4ECReport(actor, execute4Expand(actor));
        } finally {
            releaseTableData();
        }
    }
    
    //计算参数中尚未求值的公式
	private void evalParameterFormulas() {
		// Evaluates request parameters that are still unresolved formulas, once the sheet has been
		// calculated, and stores each result in its formula. The whole loop sits in one try, so an
		// exception is logged and the remaining parameters are skipped.
		try{
			if(parameterMap != null){
				for(Map.Entry par_entry : (Set<Map.Entry>) (Set) parameterMap.entrySet()){
					Object par_value = par_entry.getValue();
					if(ParameterApplyHelper.checkFormulaUnresolved(par_value)){//目前是Formula
						BaseFormula valueFormula = (BaseFormula)par_value;
						Object evalResult = calculator.evalValue(valueFormula);
						// A result is kept only when ParameterApplyHelper accepts it as evolved.
						if(ParameterApplyHelper.checkEvolved(evalResult)){
							valueFormula.setResult(evalResult);
						}
					}
				}
			}
		}
		catch(Exception e){
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
		}
	}

    /**
     * 执行展开，不输出结果对象
     *
     * @param actor 执行者
     * @return 执行开始的时间
     */
    @Override
    @Monitor(key = "calculate-cell-and-expand")
    public long execute4Expand(Actor actor) {
        // The request's execution counter is raised for the whole expansion and lowered in
        // finally, so a failure still lowers it.
        try {
        	AccessContext.getExecutionRequest().inc();
			setOperator(actor);
            // The start time is taken before any calculation and returned for the later
            // elapsed-time log.
            long s = System.currentTimeMillis();
            executeSheet(actor);
            return s;
        } finally {
        	AccessContext.getExecutionRequest().dec();
        	// Parameter formulas are evaluated after calculation, also when calculation failed;
        	// the calculator is still present at that point.
        	this.evalParameterFormulas();
        }
    }

    /**
     * 执行 输出ECBlockResult
     *
     * @param actor 执行者
     * @param s 执行开始的时间
     * @return ResultECBlock
     */
    @Override
    public ResultBlock execute4Poly(Actor actor, long s) {
        // Must follow execute4Expand, which builds boxCellGrid. finishExecute releases data and
        // calls the actor's release whether or not building succeeds.
        try {
            setOperator(actor);
        	return boxCellGrid.createPolyResultBlock((PolyECBlock)elementCase, actor);
        } finally {
            finishExecute(actor, s);
        }
    }

    /**
     * Calculates every cell without laying out a result and feeds each row of values to provider.
     * beginCalculation leaves this executor registered with SynchronizedLiveDataModelUtils. The
     * finally block releases table data and every other structure, so the executor is spent
     * afterwards.
     */
    public void execute4SimpleCal(Actor actor, BEBSingleRowJobProvider provider) throws Exception {
    	this.beginCalculation(actor);
        
        try {
	        // The walk starts at the top-left template slot and takes as many values per row as
	        // the template's first row has columns; one values array serves every row.
	        forEachRowJob(this.boxGrid[0][0].getBoxElementList(), this.boxGrid[0].length, provider, new Object[this.boxGrid[0].length]);
        } finally {
        	this.releaseTableData();
        	this.releaseWithoutTableData(false);
        }
    }

    /**
     * Walks the first column of values: each copy of the left-most cell becomes values[0], and
     * deeper columns are reached through that copy's left-son elements.
     */
    private void forEachRowJob(List<LinkedBoxElement> bes, int itemCnt, BEBSingleRowJobProvider provider, Object[] values) throws Exception {
    	for (int i = 0, isize = bes.size(); i < isize; i ++) {
    		LinkedBoxElement leftBE = bes.get(i);
    		for (int e = 0, esize = leftBE.boxCells.size(); e < esize; e ++) {
    			BoxCell leftBC = leftBE.boxCells.get(e);
    			values[0] = cellValueOf(leftBC);
    			// With a single column the job runs per copy; the first NULL copy ends the whole
    			// walk, since an empty expansion yields one NULL copy.
    			if (itemCnt == 1) {
    				if (values[0] == Primitive.NULL) {
    					return;
    				}
    				provider.doJob(values);
    			} else {
    				List bes4Deeper = leftBC.getLeftSonBes();
	    			if (bes4Deeper != null) {
						// A NULL copy whose only child element holds a single copy is the
						// empty-data case, so the walk stops instead of emitting a row of empties.
						if (values[0] == Primitive.NULL && bes4Deeper.size() == 1 && ((LinkedBoxElement) bes4Deeper.get(0)).boxCells.size() == 1) {
							return;
						}
	    				// Continues at depth 1 with the children of this copy.
	    				forEachRowJob(bes4Deeper, 1, itemCnt, provider, values);
	    			}
    			}
    		}
    	}
    }
    
    /**
     * Fills values[deep] from each copy and recurses until deep + 1 reaches itemCnt, then runs the
     * job. Example: with three columns, a copy a of A1 with two B1 children, each with one C1
     * child, gives two jobs, [a, b1, c1] and [a, b2, c2].
     */
    private void forEachRowJob(List bes, int deep, int itemCnt, BEBSingleRowJobProvider provider, Object[] values) throws Exception {
		for (int i = 0; i < bes.size(); i++) {
			LinkedBoxElement be = (LinkedBoxElement) bes.get(i);
			for (int dbi = 0, dsizei = be.boxCells.size(); dbi < dsizei; dbi++) {
				BoxCell bb = be.boxCells.get(dbi);
				values[deep] = cellValueOf(bb);
				
				if (itemCnt == deep + 1) {
					// The same values array is handed to every doJob call and overwritten
					// afterwards, so a provider that keeps rows must copy them.
					provider.doJob(values);
				} else {
					List bes4Deeper = bb.getLeftSonBes();
					if (bes4Deeper != null) {
						forEachRowJob(bes4Deeper, deep + 1, itemCnt, provider, values);
					}
				}
			}
		}
    }
    
    //取格子的值，公式则取其结果
    private Object cellValueOf(BoxCell boxCell) {
    	// Formulas yield their stored result, which is null if never evaluated; other values are
    	// returned as they are.
    	if (boxCell.getValue() instanceof BaseFormula) 
    		return ((BaseFormula) boxCell.getValue()).getResult();
    	else 
    		return boxCell.getValue();
    }

    /**
     * 处理后面，输出ECReport
     *
     * @param actor 执行者
     * @param s 执行开始的时间
     * @return ResultECReport
     */
    @Override
    @Monitor(key = "calculate-ec-report")
    protected ResultECReport execute4ECReport(Actor actor, long s) {
        // The result sheet, the viewer's roles and the sheet's privilege control are obtained
        // inside the try, so finishExecute runs even on failure; the visibility test happens
        // afterwards.
        ResultECReport result;
        String[] roles;
        WorkSheetPrivilegeControl wpc;
        try {
            setOperator(actor);
            result = boxCellGrid.createResultReport((WorkSheet) elementCase, actor);
            roles = PrivilegeHelper.getRoleFromCalculator(calculator);
            wpc = ((WorkSheet)elementCase).getWorkSheetPrivilegeControl(); 
        } finally {
            finishExecute(actor, s);
        }
        resolveFocus(wpc);
        // Returns null when the whole sheet is invisible to the viewer's roles, although the
        // result was already built.
        return wpc.checkInvisible(roles) ? null : result;
    }
    
    /**
	 * 处理后面，输出表单中的ECReport
	 *
	 * @param actor 执行者
	 * @param s 执行开始的时间
	 * @return ResultECReport
	 */
    @Override
    @Monitor(key = "calculate-form-elememtcase")
	public ResultECReport execute4FormElementCase(Actor actor, long s) {
		ResultECReport result = null;
		try {
			setOperator(actor);
			
			// The actor decides which result sheet class to fill; the template's settings are
			// cloned into it without cells, and a clone failure is rethrown unchecked.
			AbstractResECWorkSheet form_result = actor.createResultECWorkSheet(this);//Actor决定由谁来返回
			try{
				((FormElementCase)elementCase).cloneWithoutCellCase(form_result);
			}
			catch(CloneNotSupportedException cloneex){
				throw new RuntimeException(cloneex);
			}
			
			// prepareFormSheet fills the cells and may return a different sheet after direction
			// splitting.
			result = boxCellGrid.prepareFormSheet(form_result, (FormElementCase)elementCase, actor);

		} finally {
			// finishExecute runs here too, so a form element case calculation ends with its data
			// released.
			finishExecute(actor, s);
		}
		return result;
	}

    /**
     * 准备展开所需的结构，并收集需要按顺序展开的单元格
     *
     * @param actor 执行者
     * @param bes 收集后存放单元格的集合
     * @return 预计算标记的第二项
     */
    private boolean prepareAndCalculate(Actor actor, List bes) {
        // Runs the calculation steps in a set order and returns the mix divide mode flag from
        // preCalculateFlags, which expandCells receives as canLayer.
        boxFactory = actor.createBoxFactory();
        // Default parents must be assigned before the genealogy is built from them.
        SheetUtils.calculateDefaultParent(elementCase);//分配缺省的Parent
        // Builds genealogyGrid, applies privileges and collects formula references: index 0 holds
        // SIL references, index 1 BIL references.
        List[] seqList = buildGenealogyAndCheckSheetExecuteSequence();
        List boxSequence = seqList[0];
        List bedSequence = seqList[1];
        // The counts must be known before calcFloatElementExtent runs and before any
        // getCellOrEmpty bounds test.
        rowCount = elementCase.getRowCount();
        columnCount = elementCase.getColumnCount();
        calcFloatElementExtent();
        // Needs genealogyGrid and boxFactory; creates one slot per template cell, parents first.
        init_be_beb_2D();
        // Flags sized to the template, all false, so collectCells evaluates every cell once.
        calculatedFlags = new boolean[rowCount][columnCount];
        // Sequence executors check the references now, before any cell is evaluated.
        checkSequences(boxSequence, bedSequence);
        // May fill slots straight from a grouped data model; index 0 tells collectCells whether
        // that happened.
        boolean[] eomm = preCalculateFlags(actor);
        // Evaluates every cell; when the slots were prefilled, doCalculate does not rebuild copy
        // relations.
        collectCells(bes, eomm[0], elementCase.cellIterator());
        return eomm[1];
    }
    
    //计算float元素的Extent
    @Monitor(key = "calculate-float-element")
    private void calcFloatElementExtent() {
    	// Grows floatColumnExtent and floatRowExtent to cover every float's last column and row.
    	// Example: a 10-row template with a float ending on row 14 gives floatRowExtent 15.
    	Iterator it = elementCase.floatIterator();
    	while(it.hasNext()) {
    		FloatElement floatE = (FloatElement)it.next();
    		Point location = (Point)ReportHelper.calculateLastColumnAndRowOfFloatElement(elementCase, floatE)[0];
    		// Each step keeps the largest of the current extent, the template count and the
    		// float's end plus one.
    		floatColumnExtent = maxOf(floatColumnExtent, columnCount, location.x + 1);
    		floatRowExtent = maxOf(floatRowExtent, rowCount, location.y + 1);
    	}
    }
    
    /**
     * Largest argument, but never below 0, since the running maximum starts at 0; no arguments
     * give 0.
     */
    private int maxOf(int ... values) {
    	int ret = 0;
    	for(int value : values) {
    		if(value > ret) {
    			ret = value;
    		}
    	}
    	return ret;
    }

    //由各个序列执行器检查执行顺序
    private void checkSequences(List boxSequence, List bedSequence) {
    	// The sheet sequence checks the SIL references; block and form sequences check the BIL
    	// references.
    	if(sheetSequence != null){
    		sheetSequence.checkTargetExecuteSequence(boxSequence, this);
    	}
    	if(blockSequence != null){
    		blockSequence.checkTargetExecuteSequence(bedSequence, this);
    	}
    	if(formSequenceExecutor != null){
    		formSequenceExecutor.checkTargetExecuteSequence(bedSequence, this);
    	}
    }

    /**
     * 收集有展开顺序的单元格，并逐个计算单元格
     *
     * @param bes 收集后存放单元格的集合
     * @param cellFlag 预计算标记
     * @param cells 迭代器
     */
    private void collectCells(List bes, boolean cellFlag, Iterator cells) {
    	// The current sheet index is read once from the calculator and passed to every cell for
    	// error location.
    	int currentIndex = calculator.getAttributeAsInt(ReportLocatedError.CURRENT_SHEET_INDEX);
        while (cells.hasNext()) {
            TemplateCellElement tce = (TemplateCellElement) cells.next();
            // Cells with a non-zero expand order are collected so executeSheet can sort their
            // copies after calculation.
            if (hasExpandOrder(tce)) {
                bes.add(tce);
            }
            // Every cell is evaluated, collected or not; cells already evaluated through
            // references return at once.
            calculateCellElement(tce, cellFlag, currentIndex);
        }
    }

    /**
     * The slot grid matches the template's size. Each genealogy node resolves its parents first,
     * so a parent's children array exists when a child registers in it.
     */
    void init_be_beb_2D() {
    	boxGrid = new BoxSlot[elementCase.getRowCount()][elementCase.getColumnCount()];

    	// Null entries, positions without an anchored template cell, pass through
    	// resolveCellResult and return null.
    	GenealogyNode allBases[][] = genealogyGrid;
        for (int r = 0, rsize = allBases.length; r < rsize; r++) {
            GenealogyNode rows[] = allBases[r];
            for (GenealogyNode genealogyNode:rows) {
                resolveCellResult(genealogyNode);
            }
        }
    }
    
    /**
     * Registers this executor for live data models and evaluates every cell. On a runtime failure
     * the registration is cleared before rethrowing; on success it stays.
     */
    private void beginCalculation(Actor actor) {
    	SynchronizedLiveDataModelUtils.put(this);
        try {
        	prepareAndCalculate(actor, new ArrayList(8));
        } catch (RuntimeException e) {
            SynchronizedLiveDataModelUtils.put(null);
            throw e;
        }
    }

    private GenealogyNode[][] genealogyGrid;

    /**
     * Registers this executor with SynchronizedLiveDataModelUtils for the run; a runtime failure
     * clears the registration and rethrows.
     */
    private void executeSheet(Actor actor) {
        SynchronizedLiveDataModelUtils.put(this);
        FineLoggerFactory.getLogger().info(Inter.getLocText("Fine-Engine_Report_INFO_Start_Executing_Report"));
        try{
            final List<TemplateCellElement> cellList = new ArrayList<TemplateCellElement>(8);

            // needRefresh is the mix-mode flag from preCalculateFlags; it reaches expandCells as
            // canLayer.
            final boolean needRefresh = prepareAndCalculate(actor, cellList);

            //cell sort
            for (int i = cellList.size() - 1; i >= 0; i--) {
                // Cells with an expand order are sorted once every cell has been evaluated, the
                // last collected first.
                sortAfterCalculate(cellList.get(i));
            }

            Object cellIterator = null;
            // The result grid starts with the template's size and identity row and column
            // mappings; expansion inserts rows and columns into it.
            boxCellGrid = new BoxCellGrid(rowCount, columnCount);
            expandCells(boxCellGrid, needRefresh);
        }catch (RuntimeException e){
            SynchronizedLiveDataModelUtils.put(null);
            throw e;
        }
    }

    /**
     * @return flags: 0 - the cells were grouped from the data model in advance, 1 - the mix divide mode was used
     */
    private boolean[] preCalculateFlags(Actor actor) {
        // Decides whether the cells can be grouped straight from one data model before normal
        // evaluation. It needs an actor that allows it, no float elements, no formula or chart
        // outside data columns, direction 2 on every other cell with an expand attribute, and data
        // columns forming one contiguous run on a single row from one data set. Any failed test
        // returns {false, false}.
        boolean[] groupFlags = new boolean[] {false, false};
        if (!actor.willPreCalculate()) {
            return groupFlags;
        }

        boolean[] needGrouper = new boolean[] {false, false};
        Iterator cellIterator = elementCase.cellIterator();
        // Any float element disables pre-calculation.
        Iterator ElementIterator = elementCase.floatIterator();
        if (ElementIterator.hasNext()) {
            return groupFlags;
        }

        ArrayList groupers = new ArrayList();
        ArrayList list = new ArrayList();
        // Holds the row and column of the first data column cell; {-1, -1} until one is found.
        int[] arrays = new int[] {-1, -1};
        // Column of the previous data column cell, used to require adjacent columns.
        int lastColumn = -1;
        String dsName = "";
        while (cellIterator.hasNext()) {
            TemplateCellElement cell = (TemplateCellElement) cellIterator.next();
            Object value = cell.getValue();
            if (!(cell.getValue() instanceof DSColumn)){
                if (value instanceof BaseFormula || value instanceof BaseChartCollection) {
                    return groupFlags;
                }
                if (cell.getCellExpandAttr() != null && cell.getCellExpandAttr().getDirection() != 2) {
                    return groupFlags;
                }
                continue;
            }
            // Returns the shared data set name, or an empty string when this cell breaks a rule;
            // the empty string ends pre-grouping.
            dsName = collectGroupColumn(cell, arrays, lastColumn, dsName, needGrouper, groupers, list, (DSColumn)value);
            // Once there are inconsistent data Source columns present, terminate the smart group.
            if (StringUtils.isEmpty(dsName)){
                return groupFlags;
            }
            // Only data column cells update lastColumn, so a plain cell between two data columns
            // breaks adjacency in collectGroupColumn.
            lastColumn = cell.getColumn();
        }
        // Every cell passed, so the collected groupers are tried against the data model.
        return groupByDataModel(groupFlags, needGrouper, groupers, list, arrays, dsName);
    }

    private boolean[] groupByDataModel(boolean[] groupFlags, boolean[] needGrouper, ArrayList groupers, ArrayList list, int[] arrays, String dsName) {
        // arrays[0] == -1 means no data column was seen.
        if (arrays[0] == -1 || StringUtils.isEmpty(dsName)) {
            return groupFlags;
        }
        int lastColumn = -1, size = list.size();
        // Marks that grouping was attempted; this array is returned only when grouping succeeds.
        needGrouper[0] = true;
        //pre-execute
        DataModel preDM = __s_name2ResultSet(dsName);
        // An empty data model or no grouped column leaves normal evaluation in charge.
        if (preDM == DataModel.EMPTY_DATAMODEL || size == 0) {

            return groupFlags;
        }
        // Per grouped column: its index in the data model, its grouper, and whether that grouper
        // uses divide mode 1.
        int[] checkColumn = new int[size];
        Grouper[] theG = new RecordGrouper[size];
        boolean[] divideModes = new boolean[size];
        lastColumn = fillGroupers(groupers, list, lastColumn, size, preDM, checkColumn, theG, divideModes);
        // needConverge is true only when every column's divide-mode flag equals the first one;
        // applyGroupedModel receives it in the parameter named needNonConverge.
        boolean needConverge = true;
        boolean needMixGroup = divideModes[0];
        for (int i = 0; i < size; i++) {
            if (divideModes[i] != divideModes[0]) {
                needConverge = false;
                break;
            }
        }
        return applyGroupedModel(groupFlags, needGrouper, arrays, lastColumn, preDM, checkColumn, theG, needConverge, needMixGroup);
    }

    /**
     * Resolves each column's index in the data model, copies the groupers into theG and records
     * divide modes. lastColumn becomes i - 1 for the first non-function grouper met at i > 0; one
     * at i = 0 leaves it at -1, and the next non-function grouper sets it. Example: [function,
     * function, record] gives 1.
     */
    private int fillGroupers(ArrayList groupers, ArrayList list, int lastColumn, int size, DataModel preDM, int[] checkColumn, Grouper[] theG, boolean[] divideModes) {
        for (int i = 0; i < size; i++) {
            checkColumn[i] = ((TableDataColumn) list.get(i)).getColumnIndex(preDM, calculator);
            RecordGrouper recordGrouper = (RecordGrouper) groupers.get(i);
            theG[i] = recordGrouper;

            if (recordGrouper instanceof FunctionGrouper) {
                FunctionGrouper functionGrouper = (FunctionGrouper) recordGrouper;
                divideModes[i] = (functionGrouper.getDivideMode() == 1);
            } else if (lastColumn == -1) {
                lastColumn = i - 1;
            }
        }
        return lastColumn;
    }

    /**
     * Groups only when all divide modes agree and the model is an AbstractDBDataModel. Any
     * exception while filling falls back to {false, false}.
     */
    private boolean[] applyGroupedModel(boolean[] groupFlags, boolean[] needGrouper, int[] arrays, int lastColumn, DataModel preDM, int[] checkColumn, Grouper[] theG, boolean needNonConverge, boolean needMixGroup) {
        if (needNonConverge && preDM instanceof AbstractDBDataModel) {
            try {
                if (needMixGroup) {
                    // Mix mode fills one copy per data row; otherwise copies follow the grouped
                    // scan.
                    needGrouper[1] = needMixGroup;
                    fillBoxes(preDM, arrays, checkColumn);
                }else{
                    fillGroupedBoxes(preDM, checkColumn, lastColumn, theG, arrays);
                }

                return needGrouper;
            }catch (Exception e){
                return groupFlags;
            }
        }
        return groupFlags;
    }

    /**
     * Checks one data column cell against the pre-grouping rules and records its grouper and
     * column. Returns the data set name to carry on, or an empty string to stop pre-grouping.
     */
    private String collectGroupColumn(TemplateCellElement cell, int[] arrays, int lastColumn, String dsName, boolean[] needGrouper, ArrayList groupers, ArrayList list, DSColumn dsc) {
        // The grouped cells must share one row and keep default parents.
        if (isExpandBlocked(cell.getCellExpandAttr())) {
            return "";
        }

        // The first data column sets the row and the starting column; each later one must sit on
        // that row, one column from the previous data column.
        if (arrays[0] == -1) {
            arrays[0] = cell.getRow();
            arrays[1] = cell.getColumn();
        }else if (arrays[0] == cell.getRow() &&
                Math.abs(cell.getColumn() - lastColumn) == 1){//Ensure that each group of elements must be Continuous region of the ROW lines
        }else{
            return "";
        }
        // Columns carrying extra attributes, as isAttrNotEmpty reports, are not pre-grouped.
        if (dsc.isAttrNotEmpty()){
            return "";
        }
        // Once different data Source columns, terminate the smart group.
        if (StringUtils.isEmpty(dsName)){
            // The first data column names the data set; later columns must name the same one.
            dsName = dsc.getDSName();
        }else if (!ComparatorUtils.equals(dsName, dsc.getDSName())){
            return "";
        }

        RecordGrouper grouper = dsc.getGrouper();
        // Custom grouping is not supported.
        if (grouper instanceof CustomGrouper) {
            return "";
        }
        // Function groupers are accepted only when not custom and in divide mode 0.
        if (grouper instanceof FunctionGrouper) {
            FunctionGrouper functionGrouper = (FunctionGrouper) grouper;
            if (functionGrouper.isCustom() || functionGrouper.getDivideMode() != 0) {
                return "";
            }
        }
        // The grouper is added before the duplicate test, but a duplicate returns an empty name,
        // which abandons pre-grouping anyway.
        groupers.add(grouper);

        // The same column may not be grouped twice.
        int size = list.size();
        // Columns are compared by name, so two cells reading the same column stop pre-grouping.
        for (int i = 0; i < size; i++) {
            if (ComparatorUtils.equals(TableDataColumn.getColumnName((TableDataColumn) list.get(i)), TableDataColumn.getColumnName(dsc.getColumn()))) {
                return "";
            }
        }
        list.add(dsc.getColumn());
        return dsName;
    }

    /**
     * Expanding right (direction 1) or a non-default left or up parent blocks pre-grouping; a cell
     * without an expand attribute passes.
     */
    private boolean isExpandBlocked(CellExpandAttr cellExpandAttr) {
        if (cellExpandAttr != null) {
            return cellExpandAttr.getDirection() == 1 || !cellExpandAttr.isLeftParentDefault() || !cellExpandAttr.isUpParentDefault();
        }
        return false;
    }

    /**
     * Fills one copy per data row for each grouped column. Column j of the run sits at template
     * column arrays[1] + j, and data row i gets a copy whose row array is {i + arrays[0]}; a value
     * that cannot be read skips that row.
     */
    private void fillBoxes(DataModel dm, int[] arrays, int[] checkColumn) {
        int rowCount = 0;
        try {
            rowCount = dm.getRowCount();
        } catch (TableDataException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        int columnlength = checkColumn.length;
        for (int j = 0; j < columnlength; j++) {
            int row = arrays[0];
            int column = j + arrays[1];
            // exe false returns an empty placeholder slot when none exists; the copies go to the
            // slot's first linked element.
            BoxSlot slot = getCellOrEmpty(ColumnRow.valueOf(column, row), false);

            List<LinkedBoxElement> linkedBoxElements = slot.getBoxElementList();
            List<BoxCell> currentList = new ArrayList<BoxCell>();
            for (int i = 0; i < rowCount; i++) {
                int geneRow = i + arrays[0];
                int[] array = {geneRow};
                try {
                    Object value = dm.getValueAt(i, checkColumn[j]);
                    currentList.add(boxFactory.createBoxCEExtend(array, value, linkedBoxElements.get(0)));
                } catch (TableDataException e) {
                }
            }
            linkedBoxElements.get(0).cc_ce_array(currentList);
        }
    }

    /**
     * Builds grouped copies column by column from one grouped scan of the data model. Keys join
     * the group values of earlier columns, starting from the empty key: if column 0 has groups A
     * and B, column 1 looks up keys A and B and fills its first and second linked elements.
     */
    private void fillGroupedBoxes(DataModel dm, int[] checkColumn, int lastColumn, Grouper[] theG, int[] arrays) {
        AbstractDBDataModel dbData = (AbstractDBDataModel) dm;
        Object[] result = null;
        try {
            result = dbData.iterateResultSet4Group(checkColumn, lastColumn, theG);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return;
        }
        // Key position j is used as the index of the linked element, so the slot must hold one
        // linked element per key, in key order.
        ArrayList keys = new ArrayList();
        keys.add("");
        for (int i = 0; i < result.length; i++) {
            int row = arrays[0];
            int column = i + arrays[1];
            BoxSlot slot = getCellOrEmpty(ColumnRow.valueOf(column, row), false);

            List<LinkedBoxElement> linkedBoxElements = slot.getBoxElementList();
            GroupColumnMap groupedColumnMap = (GroupColumnMap) result[i];
            ArrayList newKeys = new ArrayList();
            for (int j = 0; j < keys.size(); j++) {
                String keysStr = (String) keys.get(j);
                // A key with no groups in this column leaves its element unfilled.
                GroupList group = groupedColumnMap.get(keysStr);
                if (group == null) {
                    continue;
                }
                ArrayList groups = group.getG();
                List<BoxCell> boxCE = new ArrayList<BoxCell>();
                collectGroupBoxes(lastColumn, i, linkedBoxElements, newKeys, j, keysStr, groups, boxCE);
                linkedBoxElements.get(j).cc_ce_array(boxCE);
            }
            // When no key matched any group, every element of the slot gets one NULL copy with no
            // rows.
            if (newKeys.size() == 0) {
                for (int k = 0, size = linkedBoxElements.size(); k < size; k++) {
                    List<BoxCell> boxCE = new ArrayList<BoxCell>();
                    boxCE.add(boxFactory.createBoxCEExtend(new int[0], Primitive.NULL, linkedBoxElements.get(k)));
                    linkedBoxElements.get(k).cc_ce_array(boxCE);
                }
            }
            keys = newKeys;
            // The new keys feed the next column, and the relation refresh builds the child
            // elements that the next column fills.
            refresh_be_array_relation(linkedBoxElements);
        }
    }

    /**
     * Each group becomes a copy holding its data rows, or null rows when the group has no row
     * list. Columns up to lastColumn extend the key with the group value; later ones keep the
     * parent key, so the next column groups under the same parent. With lastColumn -1 every column
     * extends the key.
     */
    private void collectGroupBoxes(int lastColumn, int i, List<LinkedBoxElement> linkedBoxElements, ArrayList newKeys, int j, String keysStr, ArrayList groups, List<BoxCell> boxCE) {
        for (int k = 0; k < groups.size(); k++) {
            com.fr.data.impl.Group group = (com.fr.data.impl.Group) groups.get(k);
            String gName = group.getValue().toString();
            IntList array = group.getArray();
            int[] rows = array == null ? null : array.toArray();
            boxCE.add(boxFactory.createBoxCEExtend(rows, group.getValue(), linkedBoxElements.get(j)));
            // Past the last grouped column the key is kept, otherwise the group value extends it.
            if (lastColumn != -1 && i > lastColumn) {
                newKeys.add(keysStr);
            } else {
                newKeys.add(keysStr + gName);
            }
        }
    }

    /**
     * Releases table data, calls the actor's release for this executor and logs the milliseconds
     * elapsed since executeTime.
     */
    private void finishExecute(Actor actor, long executeTime) {
        releaseTableData();
        actor.release(this);
        long current = System.currentTimeMillis();
        FRContext.getLogger().info(
                Inter.getLocText("Fine-Engine_Report_INFO_End_Executing_Report") + "\t:" + (current - executeTime) + "ms!");
    }

    /**
     * Drops the references calculation needs. With recompute false it also clears the left-son
     * link of each anchored result copy and drops boxGrid and the write relation map, but only
     * when boxCellGrid exists. The calculator is gone afterwards, so the executor cannot calculate
     * again.
     */
    @Override
    public void releaseWithoutTableData(boolean recompute) {
        elementCase = null;
        calculator = null;
        parameterMap = null;
        genealogyGrid = null;
        calculatedFlags = null;
        if (!recompute) {
            if (boxCellGrid != null) {
                for (int i = 0, rows = boxCellGrid.getCells().length; i < rows; i++) {
                    for (int j = 0, columns = boxCellGrid.getCells()[i].length; j < columns; j++) {
                        BoxCell cell = boxCellGrid.getCells()[i][j];
                        // Only the cell stored at its own position is cleared.
                        if (cell != null && cell.getColumn() == j && cell.getRow() == i) {
                            // Only anchored copies are cleared; the other slots of a merged copy
                            // hold the same object.
                            cell.setLeftSonBe(null);
                        }
                    }
                }
                boxGrid = null;
                longCache = null;
            }
        }
        // These are cleared whatever recompute says.
        this.sheetSequence = null;
        this.blockSequence = null;
        this.exTool = null;
        this.boxCellGrid = null;
        cellRefs = null;
    }

    /**
     * Builds the genealogy of the cell elements and collects the references of their formulas.
     *
     * @return the array. 0 : the SIL references, 1 : the BIL references
     * @throws DeathCycleException when the parents of the cells form a cycle.
     */
    List[] buildGenealogyAndCheckSheetExecuteSequence() {

        // The grid matches the template; nodes are created on demand by buildGenealogy, which
        // memoizes them here.
        genealogyGrid = new GenealogyNode[elementCase.getRowCount()][elementCase.getColumnCount()];
        // Holds the chain of cells whose parents are being followed, for cycle detection.
        Set<CellElement> processingElements = new HashSet<CellElement>();

        TemplateCellElement cellElement;
        Iterator<TemplateCellElement> it = elementCase.cellIterator();

        ArrayList<String> expressionSIL = new ArrayList<String>();
        ArrayList<String> expressionBIL = new ArrayList<String>();

        // Privileges apply before any formula is read: hidden columns and rows get zero size and
        // hidden floats are removed.
        String[] roleArray = PrivilegeHelper.getRoleFromCalculator(calculator);
        checkPrivileges(roleArray);

        while (it.hasNext()) {
            cellElement = it.next();
            if (null != cellElement) {
                CellPrivilegeControl control = cellElement.getCellPrivilegeControl();
                // A cell hidden from the viewer loses its value and style, so its formula is
                // neither parsed nor evaluated.
                if(control.checkInvisible(roleArray)){
                    cellElement.setValue("");
                    cellElement.setStyle(Style.DEFAULT_STYLE);
                }else{
                    // A role-specific value replaces the cell's value before its references are
                    // collected.
                    Object v = control.getNewValueFromRole(roleArray);
                    if(v != null){
                        cellElement.setValue(v);
                    }
                    Object value = cellElement.getValue();
                    if (value instanceof BaseFormula){
                        try{
                            // Parsing collects the formula's cell references into the two lists; a
                            // parse error is logged and the cell's references are left out.
                            Expression exp = ((BaseFormula) value).parse(calculator);
                            exp.trav4HuntSIL(expressionSIL);
                            exp.trav4HuntBIL(expressionBIL);
                        }catch (ANTLRException e) {
                            FineLoggerFactory.getLogger().error(InterProviderFactory.getProvider().getLocText("Fine-Core_Base_Error_Statement_Is") + ": {}, The value to parse: {}", new Object[]{e.getMessage(), value});
                        }
                    }else{
                        // Values other than formulas contribute references only when they are
                        // charts.
                        collectFormulas(value, expressionSIL, expressionBIL);
                    }
                }
            }
            Iterator<FloatElement> iterator = elementCase.floatIterator();
            while (iterator.hasNext()) {
                FloatElement floatElement = iterator.next();
                collectFormulas(floatElement.getValue(), expressionSIL, expressionBIL);
            }
            // Called for every template cell, hidden ones included, so each gets a genealogy node;
            // a null cell returns at once.
            buildGenealogy(cellElement, processingElements);
        }

        return new List[]{expressionSIL, expressionBIL};
    }

    /**
     * Only charts carry formulas here: each formula text the chart reports that can be a formula
     * is parsed and its references collected, and parse errors are logged.
     */
    private void collectFormulas(final Object value, final List expressionSIL, final List expressionBIL) {
        if (value instanceof BaseChartCollection) {
            ((BaseChartCollection) value).dealFormula(new FormulaProcessor() {
                @Override
                public void dealWith(Object formula) {

                    if (formula != null && StableUtils.canBeFormula(formula.toString())) {
                        try {
                            Expression e = calculator.parse(BaseFormula.createFormulaBuilder().build(formula));
                            if (e != null) {
                                e.trav4HuntSIL(expressionSIL);
                                e.trav4HuntBIL(expressionBIL);
                            }
                        } catch (ANTLRException e) {
                            FineLoggerFactory.getLogger().error(e.getMessage(), e);
                        }
                    }
                }

                @Override
                public FormulaProcessor.Type getType() {
                    return FormulaProcessor.Type.SEQUENCE;
                }
            });
        }
    }

    private void checkPrivileges(String[] roleArray) {
        checkColumnRowPrivileges(roleArray);
        removeInvisibleFloats(roleArray);
    }

    /**
     * Hides each column and row whose privilege control makes it invisible to the roles by setting
     * its width or height to zero.
     */
    private void checkColumnRowPrivileges(String[] roleArray) {
        for(int i = 0, len = elementCase.getColumnCount(); i < len; i++){
            ColumnRowPrivilegeControl control = elementCase.getColumnPrivilegeControl(i);
            if(control.checkInvisible(roleArray)){
                elementCase.setColumnWidth(i, UNIT.ZERO);
            }
            resolveFocus(control);
        }
        for(int i = 0, len = elementCase.getRowCount(); i < len; i++){
            ColumnRowPrivilegeControl control = elementCase.getRowPrivilegeControl(i);
            if(control.checkInvisible(roleArray)){
                elementCase.setRowHeight(i, UNIT.ZERO);
            }
            resolveFocus(control);
        }
    }

    /**
     * Returns IGNORE for an empty privilege control and SYSTEM otherwise.
     */
    @Focus(id = "com.fr.report.privilege.row", text = "FR-Engine_PrivilegeControl", source = Original.EMBED)
    private FocusPolicy resolveFocus(PrivilegeControl control){
        return control.isEmpty() ? FocusPolicy.IGNORE : FocusPolicy.SYSTEM;
    }

    /**
     * Names are collected first and the floats removed after the loop, so the float iterator is
     * not changed while it runs.
     */
    private void removeInvisibleFloats(String[] roleArray) {
        Iterator<FloatElement> it = elementCase.floatIterator();
        List<String> list = new ArrayList<String>();
        while(it.hasNext()){
            FloatElement fe = it.next();
            FloatPrivilegeControl control = fe.getFloatPrivilegeControl();
            if(control.checkInvisible(roleArray)){

                list.add(fe.getName());
            }
            resolveFocus(control);
        }
        for(int i = 0, len = list.size(); i < len; i++){
            elementCase.removeFloatElement(list.get(i));
        }
    }

    /**
     * Builds the node for child after its left and up parents, recursing through the template, and
     * memoizes it in genealogyGrid. A cell met again while still on the processing chain means the
     * parents form a cycle, and DeathCycleException is thrown with the chain. Example: A1 with
     * left parent B1 whose left parent is A1.
     */
    private GenealogyNode buildGenealogy(TemplateCellElement child, Set<CellElement> processingElements) {
        if (child == null) {
            return null;
        }

        // A node already built is reused, so a shared parent is built once.
        GenealogyNode genealogyNode = genealogyGrid[child.getRow()][child.getColumn()];
        if (null != genealogyNode) {
            return genealogyNode;
        }

        if (processingElements.contains(child)) {
            processingElements.add(child);
            throw new DeathCycleException(calculator, Inter.getLocText("Fine-Engine_NS_Exception_DeathCircle")
                    + processingElements,
                    InterProviderFactory.getFrontProvider().getLocText("Fine-Engine_NS_Exception_DeathCircle") + processingElements);
        }

        processingElements.add(child);

        GenealogyNode father = null, mather = null;

        CellExpandAttr cea = child.getCellExpandAttr();
        ColumnRow parentCol;
        // LEFT.
        if ((parentCol = cea.getLeftParentColumnRow()) != null) {
            // A parent position without a template cell yields a null parent.
            father = buildGenealogy(elementCase.getTemplateCellElement(parentCol.column, parentCol.row),
                    processingElements);
        }
        if ((parentCol = cea.getUpParentColumnRow()) != null) {
            mather = buildGenealogy(elementCase.getTemplateCellElement(parentCol.column, parentCol.row),
                    processingElements);
        }
        // Stored so that later calls for this cell, direct or as a parent, return the same node.
        genealogyNode = new GenealogyNode(child, father, mather);
        genealogyGrid[child.getRow()][child.getColumn()] = genealogyNode;

        processingElements.remove(child);
        // Registers the new node in its parents' children lists, in the order nodes are built.
        return linkGenealogy(father, mather, genealogyNode);
    }

    /**
     * Appends the node to each parent's children list, creating the list on first use. When one
     * cell is both left and up parent, the node appears twice in that list.
     */
    private GenealogyNode linkGenealogy(GenealogyNode father, GenealogyNode mother, GenealogyNode genealogyNode) {
        // Register the node as a child of its parents.
        if (father != null) {
            if (father.children == null) {
                father.children = new ArrayList<GenealogyNode>();
            }
            father.children.add(genealogyNode);
        }
        if (mother != null) {
            if (mother.children == null) {
                mother.children = new ArrayList<GenealogyNode>();
            }
            mother.children.add(genealogyNode);
        }
        return genealogyNode;
    }

    /**
     * Creates the slot and first LinkedBoxElement of a template cell after its parents' slots, and
     * links the element into the parents' children arrays; memoized in boxGrid.
     */
    private BoxSlot resolveCellResult(GenealogyNode cell) {
        if (cell == null) {
            return null;
        }
        TemplateCellElement cellElement = cell.cellElement;
        BoxSlot exsited = boxGrid[cellElement.getRow()][cellElement.getColumn()];
        if (exsited != null) {
            return exsited;
        }

        LinkedBoxElement leftPE = null;
        LinkedBoxElement upPE = null;
        int leftIndex = -1;
        int upIndex = -1;

        if (cell.leftParent != null) {
            BoxSlot leftCRT = resolveCellResult(cell.leftParent);
            // Children link to the first element of each parent's slot; at this stage every slot
            // holds exactly one element.
            leftPE = leftCRT.getBoxElementList().get(0);
            // Left links take the first occurrence and up links the last, so a cell whose left and
            // up parent are the same cell fills two different children slots.
            leftIndex = cell.leftParent.children.indexOf(cell);
        }
        if (cell.upParent != null) {
            BoxSlot upCRT = resolveCellResult(cell.upParent);
            upPE = upCRT.getBoxElementList().get(0);
            upIndex = cell.upParent.children.lastIndexOf(cell);
        }

        // The new element knows both parent elements.
        LinkedBoxElement be = boxFactory.createBE(leftPE, upPE);

        List<LinkedBoxElement> boxElements = new ArrayList<LinkedBoxElement>();
        boxElements.add(be);
        BoxSlot boxSlot = boxGrid[cellElement.getRow()][cellElement.getColumn()] = new BoxSlot(boxElements, cellElement);
        // The slot is bound to the template being computed.
        boxSlot.bindElementCase(elementCase);

        // The children array is sized to the genealogy children count; each child fills its own
        // index when it is resolved.
        if (cell.children != null) {
            be.children = new LinkedBoxElement[cell.children.size()];
        }
        if (leftPE != null) {
            leftPE.children[leftIndex] = be;
        }
        if (upPE != null) {
            upPE.children[upIndex] = be;
        }

        return boxSlot;
    }


    /**
     * Evaluates one template cell into copies, after its left and up parents. calculatedFlags
     * makes it run once per cell, and cellRefs catches reference cycles. On an exception the cell
     * stays in cellRefs and unflagged.
     */
    @Monitor(key = "calculate-each-cell-element")
    @ExceptionLocate
    private void calculateCellElement(@Cell final TemplateCellElement cellElement, boolean forceExpandSuccess, @SheetIndex int sheetIndex) {
        if (cellElement == null) {
            return;
        }
        if (calculatedFlags[cellElement.getRow()][cellElement.getColumn()]) {
            return;
        }

        // Each registered CellValueProvider may replace the cell's value, in the set's iteration
        // order, before anything reads it.
        for (CellValueProvider provider : (Set<CellValueProvider>) (Set) ExtraReportClassManager.getInstance()
                .getArray("CellValueProvider")) {
            cellElement.setValue(provider.process(cellElement.getValue(), this.calculator));
        }

        // The key includes the span, so a merged cell is tracked as one entry.
        ColumnRow cellColumnRow = ColumnRow.valueOf(cellElement.getColumn(), cellElement.getRow(), cellElement.getColumnSpan(), cellElement.getRowSpan());

        checkDeathCycle(cellColumnRow);
        // Marks the cell as in progress until its copies exist.
        cellRefs.add(cellColumnRow);

        // Parameters inside highlight conditions and data column conditions take the request's
        // values before evaluation.
        List<Parameter> parameterList = new ArrayList<Parameter>();
        collectCellParameters(cellElement, parameterList);
        applyParameterValues(parameterList);
        parameterList.clear();

        // Parents are evaluated first; a parent cycle would already have thrown in buildGenealogy.
        GenealogyNode cell = genealogyGrid[cellElement.getRow()][cellElement.getColumn()];
        if (cell != null) {
            if (cell.leftParent != null) {
                calculateCellElement(cell.leftParent.cellElement, forceExpandSuccess, sheetIndex);
            }
            if (cell.upParent != null) {
                calculateCellElement(cell.upParent.cellElement, forceExpandSuccess, sheetIndex);
            }
        }

        // exe false gives an empty placeholder slot when none exists, leaving doCalculate nothing
        // to evaluate.
        BoxSlot lastResult = getCellOrEmpty(cellColumnRow, false);

        // The context lists and executor are read back from the calculator attributes set in
        // initCalculator.
        doCalculate(forceExpandSuccess, cellColumnRow, lastResult.getBoxElementList(),
                (List) calculator.getAttribute(BE_CC_SET_KEY),
                (LinkedList) calculator.getAttribute(PE_CC_LIST),
                (CellSheetExecutor) calculator.getAttribute(CURRENT_EXECUTOR_KEY));

        // Removing the entry ends the in-progress state; the flag stops later re-evaluation.
        cellRefs.remove(cellColumnRow);
        calculatedFlags[cellColumnRow.row][cellColumnRow.column] = true;
    }

    /**
     * Throws when the cell is already in progress, that is, its evaluation reached itself through
     * references; the message lists every cell in progress.
     */
    private void checkDeathCycle(ColumnRow cellColumnRow) {
        if (cellRefs.contains(cellColumnRow)) {
            cellRefs.add(cellColumnRow);
            throw new DeathCycleException(calculator,
                    InterProviderFactory.getProvider().getLocText("Fine-Engine_NS_Exception_DeathCircle") +
                            cellRefs,
                    InterProviderFactory.getFrontProvider().getLocText("Fine-Engine_NS_Exception_DeathCircle") +
                            cellRefs);
        }
    }

    /**
     * Evaluates every linked element of the cell, timing the work when the performance recorder is
     * on, then rebuilds copy relations unless pre-grouping prefilled the slots.
     */
    @Monitor(key = "docal")
    private void doCalculate(boolean forceExpandSuccess, ColumnRow cellColumnRow,
                             List<LinkedBoxElement> boxElements, List oldResults,
                             LinkedList be_pe_list, CellSheetExecutor currentExec) {
        if (PerformanceManager.isUsePerformanceRecorder()) {
            long start = System.nanoTime();
            calculateBoxes(boxElements, oldResults, be_pe_list, currentExec);
            long end = System.nanoTime();
            PerformanceManager.getRecorder().recordCellCalculateTime(cellColumnRow.toString(), end - start);
        } else {
            calculateBoxes(boxElements, oldResults, be_pe_list, currentExec);
        }
        if (!forceExpandSuccess) {
            refresh_be_array_relation(boxElements);
        }
    }

    /**
     * Computes each element's copies and counts them. Each time at least 8192 copies have been
     * added since the last check, the BECAL condition is tested with the total; each time the
     * measured size has grown by at least 16777216, HUGE_OBJECTS is tested. Checks happen between
     * elements, so one element adding 10000 copies triggers one BECAL check at 10000.
     */
    private void calculateBoxes(List<LinkedBoxElement> boxElements, List oldResults,
                                LinkedList be_pe_list, CellSheetExecutor currentExec) {
        Condition cc = Conditions.get(CalculationScene.BECAL);
        Condition objCc = Conditions.get(CalculationScene.HUGE_OBJECTS);

        int currentObjCount = 0;
        int lastObjCount = 0;
        long currentCellCount = 0;
        long lastCellCount = 0;
        final int boxElementCount = boxElements.size();
        for (int i = 0; i < boxElementCount; i++) {
            LinkedBoxElement be = boxElements.get(i);
            // A null result counts as no copies.
            List<BoxCell> newResults = be.cc_ce_array(calculator, oldResults, be_pe_list, currentExec);
            if (newResults != null) {
                currentObjCount += newResults.size();
                for (BoxCell cell : newResults) {
                    currentCellCount += cell.measure();
                }
            }
            if (currentObjCount - lastObjCount > (1 << 13) - 1) {
                lastObjCount = currentObjCount;
                cc.setMetric(lastObjCount);
                MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(cc);
            }

            if (currentCellCount - lastCellCount > (1 << 24) - 1) {
                lastCellCount = currentCellCount;
                objCc.setMetric(lastCellCount);
                MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(objCc);
            }
        }
    }

    /**
     * Takes column then row, but the grid is indexed [row][column].
     */
    public GenealogyNode getCellFamilyMember(int col, int row) {
        return genealogyGrid[row][col];
    }

    /**
     * Evaluates the cell's sort formula, with a leading = dropped, for every copy and reorders the
     * copies; a blank formula leaves them in place.
     */
    @Monitor(key = "sort-after-calculate")
    private void sortAfterCalculate(TemplateCellElement cellElement) {
        if (cellElement == null) {
            return;
        }
        CellExpandAttr attr = cellElement.getCellExpandAttr();
        String formula = attr.getSortFormula();
        if (formula != null && formula.startsWith("=")) {
            formula = formula.substring(1);
        }
        if (StringUtils.isBlank(formula)) {
            return;
        }
        // The copies live in the slot's linked elements.
        BoxSlot boxSlot = getCellOrEmpty(cellElement.getColumn(), cellElement.getRow(), false);

        sortExpandedCells(attr, formula, boxSlot.getBoxElementList());
    }

    /**
     * Sorts copies within each linked element separately; elements with fewer than two copies are
     * left alone.
     */
    private void sortExpandedCells(CellExpandAttr attr, String formula, List<LinkedBoxElement> boxElements) {
        if (boxElements.isEmpty()) {
            return;
        }
        final int boxElementCount = boxElements.size();

        for (int i = 0; i < boxElementCount; i++) {
            LinkedBoxElement be = boxElements.get(i);
            List<BoxCell> box_cell_array = be.boxCells;
            if (box_cell_array == null || box_cell_array.size() <= 1) {
                continue;
            }
            KeyedCell[] keyedCells = new KeyedCell[box_cell_array.size()];
            LinkedList be_pe_list = (LinkedList) calculator.getAttribute(PE_CC_LIST);
            // The current value name space exposes each copy's value to the sort formula; it is
            // pushed per element and removed once that element's keys are evaluated.
            CurrentValueNameSpace nameSpace = new CurrentValueNameSpace(null);
            calculator.pushNameSpace(nameSpace);
            final int box_size = box_cell_array.size();
            for (int j = 0; j < box_size; j++) {
                Object sortKey = null;
                // Each copy is pushed as the calculation context while its key is evaluated and
                // popped in finally.
                be_pe_list.add(box_cell_array.get(j));
                nameSpace.setCurrentValue(box_cell_array.get(j).getValue());
                try {
                    // A failed evaluation is logged and leaves the key null.
                    sortKey = calculator.evalValue(formula);
                } catch (UtilEvalError ee) {
                    String errMsg = "error happens at After-Expand.sort" + "\n" + "formula expression is " + formula + "\n" +
                            "error message is " + ee.getMessage();
                    FineLoggerFactory.getLogger().error(errMsg, ee);
                } finally {
                    be_pe_list.removeLast();
                }
                keyedCells[j] = new KeyedCell(box_cell_array.get(j), sortKey);
            }

            calculator.removeNameSpace(nameSpace);

            // SortOrderComparator applies the cell's expand order to the keys.
            Arrays.sort(keyedCells, new SortOrderComparator(attr.getOrder()));

            final int keyedCellsLen = keyedCells.length;
            // Copies are written back in sorted order and their result indexes renumbered from 1.
            for (int j = 0; j < keyedCellsLen; j++) {
                box_cell_array.set(j, keyedCells[j].getCell());
                box_cell_array.get(j).mark_result_index((j + 1));
            }
        }
    }

    /**
     * True when the cell has an expand attribute with a non-zero order.
     */
    private boolean hasExpandOrder(TemplateCellElement cellElement) {
        if (cellElement != null) {
            CellExpandAttr cellExpandAttr = cellElement.getCellExpandAttr();
            if (cellExpandAttr != null) {
                return cellExpandAttr.getOrder() == 0 ? false : true;
            }
        }
        return false;
    }


    /**
     * True when every element of the array is a List and together they hold at least one BoxCell;
     * an empty array, or any element that is not a list, gives false.
     */
    @Override
    public boolean checkAllBoxCE(FArray crt_array) {
        int check = 0;
        int crt_len = crt_array.length();
        for (int i = 0; i < crt_len; i++) {
            if (!(crt_array.elementAt(i) instanceof List)) {
                return false;
            }
            List box_cell_list = (List) crt_array.elementAt(i);
            int len = box_cell_list.size();
            for (int j = 0; j < len; j++) {
                if (box_cell_list.get(j) instanceof BoxCell) {
                    check++;
                }
            }
        }
        return check != 0;
    }

    /**
     * Lays copies out by position: matrix rows are the distinct result rows in ascending order,
     * columns the distinct result columns. Example: copies at (row 5, column 2), (5, 4) and (7, 2)
     * give a 2 by 2 matrix with the last at [1][0]. Primitive values such as NULL leave their slot
     * null, and formulas are replaced by their results.
     */
    @Override
    public Object[][] boxCE2Array2D(FArray crt_array) {
        List box_cell_rowList_list = new ArrayList();
        IntList rowList = new IntList();
        IntList columnList = new IntList();
        int crt_len = crt_array.length();
        for (int i = 0; i < crt_len; i++) {
            List box_cell_list = (List) crt_array.elementAt(i);
            box_cell_rowList_list.add(box_cell_list);
            int len = box_cell_list.size();
            for (int j = 0; j < len; j++) {
                BoxCell boxCell = (BoxCell) box_cell_list.get(j);
                if (!rowList.contain(boxCell.getRow())) {
                    rowList.add(boxCell.getRow());
                }
                if (!columnList.contain(boxCell.getColumn())) {
                    columnList.add(boxCell.getColumn());
                }
            }
        }

        Object[][] array2D = new Object[rowList.size()][columnList.size()];
        // Sorting happens after all positions are gathered, so indexOf below returns each
        // position's rank.
        rowList.sort();
        columnList.sort();
        int size = box_cell_rowList_list.size();
        for (int i = 0; i < size; i++) {
            List box_cell_list = (List) box_cell_rowList_list.get(i);
            for (int j = 0; j < box_cell_list.size(); j++) {
                BoxCell boxCell = (BoxCell) box_cell_list.get(j);
                if (boxCell.getValue() instanceof Primitive) {
                    continue;
                }
                int row = boxCell.getRow();
                int col = boxCell.getColumn();
                int x = rowList.indexOf(row);
                int y = columnList.indexOf(col);
                array2D[x][y] = dealChartValueFormula(boxCell.getValue());
            }
        }
        return array2D;
    }

    /**
     * Produces the copies of a data column cell: finds the data model, the rows the parents allow
     * and the column, then lets the DSColumn group, filter and sort.
     */
    @Monitor(key = "calculate-dscolumn")
    protected List<BoxCell> dealWithBEDSColumn(LinkedBoxElement be, DSColumn ds_column) {
        // dealWithDsName returns the resolved name and possibly a data model already chosen for
        // it.
        Object[] n_r = dealWithDsName(ds_column.getDSName());
        String name = (String) n_r[0];
        DataModel resultSet = (DataModel) n_r[1];

        // With no model yet, a parent's model is reused or one is loaded.
        if (resultSet == null) {
            resultSet = resolveDataModel(be, ds_column, name, resultSet);
        }

        // A model whose column count cannot be read aborts evaluation with an unchecked exception.
        int columnCount = 0;
        try {
            columnCount = resultSet.getColumnCount();
        } catch (TableDataException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw new RuntimeException(e.getMessage(), e);
        }
        // Column indexes from -1 up to the column count minus one are accepted; anything else
        // gives no rows, which ends as a single NULL copy.
        int column_index = ds_column.getColumn().getColumnIndex(resultSet, this.calculator);
        int[] r_indexes;
        if (column_index >= -1 && column_index < columnCount) {
            r_indexes = getRowIndexes(be, resultSet, ds_column);
            // The element records its data set and model so child cells can reuse them through
            // cc_be_source_resultset.
            be.setSourceDSName(name);
            be.setSourceResultSet(resultSet);
        } else {
            r_indexes = new int[0];
        }

        return createGroupBoxes(be, ds_column, resultSet, column_index, r_indexes);
    }

    /**
     * No groups still give one NULL copy with no rows, so the cell keeps a place in the layout.
     * Otherwise every group becomes a copy, its row count is added to calcStartTime, and the
     * row-count condition is tested at groups 0, 512, 1024 and so on.
     */
    private List<BoxCell> createGroupBoxes(LinkedBoxElement be, DSColumn ds_column, DataModel resultSet, int column_index, int[] r_indexes) {
        Group[] grouped_array = ds_column.dealwith_condition_group_sort_select_result(resultSet, column_index, r_indexes, calculator);
        int len = grouped_array.length;
        List<BoxCell> result = new ArrayList<BoxCell>();
        if (len == 0) {
            result.add(boxFactory.createBoxCEExtend(new int[0], Primitive.NULL, be));
        } else {
            Condition rowCountCc = Conditions.get(CalculationScene.GROUP_CELL_ROWS_COUNT);

            for (int i = 0; i < len; i++) {
                result.add(boxFactory.createBoxCEExtend(grouped_array[i].getArray(), grouped_array[i].getValue(), be));
                calcStartTime += grouped_array[i].getArray().length;
                // 检查总的迭代次数
                if ((i & ((1 << 9) - 1)) == 0) {
                    rowCountCc.setMetric(calcStartTime);
                    MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(rowCountCc);
                }
            }
        }
        return result;
    }

    /**
     * Unless the column reselects, a model of the same name used by an ancestor is reused, so the
     * child's rows stay indexes into that model. Otherwise a parameterized column loads its own
     * model and a plain one uses the named data set.
     */
    private DataModel resolveDataModel(LinkedBoxElement be, DSColumn ds_column, String name, DataModel resultSet) {
        if (!ds_column.isReselect()) {
            resultSet = cc_be_source_resultset(be, name);
        }
        if (resultSet == null) {
            if (ds_column.getParameters().length > 0) {
                resultSet = getParameterizedDataModel(name, ds_column.getParameters());
            } else {
                resultSet = __s_name2ResultSet(name);
            }
        }
        return resultSet;
    }

    /**
     * Tests a memory condition; on MemoryAlarmException it releases table data and every other
     * structure before rethrowing, so the executor is spent.
     */
    private void checkMemoryOrRelease(Condition cc) {
        try {
            MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(cc);
        } catch (MemoryAlarmException e) {
            releaseTableData();
            releaseWithoutTableData(false);
            throw e;
        }
    }

    /**
     * Evaluates non-empty parameter formulas; a failure is logged and the formula object itself is
     * kept as the value. The model is cached by name and values, so equal parameter sets share one
     * model.
     */
    private DataModel getParameterizedDataModel(String name, Parameter[] parameters) {
        DataModel resultSet = null;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        int len = parameters.length;
        for (int i = 0; i < len; i++) {
            Object value = parameters[i].getValue();
            if (value instanceof FormulaProvider) {
                FormulaProvider formula = (FormulaProvider) value;
                if (!formula.isEmpty()) {
                    try {
                        value = formula.evalValue(calculator);
                    } catch (UtilEvalError e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
            paramMap.put(parameters[i].getName(), value);
        }

        // The key's text, built from the name and the evaluated values, is the cache key in
        // liveDataModelMap.
        ParameterKey key = new ParameterKey(name, paramMap);
        String paramKey = key.toString();
        if (liveDataModelMap.containsKey(paramKey)) {
            resultSet = liveDataModelMap.get(paramKey);
        } else {
            resultSet = __us_name2New_ResultSet(name, paramMap);
            liveDataModelMap.put(paramKey, resultSet);
        }
        return resultSet;
    }


    /**
     * Finds a model named dsName used by an ancestor, searching the left and up parent chains.
     * When both sides find one, the cell's expand direction chooses: 0 takes the left, 1 the up,
     * and other directions or no expand attribute give null.
     */
    public DataModel cc_be_source_resultset(LinkedBoxElement be, String dsName) {
        if (be == null || dsName == null) {
            return null;
        }

        DataModel left_rs = findResultSetFrom((BoxCell) be.leftPE, dsName);
        DataModel up_rs = findResultSetFrom((BoxCell) be.upPE, dsName);
        if (left_rs == null && up_rs == null) {
            return null;
        } else if (left_rs == null) {
            return up_rs;
        } else if (up_rs == null) {
            return left_rs;
        } else {
            if (be.get_ce_from().getCellExpandAttr() != null) {
                if (be.get_ce_from().getCellExpandAttr().getDirection() == 0) {
                    return left_rs;
                } else if (be.get_ce_from().getCellExpandAttr().getDirection() == 1) {
                    return up_rs;
                }
            }
        }
        return null;
    }

    /**
     * Only ExpandBoxCell parents carry a model; the search climbs through the copy's element until
     * an element recorded for dsName is found.
     */
    private DataModel findResultSetFrom(BoxCell cell, String dsName) {
        if (cell == null || dsName == null) {
            return null;
        }
        if (!(cell instanceof ExpandBoxCell)) {
            return null;
        } else {
            if (cell.getBeFrom().getSourceDsName() != null && cell.getBeFrom().getSourceDsName().equals(dsName)) {
                return cell.getBeFrom().getSourceResultSet();
            } else {
                return cc_be_source_resultset(cell.getBeFrom(), dsName);
            }
        }
    }


    @Override
    public Calculator getCurrentCalculator() {
        return this.calculator;
    }

    public Calculator getCalculator() {
        return this.calculator;
    }

    /**
     * Reselecting columns use every row of the model; others use the rows their parents allow. A
     * failure to count rows or a null row set gives no rows.
     */
    private int[] getRowIndexes(LinkedBoxElement be, DataModel resultSet, DSColumn column) {
        if (resultSet == null) {
            return new int[0];
        }
        int[] r_indexes;
        if (column.isReselect()) {
            try {
                r_indexes = IntList.getRangeFromCache(resultSet.getRowCount());
            } catch (TableDataException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                r_indexes = new int[0];
            }
        } else {
            r_indexes = cc_be_source(be, resultSet);
        }
        return r_indexes == null ? new int[0] : r_indexes;
    }

    /**
     * Turns a value that is not a data column into copies: formulas are evaluated, rich text
     * rendered and Calculable values computed, and the operator builds the copies.
     */
    @Monitor(key = "calculate-normal")
    protected List<BoxCell> dealWithBENormal(LinkedBoxElement be, Object cur_obj) {
        if (cur_obj instanceof FormulaProvider) {
            cur_obj = evalFormulaValue(be, (FormulaProvider) cur_obj);
        } else if (cur_obj instanceof RichText) {
            cur_obj = renderRichText((RichText) cur_obj, calculator);
        } else if (cur_obj instanceof Calculable) {
            cur_obj = ((Calculable) cur_obj).result(calculator);
        }
        return getOperator().dealWithBENormal(be, cur_obj, boxFactory, BE_CC_ROWS_MAP);
    }

    /**
     * Renders each rich character through renderExtendTpl and joins the results.
     */
    private String renderRichText(RichText richText, Calculator c) {
        StringBuffer sb = new StringBuffer();
        for (Iterator iterator = richText.charIterator(); iterator.hasNext(); ) {
            RichChar richChar = (RichChar) iterator.next();
            sb.append(TemplateUtils.renderExtendTpl(c, richChar.toString()));
        }
        return sb.toString();
    }

    /**
     * The locator's template position is set to the cell so relative references resolve from it. A
     * formula that needs page calculation yields PageCalObj.MARK; other evaluation errors are
     * logged and leave null. The operator then decides what the copies hold.
     */
    private Object evalFormulaValue(LinkedBoxElement be, FormulaProvider formulaProvider) {
        Object cur_obj = null;

        try {
            this.calculator.getLocator().updateOriginal(be.getColumnRowFrom());
            cur_obj = formulaProvider.evalValue(calculator);
        } catch (PageCalRelationRuntimeException ex) {
            // 套过页面计算的不能计算的公式
            cur_obj = PageCalObj.MARK;
        } catch (UtilEvalError e) {
            String errMsg = "error happens at calculating formula" + "\n" + "cell is " + be.get_ce_from() + "\n" +
                    "formula expression is " + formulaProvider.getContent() + "\n" +
                    "error message is " + e.getMessage();
            FineLoggerFactory.getLogger().error(errMsg);
        }

        return getOperator().dealWithBEFormula(cur_obj, be, formulaProvider);
    }

    private boolean isReservedResult(FormulaProvider fp, Object result) {
        return fp.isReserveInResult() || fp.isReserveOnWriteOrAnaly() || result == PageCalObj.MARK;
    }

    /**
     * Evaluates the sub report's parameters, adds the owner's parameters when asked, runs the sub
     * report and returns one copy holding its result, with the rows recorded for this element in
     * BE_CC_ROWS_MAP.
     */
    @Monitor(key = "calculate-sub-report")
    protected List<BoxCell> dealWithSubReport(LinkedBoxElement be, SubReport sub_report) {
        if (sub_report == null) {
            return null;
        }
        CalculatorMap calculatorMap = CalculatorMap.createEmptyMap();
        KV[] parameterKVS = sub_report.getParameterKVS();
        int len = ArrayUtils.getLength(parameterKVS);
        for (int i = 0; i < len; i++) {
            KV parameter = parameterKVS[i];
            String key = parameter.getKey();
            Object value = parameter.getValue();
            if (value instanceof FormulaProvider) {
                FormulaProvider provider = (FormulaProvider) value;
                try {
                    value = provider.evalValue(calculator);
                } catch (UtilEvalError e) {
                    String errMsg = "error happens at calculating formula" + "\n" + "cell is " + be.get_ce_from() + "\n" +
                            "formula expression is " + provider.getContent() + "\n" +
                            "error message is " + e.getMessage();
                    // Unlike cell formulas, a failing sub report parameter aborts with an
                    // unchecked exception.
                    throw new RuntimeException(errMsg, e);
                }
            }

            calculatorMap.put(key, value);
        }
        if (sub_report.isExtendOwnerParameters()) {
            Set<Map.Entry> entrySet = (Set) parameterMap.entrySet();
            for (Map.Entry entry : entrySet) {
                // Owner parameters never override the sub report's own.
                if (!calculatorMap.containsKey(entry.getKey())) {
                    calculatorMap.put((String) entry.getKey(), entry.getValue());
                }
            }
        }
        ResultSubReport result_sub_report = sub_report.execute(calculatorMap);

        Map<LinkedBoxElement, int[]> row_map = (Map) calculator.getAttribute(BE_CC_ROWS_MAP);
        List<BoxCell> result = new ArrayList<BoxCell>();
        result.add(boxFactory.createBoxCEExtend(row_map.get(be), result_sub_report, be));
        return result;
    }


    /* 行扩展的辅助处理器 */
    final AbstractCellProcessor ROW_HELPER = new RowLeadHelper(this, CellHelper.ROW_LEAD_Helper,
    		CellElementCaseHelper.ROW_LEAD_HELPER,
            ExpandStyle.ROW_LEAD, AxisAccessor.ROW_AXIS, true);

    /* 列扩展的辅助处理器 */
    private final AbstractCellProcessor COLUMN_HELPER = new ColumnLeadHelper(this, CellHelper.COL_LEAD_HELPER,
    		CellElementCaseHelper.COL_LEAD_HELPER,
            ExpandStyle.COLUMN_LEAD, AxisAccessor.COLUMN_AXIS, false);


    //Chart

    /**
     * 根据数据报表产生的3个数组, 拼装成适合图表的二维表.
     *
     * @param data        输出的类别列表, 先被清空
     * @return Object[][] 拼装完毕后的图表展现的二维表数据.
     */
    @Override
    public Object[][] boxCE2Array2D4List(BoxCEProvider[] category, BoxCEProvider[] series, BoxCEProvider[] formserors, BoxCEProvider[] datavalues, BoxCEProvider[] former,
                                         List data, List categoryVar, List seriesVar) {
        // 二维表中的数据值.
        data.clear();
        // 结果辅助
        List result_categor = new ArrayList();
        // Builds a chart matrix from expanded copies. collectPairs pairs each data copy in former
        // with the copies of two other arrays that cover it; the pass over series runs only with
        // category variables and the pass over formserors only with series variables.
        List result_series = new ArrayList();
        List result_data = new ArrayList();
        ListSet result_categor_set = new ListSet();
        ListSet result_series_set = new ListSet();
        ListSet result_data_set = new ListSet();

        // 对应于类别, 系列展开后的集合
        List big_categor_series_data = new ArrayList();
        // Distinct texts taken from the second array of each pass; they become the matrix rows,
        // and the set is not cleared between passes.
        ListSet big_category_set = new ListSet();
        // 扩展列表的游标
        int a_size;
        // The four cursors are passed by value, so every collectPairs call starts at 0.
        int b_size;
        int c_size;
        int d_size;

        // 类别扩展
        a_size = 0;
        b_size = 0;
        c_size = 0;
        d_size = 0;
        // 以水平轴为主;
        collectPairs(category, datavalues, former, result_categor, result_categor_set,
                big_categor_series_data, big_category_set, a_size, d_size);

        // 清空辅助数组
        if (!categoryVar.isEmpty()) {
            // Only the per-pass pairing list is cleared.
            big_categor_series_data.clear();
            collectPairs(series, datavalues, former, result_series, result_series_set,
                    big_categor_series_data, big_category_set, b_size, d_size);
        }

        // 清空辅助数组
        if (!seriesVar.isEmpty()) {
            big_categor_series_data.clear();
            collectPairs(formserors, datavalues, former, result_data, result_data_set,
                    big_categor_series_data, big_category_set, c_size, d_size);
        }

        // 组织类别列表
        List categor = new ArrayList();
        categor.addAll(big_category_set);

        List series2Order = new ArrayList();
        //没有类别
        if (categoryVar.isEmpty()) {
            // 补充类别列表
            data.addAll(result_categor);
            // Without category variables, data receives every category text in order and the
            // columns are the distinct texts.
            series2Order.addAll(result_categor_set);
        } else {
            // 复制行
            int datasize = result_categor_set.size() * categoryVar.size() * (seriesVar.isEmpty() ? 1 : seriesVar.size());
            // Otherwise the distinct category texts are repeated once per category variable and
            // per series variable. Example: texts {Q1, Q2}, three category variables and no series
            // variables give six columns Q1, Q2, Q1, Q2, Q1, Q2.
            for (int i = 0; i < datasize; i++) {
                series2Order.add(result_categor_set.get(i % result_categor_set.size()));
                data.add(result_categor_set.get(i % result_categor_set.size()));
            }
        }

        return assembleListMatrix(former, result_categor_set, categoryVar, seriesVar,
                result_categor, result_series, result_data, big_categor_series_data, categor, series2Order);
    }

    /**
     * For each data copy, moves each cursor past copies that cover the data copy on neither axis,
     * then records the first array's copy text in result_categor and its set, and the second
     * array's in big_categor_series_data and big_category_set. Cursors never move back, so both
     * arrays must follow former's order; a data copy without a match is skipped.
     */
    private void collectPairs(BoxCEProvider[] category, BoxCEProvider[] formserors, BoxCEProvider[] former, List result_categor, ListSet result_categor_set,
                              List big_categor_series_data, ListSet big_category_set, int a_size, int d_size) {
        int categor_len = former.length;
        for (int i = 0; i < categor_len; i++) {
            // 与第一列单元格比较
            int category_len = category.length;
            while (isBeforeProvider(category, former, a_size, i, category_len)) {
                a_size++;
            }
            // 与第二列单元格比较
            int series_len = formserors.length;
            while (isBeforeProvider(formserors, former, d_size, i, series_len)) {
                d_size++;
            }
            if (d_size >= series_len || a_size >= category_len) {
                continue;
            }
            // 放入类别.
            String categoryText = Utils.objectToString(dealChartValueFormula(category[a_size].getValue()));
            result_categor.add(categoryText);
            result_categor_set.add(categoryText);
            // 放入系列.
            String seriesText = Utils.objectToString(dealChartValueFormula(formserors[d_size].getValue()));
            big_categor_series_data.add(seriesText);
            big_category_set.add(seriesText);
        }
    }

    /**
     * Places each data value at the row of its second-array text and, without category variables,
     * at the column of its category text; otherwise computeCellIndex derives the column. Unknown
     * texts and Primitive values leave cells null.
     */
    private Object[][] assembleListMatrix(BoxCEProvider[] former, ListSet result_categor_set,
                                 List categoryVar, List seriesVar, List result_categor, List result_series,
                                 List result_data, List big_categor_series_data, List categor, List series2Order) {
        // 从result_categor, result_series, result_data,重组.
        Object[][] result = new Object[categor.size()][series2Order.size()];
        //单个扩展
        if (categoryVar.isEmpty()) {
            for (int i = 0, size = former.length; i < size && i < big_categor_series_data.size()
                    && i < result_categor.size(); i++) {
                int rowIndex = categor.indexOf(big_categor_series_data.get(i));
                int columnIndex = series2Order.indexOf(result_categor.get(i));
                if (rowIndex < 0 || columnIndex < 0) {
                }
                else {
                    if (!(former[i].getValue() instanceof Primitive)) {
                        result[rowIndex][columnIndex] = dealChartValueFormula(former[i].getValue());
                    }
                }

            }
        }else {
        	//两个维度的
        	for (int i = 0, size = former.length; i < size && i < big_categor_series_data.size() && i < result_categor.size(); i++) {
                int rowIndex = categor.indexOf(big_categor_series_data.get(i));
                int columnIndex = 0;
                try{
                	// An index failure is logged and leaves column 0.
                	columnIndex = computeCellIndex(i, series2Order.size(), result_categor_set, categoryVar
                            , seriesVar, result_categor, result_series, result_data);
                }catch (TableDataException e){
                	FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }

                if (rowIndex < 0 || columnIndex < 0) {
                }
                else {
                    if (!(former[i].getValue() instanceof Primitive)) {
                        result[rowIndex][columnIndex] = dealChartValueFormula(former[i].getValue());
                    }
                }

            }

        }
        return result;

    }

    /**
     * Column of a data value when category variables h and series variables m multiply the
     * columns; seriesVarSize receives the total column count. Example: 2 category texts, h of size
     * 2 and m of size 3 give 12 columns and index c + 2h + 4m, so the last combination lands on
     * 11. With m empty it is c + h index * total / h size.
     */
    private int computeCellIndex(int i, int seriesVarSize, ListSet result_categor_set, List h, List m, List result_categor, List result_series, List result_data) throws TableDataException{
        assert (h != null);
        assert (m != null);
        assert (result_categor != null);
        assert (result_categor_set != null);
        assert (result_series != null);
        assert (result_data != null);

        int result = result_categor_set.indexOf(result_categor.get(i));
        int result_h = h.indexOf(result_series.get(i));
        int h_size = h.size();
        int m_size = m.size();
        if (m_size > 0 && h_size > 0) {
            int result_m = m.indexOf(result_data.get(i));
            return result + result_h * seriesVarSize / (m_size * h_size) + result_m * seriesVarSize / m_size;
        }
        if (h_size > 0) {
            return result + result_h * seriesVarSize / (h_size);
        }
        return result;
    }

    /**
     * True while the candidate at a_size lies outside the data copy on both axes: horizontally it
     * starts after the copy or ends before the copy's end, and vertically likewise.
     */
    private boolean isBeforeProvider(BoxCEProvider[] categorys, BoxCEProvider[] former, int a_size, int i, int ca_len) {
        return a_size < ca_len && /*水平*/(categorys[a_size].getColumn() > former[i].getColumn() || getRightEdge(categorys[a_size]) < getRightEdge(former[i])) &&
                (/*垂直*/categorys[a_size].getRow() > former[i].getRow() || getBottomEdge(categorys[a_size]) < getBottomEdge(former[i]));
    }

    //get right edge
    private int getRightEdge(final BoxCEProvider provider) {
        // Exclusive right edge: column plus span.
        return provider.getColumn() + provider.getColumnSpan();
    }

    //get bottom edge
    private int getBottomEdge(final BoxCEProvider provider) {
        return provider.getRow() + provider.getRowSpan();
    }

    /**
     * 组合表格内的数据到一个二维数组.
     * 注意公式转换成值.
     *
     * @param allvalues 列方向的数据.
     * @param rowValues 行方向的数据.
     * @param former    填入二维表的数据.
     * @return 表格二维数据.
     */
    @Override
    public Object[][] boxCE2Array2D(BoxCEProvider[] allvalues, BoxCEProvider[] rowValues, BoxCEProvider[] former) {
        //首先收集数据
        List tatolvalues = new ArrayList();
        // Builds a chart matrix from column headers in allvalues, row headers in rowValues and
        // data copies in former. Header values are repeated once per extra row or column a copy
        // grew by, so these lists line up with former one to one; fillMatrix then chooses a
        // placement.
        ArrayList formserorsRows = new ArrayList();
        collectFormulaValues(allvalues, tatolvalues, formserorsRows);
        ListSet tatolcolumns = new ListSet();
        ArrayList formserorsColumns = new ArrayList();
        // Row header values go into a set, so repeated values make one matrix row.
        collectExpandedValues(rowValues, tatolcolumns, formserorsColumns);
        List tatolrows = new ArrayList(tatolcolumns);

        // Column header values are made distinct the same way.
        ListSet columnset = new ListSet();
        for(Object o : tatolvalues) {
            columnset.add(o);
        }
        List columns = new ArrayList(columnset);

        Object[][] result = new Object[tatolrows.size()][columns.size()];
        return fillMatrix(allvalues, former, columns, formserorsRows, formserorsColumns,
                tatolrows, result, tatolrows.size(), columns.size(), former.length);
    }

    /**
     * Chooses among five placements: a single column when there are no more rows than data values
     * and at most one column; one row holding every data value when the columns equal the data
     * count and there is at most one row; lookup by header when both repeated header lists match
     * the data count; row by row when the first column header is a parent of the first data copy;
     * column by column otherwise.
     */
    private Object[][] fillMatrix(BoxCEProvider[] allvalues, BoxCEProvider[] former, List columns,
                                  List formserorsRows, List formserorsColumns, List tatolrows, Object[][] result,
                                  int rItems, int pItems, int oItems) {
        // 处理两种特殊情况
        if (rItems <= oItems && pItems <= 1) {
            result = fillColumnVector(former, formserorsColumns, tatolrows, rItems, oItems);
        }
        else if (pItems == oItems && rItems <= 1) {
            // This single row keeps Primitive values too, after formula results are taken.
            result = new Object[1][pItems];
            for (int i = 0; i < oItems; i++) {
                result[0][i] = dealChartValueFormula(former[i].getValue());
            }
        }
        else if (formserorsColumns.size() == oItems
                && formserorsRows.size() == oItems) {
            for (int i = 0; i < oItems; i++) {
                // 由name找到行号, 列号
                int actualRow = tatolrows.indexOf(formserorsColumns.get(i));
                int actualColumn = columns.indexOf(formserorsRows.get(i));
                if (actualRow < 0 || actualColumn < 0) {
                } else {
                    if (!(former[i].getValue() instanceof Primitive)) {
                        result[actualRow][actualColumn] = dealChartValueFormula(former[i].getValue());
                    }
                }

            }
        } else if (startsWithSameLead(allvalues, former)) {
            // 按行依次填充
            int idx = 0;
            // Example: 2 rows and 3 columns filled row by row put data values 0 to 2 on row 0 and
            // 3 to 5 on row 1; cells beyond the data stay null.
            for (int p = 0, pSize = tatolrows.size(); p < pSize; p++) {
                for (int r = 0, rSize = columns.size(); r < rSize; r++) {
                    if (idx < former.length && !(former[idx].getValue() instanceof Primitive)) {
                        result[p][r] = dealChartValueFormula(former[idx].getValue());
                    }
                    idx++;
                }
            }
        } else {
            // 按列依次填充
            fillByColumns(former, columns, tatolrows, result);
        }
        return result;
    }

    /**
     * Column by column: with 2 rows, data values 0 and 1 fill column 0 and values 2 and 3 column
     * 1.
     */
    private void fillByColumns(BoxCEProvider[] former, List columns,
            List tatolrows, Object[][] result) {
        int idx = 0;
        for (int r = 0, rSize = columns.size(); r < rSize; r++) {
            for (int p = 0, pSize = tatolrows.size(); p < pSize; p++) {
                if (idx < former.length && !(former[idx].getValue() instanceof Primitive)) {
                    result[p][r] = dealChartValueFormula(former[idx].getValue());
                }
                idx++;
            }
        }
    }

    /**
     * When the data count equals the row count, values are placed in order; otherwise each goes to
     * its row header's row, skipping unknown headers and Primitive values.
     */
    private Object[][] fillColumnVector(BoxCEProvider[] former, List formserorsColumns, List tatolrows, int rItems, int oItems) {
        Object[][] result;
        result = new Object[rItems][1];
        for (int i = 0; i < oItems && i < formserorsColumns.size(); i++) {
            if (rItems == oItems) {
                result[i][0] = dealChartValueFormula(former[i].getValue());
            } else {
                // 由name找到行号, 列号
                int actualNode = tatolrows.indexOf(formserorsColumns.get(i));
                if (actualNode < 0 || former[i].getValue() instanceof Primitive) {
                } else {
                    result[actualNode][0] = dealChartValueFormula(former[i].getValue());
                }
            }
        }
        return result;
    }

    /**
     * Collects row headers until the first copy with no source element. Every value is kept and
     * repeated 1 + extra columns + extra rows compared with its template span; example: a 1 by 1
     * template cell whose copy spans 3 columns is repeated 3 times.
     */
    private void collectExpandedValues(BoxCEProvider[] rowValues, ListSet tatolcolumns, List formserorsColumns) {
        for (int i = 0, size = rowValues.length; i < size && rowValues[i].getBeFrom() != null; i++) {
            if (!(rowValues[i].getValue() instanceof Primitive)) {
            }
            tatolcolumns.add(dealChartValueFormula(rowValues[i].getValue()));
            // 按展开后的跨度重复放入
            int fsize = (rowValues[i].getColumnSpan()
                    - rowValues[i].getBeFrom().get_ce_from().getColumnSpan()
                    + rowValues[i].getRowSpan() - rowValues[i].getBeFrom().get_ce_from().getRowSpan() + 1);
            for (int j = 0; j < fsize; j++) {
                formserorsColumns.add(dealChartValueFormula(rowValues[i].getValue()));
            }
        }
    }

    /**
     * Same as collectExpandedValues for column headers, except that Primitive values are left out
     * entirely.
     */
    private void collectFormulaValues(BoxCEProvider[] allvalues, List tatolvalues, List formserorsRows) {
        for (int i = 0, size = allvalues.length; i < size && allvalues[i].getBeFrom() != null; i++) {
            // 处理allvalues中的公式列展开
            if (!(allvalues[i].getValue() instanceof Primitive)) {
                tatolvalues.add(dealChartValueFormula(allvalues[i].getValue()));
                // 按展开后的跨度重复放入
                int fsize = (allvalues[i].getColumnSpan()
                        - allvalues[i].getBeFrom().get_ce_from().getColumnSpan()
                        + allvalues[i].getRowSpan() - allvalues[i].getBeFrom().get_ce_from().getRowSpan() + 1);
                for (int j = 0; j < fsize; j++) {
                    formserorsRows.add(dealChartValueFormula(allvalues[i].getValue()));
                }
            }

        }
    }

    /**
     * True when the first column header is the left or up parent of the first data copy.
     */
    private boolean startsWithSameLead(BoxCEProvider[] allvalues, BoxCEProvider[] former) {
        return allvalues.length > 0 && former.length > 0
                && (allvalues[0].equals(former[0].getLeftPE()) ||
                allvalues[0].equals(former[0].getUpPE()));
    }

    /**
     * 需要将有公式的数据转换成实际值.
     *
     * @return 实际值.
     */
    @Override
    public Object dealChartValueFormula(Object value) {
        // Formula values yield their stored result, or are evaluated now when none is stored; an
        // evaluation error is logged and gives null. Other values pass unchanged.
        Object result = null;
        if (value instanceof BaseFormula) {
            BaseFormula bf = (BaseFormula) value;
            try {
                if (bf.getResult() != null)
                    result = bf.getResult();
                else
                    result = bf.evalValue(calculator);
            } catch (UtilEvalError e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }else {
            result = value;
        }
        return result;
    }

    /**
     * Collect the underlying BoxElement from each List in the array, sorted by row, then column.
     * if boolean unique, then arrays wouldn't contain two or more objects which are equal.
     *
     * @return the array of TemplateBoxElements.
     */
    @Override
    public BoxCell[] collectAndSortAsBoxArray(FArray array, boolean unique) {
        // Null or empty input gives an empty array, and non-list entries are skipped. With unique,
        // a HashSet drops copies equal by BoxCell's equals; its order does not matter because of
        // the sort below.
        if (array == null || array.length() == 0) {
            return new BoxCell[0];
        }

        Collection collection = unique ? new HashSet() : new ArrayList();
        int count = array.length();
        for (int i = 0; i < count; i++) {
            if (!(array.elementAt(i) instanceof List)) {
                continue;
            }
            List cells = (List) array.elementAt(i);
            if (cells.size() > 0) {
                collection.addAll(cells);
            }
        }

        BoxCell[] uxs =
                (BoxCell[]) collection.toArray(new BoxCell[collection.size()]);

        // Sorted by result row, then result column.
        Arrays.sort(uxs, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                BoxCell ux = (BoxCell) o1;
                BoxCell ux2 = (BoxCell) o2;
                int result = ux.getRow() - ux2.getRow();
                if (result != 0) {
                    return result;
                }
                return ux.getColumn() - ux2.getColumn();
            }
        });

        return uxs;
    }

    /**
     * Builds the copy relations of every element of a cell into one map keyed by template cell,
     * then stores each relation list in that cell's slot.
     */
    @Monitor(key = "refresh-set-relationship")
    void refresh_be_array_relation(List<LinkedBoxElement> boxElements) {
        Map boxEntryCopyMap = new HashMap();

        int size = boxElements.size();
        for (int i = 0; i < size; i++) {
            refresh_be_relation(boxElements.get(i), boxEntryCopyMap);
        }

        applyRelationValues(boxEntryCopyMap);
    }

    /**
     * lookUp the ABCellElement, then set the relationship on it.
     */
    private void applyRelationValues(Map castedMap) {
        long metric = 0;
        for (Map.Entry entry : (Set<Map.Entry>) castedMap.entrySet()) {
            CellElement cellElement = (CellElement) entry.getKey();
            List relation = (List) entry.getValue();
            // 可能计算前没有boxCell
            BoxSlot cell = getCellOrEmpty(cellElement.getColumn(), cellElement.getRow(), true);
            if (cell != null) {
                cell.setRelations(relation);
            }
        }
    }

    /** 
     * 统计计算代价后, 为单元格的所有副本建立引用关系. 
     */ 
    void refresh_be_relation(LinkedBoxElement cellrela, Map boxEntryCopyMap) { 
        // Counts this element's copies against the cell-count restriction and memory condition,
        // creates the copies of the child elements and lets each element build relations across
        // its copies. The map is identity-based, so distinct elements that compare equal stay
        // apart.
        Map parentCopyMap = new IdentityHashMap(); 
        // The element itself starts the map, holding its own copies.
        parentCopyMap.put(cellrela, new RelationHolder(cellrela.boxCells)); 
  
        int times = cellrela.boxCells.size(); 
  
        RestrictionDealer restrictionDealer = Restrictions.getRestriction(ReportRestrictionScene.CELL_COUNT); 
        Dimension dimension = restrictionDealer.create(metricCount); 
  
        Condition condition = Conditions.get(CalculationScene.SE); 
  
        // One count per copy; checks run whenever the total reaches a multiple of 4096. Example:
        // at 4090, ten copies trigger one check at 4096.
        for (int i = 1; i <= times; i++) { 
            metricCount++;
            // 计算代价统计. 
            if ((metricCount & 0xFFF) == 0) { 
                // Each check also reports 4096 to the session helper.
                SessionHelper.collectMessage(4096);
                dimension.setMetric(metricCount); 
                restrictionDealer.check(dimension); 
                condition.setMetric(metricCount); // 内存检测 
                checkMemoryOrRelease(condition); 
            } 
        } 
  
        // expandCopies fills the map with child elements and their holders for all times copies.
        cellrela.expandCopies(parentCopyMap, times, boxEntryCopyMap); 
  
        for (Object o : parentCopyMap.entrySet()) { 
            Map.Entry entry = (Map.Entry)o; 
            // Every value must be a ChildCopyHolder, including the RelationHolder put first, or
            // the cast fails.
            ChildCopyHolder childCopy = (ChildCopyHolder) entry.getValue(); 
  
            // 所有人, 在自己的所有副本, 产生引用关系. 
            childCopy.buildRelations( 
                    (LinkedBoxElement) entry.getKey(), times, this, parentCopyMap); 
        } 
    } 
    /**
     * Expands template nodes level by level, so a node's parents are placed in the grid before the
     * node looks up its position relative to them.
     */
    @Monitor(key = "calculate-expand")
    private void expandCells(BoxCellGrid grid, boolean canLayer) {
        //将节点按照依赖的先后次序分层
        List[] levels = collectLevels(canLayer);

        // With canLayer true all nodes share level 0.
        for (List level : levels) {
            expandList(level, grid);
        }
    }

    /**
     * Splits a level by expand direction: 0 down, 1 right, anything else stays in place.
     */
    private void expandList(List nodes, BoxCellGrid grid) {
        List downNodes = new LinkedList();
        List rightNodes = new LinkedList();
        List fixedNodes = new LinkedList();

        for (int i = 0, len = nodes.size(); i < len; i++) {
            GenealogyNode node = (GenealogyNode)nodes.get(i);

            int direction = node.cellElement.getCellExpandAttr().getDirection();
            switch (direction) {
                case 0: {
                    // 纵向扩展
                    downNodes.add(node);
                    break;
                }
                case 1: {
                    // 横向扩展
                    rightNodes.add(node);
                    break;
                }
                default: {
                    // 不扩展的格子
                    fixedNodes.add(node);
                    break;
                }
            }
        }

        // 继续批量扩展各个节点
        ROW_HELPER.sortAndLayout(buildExpandGroups(downNodes, grid), grid);
        // Groups are built just before each layout, so downward groups are laid out first,
        // rightward ones see the rows already inserted, and non-expanding cells get positions
        // computed after both.
        COLUMN_HELPER.sortAndLayout(buildExpandGroups(rightNodes, grid), grid);
        // 不扩展的格子
        applyExpandGroups(buildExpandGroups(fixedNodes, grid), grid);
    }

    /**
     *  根据模板定位位置, 列举出 扩展单元格组. 
     *  
     *  注意: 一个位置有多个单元格时, 放在同一组里
     */ 
    private List buildExpandGroups(List templateNodes, BoxCellGrid grid) { 
        // One group per result position, listing the template node's relation elements that land
        // there.
        LinkedList expandGroups = new LinkedList(); 
  
        for (Object templateNode : templateNodes) { 
            GenealogyNode tplNode = (GenealogyNode) templateNode; 
  
            addExpandEntries(grid, expandGroups, tplNode, 
                    getCellOrEmpty(tplNode.cellElement.getColumn(), tplNode.cellElement.getRow(), false).getRelations(), 
                             new LongMap(), tplNode.getExpandInfo()); 
        } 
  
        return expandGroups; 
    } 
  
    /**
     * For each relation element, finds its result column and row with the column and row helpers;
     * elements at the same position share one group that gathers all their copies, and the repeat
     * is logged. The group also records the expand range mapped the same way.
     */
    private void addExpandEntries(BoxCellGrid grid, List groups, 
                                 GenealogyNode tplNode, List<LinkedBoxElement> relations, 
                                 LongMap grouping, ExpandInfo expandInfo) { 
        for (int i = 0, len = relations.size(); i < len; i++) { 
            LinkedBoxElement cellRela = relations.get(i); 
  
            int c = COLUMN_HELPER.findMatchingIndex(cellRela, tplNode.cellElement.getColumn(), grid); 
            int r = ROW_HELPER.findMatchingIndex(cellRela, tplNode.cellElement.getRow(), grid); 
            long index = ColumnRow.toLongValue(c, r); 
  
            CellGroup group = (CellGroup) grouping.get(index); 
            if (group == null) { 
                group = new CellGroup(c, 
                        r, 
                        COLUMN_HELPER.findMatchingIndex(cellRela, expandInfo.startColumn, grid), 
                        ROW_HELPER.findMatchingIndex(cellRela, expandInfo.startRow, grid), 
                        COLUMN_HELPER.findMatchingIndex(cellRela, expandInfo.endColumn, grid), 
                        ROW_HELPER.findMatchingIndex(cellRela, expandInfo.endRow, grid)); 
                grouping.put(index, group); 
                groups.add(group); 
            } else { 
                // 同一位置重复展开. 
                FineLoggerFactory.getLogger().info("Warning: ex_cc_floor, duplecate location:" + ColumnRow.valueOf(c, r));
            } 

            group.addBoxCells(cellRela.boxCells); 
        } 
    } 
  
    /**
     *  对节点(模板格子算一个) 按照依赖顺序编排 
     */ 
    private List[] collectLevels(boolean canLayer) {

        // Gives each genealogy node a level in row-major order and returns the per-level lists.
        List allLevels = new ArrayList();
        Map calculatedNodes = new HashMap();

        for (int i = 0, len = genealogyGrid.length; i < len; i++) {
            GenealogyNode[] rowNodes = genealogyGrid[i];

            for (GenealogyNode node : rowNodes) {
                if (node == null) {
                    continue;
                }

                computeLevel(node, calculatedNodes, allLevels, canLayer);
            }

        }

        return (List[])allLevels.toArray(new List[allLevels.size()]);
    }

    private ExpandInfo cacheExpandAttr(final GenealogyNode node, final Map calculatedNodes) {
        ExpandInfo expandAttr = node.getExpandInfo();
        calculatedNodes.put(node, expandAttr);
        return expandAttr;
    }

    /**
     * Level 0 for roots, else one more than the deeper of the left and up parents; memoized.
     * Example: A1 at 0, B1 with left parent A1 at 1, and B2 with left parent B1 and up parent A2
     * (level 0) at 2. With canLayer true every node is level 0.
     */
    private int computeLevel(GenealogyNode node, Map calculatedNodes, List allLevels, boolean canLayer) {
        Integer integer = (Integer)calculatedNodes.get(node);
        if (integer != null) {
            return integer.intValue();
        }

        // 层级.
        int level = 0;

        if (!canLayer && node.leftParent != null) {
            level = Math.max(level, computeLevel(node.leftParent, calculatedNodes, allLevels, false) + 1);
        }

        if (!canLayer && node.upParent != null) {
            level = Math.max(level, computeLevel(node.upParent, calculatedNodes, allLevels, false) + 1);
        }

        // The level is stored before the node is listed, and absent level lists are created up to
        // it.
        calculatedNodes.put(node, new Integer(level));
        // 添加到层级上
        for (int i = allLevels.size(); i <= level; i++) {
            allLevels.add(new ArrayList());
        }

        List levelNodes = (List)allLevels.get(level);
        levelNodes.add(node);

        return level;
    }

    public TemplateReport getTplReport() {
        return report;
    }

    /**
     * A single copy is placed at the group's position; several copies are merged by the operator
     * into one copy there.
     */
    private void applyExpandGroups(List list, BoxCellGrid grid) {
        for (Object aList : list) {
            CellGroup pos = (CellGroup) aList; 
  
            if (pos.boxCells.size() == 1) { 
                grid.setCell(pos.boxCells.get(0), pos.row, pos.column);
            } else {
                grid.nailCell(pos.boxCells, pos.row, pos.column);
            } 
        } 
    }

    /**
     * Gathers parameters referenced by highlight conditions and by data column filter and custom
     * group conditions.
     */
    private void collectCellParameters(final TemplateCellElement cellElement, final List<Parameter> parameters) {
        collectHighlightParameters(cellElement.getHighlightGroup(), parameters);
        collectColumnParameters(cellElement.getValue(), parameters);
    }

    private void collectHighlightParameters(HighlightGroup group, List<Parameter> list) {
        if (group == null) {
            return;
        }
        int n = group.size();
        for (int k = 0; k < n; k++) {
            Highlight highlight = group.getHighlight(k);
            if (highlight instanceof AbstractHighlight) {
                ConditionHelper.collectParameters(((AbstractHighlight) highlight).getCondition(), list);
            }
        }
    }

    private void collectColumnParameters(Object obj, List<Parameter> list) {
        if (obj instanceof DSColumn) {
            DSColumn col = (DSColumn) obj;
            ConditionHelper.collectParameters(col.getCondition(), list);
            if (list != null && col.getGrouper() instanceof CustomGrouper) {
                ConditionGroup[] conditionGroups = ((CustomGrouper) col.getGrouper()).getConditionGroups();
                if (conditionGroups != null) {
                    for (ConditionGroup conditionGroup : conditionGroups) {
                        ConditionHelper.collectParameters(conditionGroup.getCondition(), list);
                    }
                }
            }
        }
    }

    /**
     * Each parameter with a request value takes it; parameters without one keep their current
     * value.
     */
    private void applyParameterValues(List<Parameter> list) {
        for (Parameter p : list) {
            Object val = parameterMap.get(p.getName());
            if (val != null) {
                p.setValue(val);
            }
        }
    }

    /**
     * 获取左父格与上父格在数据源中的行交集
     */
    public static int[] cc_be_source(LinkedBoxElement be, DataModel model) {
        if (model == null) {
            return new int[0];
        }
        int[] left = cc_ce_source((BoxCell) be.leftPE, model);
        int[] up = cc_ce_source((BoxCell) be.upPE, model);
        if (left == null && up == null) {
            try {
                return IntList.getRangeFromCache(model.getRowCount());
            } catch (TableDataException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                return new int[0];
            }
        }
        if (left == null) {
            return up;
        }
        if (up == null) {
            return left;
        }
        return intersectSorted(left, up);
    }

    private static int[] intersectIntArrays(int[] left, int[] up) {
        int[] small = left;
        int[] big = up;
        if (left.length < up.length) {
            small = left;
            big = up;
        } else {
            small = up;
            big = left;
        }
        Arrays.sort(small);
        IntList list = new IntList();
        int n = big.length;
        for (int k = 0; k < n; k++) {
            int i = big[k];
            if (Arrays.binarySearch(small, i) >= 0) {
                list.add(i);
            }
        }
        return list.toArray();
    }

    private static int[] intersectSorted(int[] left, int[] up) {
        return StableUtils.intersectSortedIntArray(left, up);
    }

    /**
     * A null copy or model gives null, meaning unconstrained. A copy whose element read this very
     * model returns its rows; otherwise the constraint comes from its element's parents.
     */
    public static int[] cc_ce_source(BoxCell xyCell, DataModel model) {
        return (xyCell == null || model == null) ? null : (xyCell.getBeFrom().getSourceResultSet() == model) ? xyCell.getRows() : cc_be_source(xyCell.getBeFrom(), model);
    }

    /**
     * Resolves a range on another target of a sequence. An unknown target gives null, as does an
     * atom that is not a range. The current target resolves locally, a target still executing is
     * asked directly, and a finished target is looked up in its template and result.
     */
    public List<BoxCell> resolveIntervalLiteral(SequenceExecutor se, Atom atom, String targetName) {
        if (se == null) {
            return null;
        }
        int targetIndex = se.getTargetIndexByTargetName(targetName);
        List<BoxCell> reValue = null;
        if (targetIndex > -1) {
            if (!(atom instanceof ColumnRowRange)) {
                return null;
            }
            if (targetIndex == se.getCurrentExecutorIndex(this)) {
                    reValue = resolveColumnRowRange((ColumnRowRange) atom);
            } else {
                if (se.isExecuting(targetIndex)) {
                    CellSheetExecutor subExecutor = (CellSheetExecutor) se.getExecutor(targetIndex);
                    reValue = subExecutor.resolveColumnRowRange((ColumnRowRange) atom);
                } else {
                        int[] range = RangeAddressHelper.toRangeBounds((ColumnRowRange) atom);
                        // A first bound of Integer.MAX_VALUE means the range has no usable bounds.
                        if (range[0] == Integer.MAX_VALUE) {
                            return null;
                        }
                        TemplateElementCase tec = se.getTemplateByIndex(targetIndex);
                        ResultElementCase rec = se.getResultByIndex(targetIndex);
                        reValue = collectCellsInRange(tec, rec, range[0], range[1], range[2], range[3]);
                }
            }
        }
        return reValue;
    }

    /**
     * 收集模板区域内的单元格在结果中对应的格子
     */
    @SuppressWarnings("unchecked")
    private List<BoxCell> collectCellsInRange(TemplateElementCase tec, ResultElementCase rec, int startColumn, int startRow, int endColumn, int endRow) {
        // For each template cell in the range, finds the result rows and columns mapped from its
        // row and column and collects the result cells anchored exactly there. Example: row
        // mapping [0, 1, 1, 1, 2] sends template row 1 to result rows 1, 2 and 3.
        Iterator celit = tec.intersect(startColumn, startRow, endColumn, endRow);
        int[] rowMapping = (rec == null) ? null : rec.getRowMappingArray();
        int[] colMapping = (rec == null) ? null : rec.getColumnMappingArray();
        List re = new ArrayList();
        while (celit.hasNext()) {
            CellElement cellElement = (CellElement) celit.next();
            if (cellElement != null) {
                int row = cellElement.getRow();
                int col = cellElement.getColumn();
                IntList rowList = new IntList(128);
                IntList colList = new IntList(128);
                // 结果中由该模板行/列扩展出的行号与列号
                int rowMapCount = (rowMapping == null) ? 0 : rowMapping.length;
                for (int k = 0; k < rowMapCount; k++) {
                    if (rowMapping[k] == row) {
                        rowList.add(k);
                    }
                }
                int colMapCount = (colMapping == null) ? 0 : colMapping.length;
                for (int k = 0; k < colMapCount; k++) {
                    if (colMapping[k] == col) {
                        colList.add(k);
                    }
                }
                int rowCount = rowList.size();
                for (int i = 0; i < rowCount; i++) {
                    int colCount = colList.size();
                    for (int k = 0; k < colCount; k++) {
                        if (rec == null) {
                            throw new IllegalArgumentException("resEC cannot be null,please check the value!");
                        }
                        CellElement ce = rec.getCellElement(colList.get(k), rowList.get(i));
                        // Only cells anchored at that position are taken, so a merged cell is
                        // collected once.
                        if (ce != null && ce.getRow() == rowList.get(i) && ce.getColumn() == colList.get(k)) {
                            re.add(ce);
                        }
                    }
                }
            }
        }
        return re;
    }

    /**
     * 解析区域引用，如 A1:B2
     */
    public List<BoxCell> resolveColumnRowRange(ColumnRowRange range) {
        // A single reference resolves alone. Two ends on the same template cell select the copies
        // between the two ends; different cells select every template cell in the rectangle.
        ColumnRowLiteral from = range.getFrom(), to = range.getTo();
        if (to == null) {
            return resolveLiteral(from);
        }
        ColumnRow columnRow1 = from.getTargetColumnRow();
        ColumnRow columnRow2 = to.getTargetColumnRow();
        List<BoxCell> leftLFrom = resolveLiteral(from);
        List<BoxCell> leftLTo = resolveLiteral(to);

        List<BoxCell> re = new ArrayList<BoxCell>();

        if (ComparatorUtils.equals(columnRow1, columnRow2)) {
            if (resolveSameTargetRange(columnRow1, leftLFrom, leftLTo, re)) return new ArrayList<BoxCell>();
        } else {
            collectCellsBetween(columnRow1, columnRow2, leftLFrom, leftLTo, re);
        }
        return re;

    }

    /**
     * Walks the rectangle between the two template cells, adding each template cell once,
     * including a merged one spanning several positions. The ends reuse their already-resolved
     * lists; other cells resolve with the current context's ancestor indexes.
     */
    private void collectCellsBetween(ColumnRow columnRow1, ColumnRow columnRow2, List<BoxCell> leftLFrom, List<BoxCell> leftLTo, List re) {
        int left = Math.min(columnRow1.column, columnRow2.column), right = Math.max(columnRow1.column, columnRow2.column);
        int top = Math.min(columnRow1.row, columnRow2.row), bottom = Math.max(columnRow1.row, columnRow2.row);

        Map<ColumnRow, Integer> ancestorResults = collectAncestorResults();
        Set<CellElement> narrowSet = new HashSet<CellElement>();

        for (int columnIndex = left; columnIndex <= right; columnIndex++) {
            for (int rowIndex = top; rowIndex <= bottom; rowIndex++) {
                CellElement ce = elementCase.getCellElement(columnIndex, rowIndex);
                if (ce == null || narrowSet.contains(ce)) {
                    continue;
                }
                narrowSet.add(ce);
                if (columnIndex == columnRow1.getColumn() && rowIndex == columnRow1.getRow()) {
                    re.addAll(leftLFrom);
                } else if (columnIndex == columnRow2.getColumn() && rowIndex == columnRow2.getRow()) {
                    re.addAll(leftLTo);
                } else {
                    re.addAll(resolveColumnRow(ColumnRow.valueOf(columnIndex, rowIndex), ancestorResults));
                }
            }
        }
    }

    /**
     * Records, per element, the 0-based indexes of the copies named by either end, and the range
     * of element positions. An absent slot returns true, which makes the caller return an empty
     * list.
     */
    private boolean resolveSameTargetRange(ColumnRow location, List<BoxCell> leftLFrom, List<BoxCell> leftLTo, List re) {
        Map<LinkedBoxElement, IntList> map = new HashMap<LinkedBoxElement, IntList>();
        int min = Integer.MAX_VALUE, max = -1;
        int size0 = leftLFrom.size();
        for (int i = 0; i < size0; i++) {
            LinkedBoxElement be = leftLFrom.get(i).getBeFrom();
            min = Math.min(min, be.indexInTable());
            max = Math.max(max, be.indexInTable());
            if (map.containsKey(be)) {
                map.get(be).add(leftLFrom.get(i).get_result_index() - 1);
            } else {
                IntList a = new IntList();
                map.put(be, a);
                a.add(leftLFrom.get(i).get_result_index() - 1);
            }
        }
        int size1 = leftLTo.size();
        for (int i = 0; i < size1; i++) {
            LinkedBoxElement be = leftLTo.get(i).getBeFrom();
            min = Math.min(min, be.indexInTable());
            max = Math.max(max, be.indexInTable());
            if (map.containsKey(be)) {
                map.get(be).add(leftLTo.get(i).get_result_index() - 1);
            } else {
                IntList a = new IntList();
                map.put(be, a);
                a.add(leftLTo.get(i).get_result_index() - 1);
            }
        }
        BoxSlot pc = getCellOrEmpty(location.getColumn(), location.getRow(), true);
        if (pc == null) {
            return true;
        }
        return appendSourceCells(re, map, min, max, pc);
    }

    /**
     * Takes the slot's elements from position min to max. An element holding an end contributes
     * the copies between its smallest and largest recorded index; others contribute all copies.
     * Example: ends on copy 2 of element 0 and copy 3 of element 2 give copy 2 of element 0, all
     * of element 1 and copy 3 of element 2.
     */
    private boolean appendSourceCells(List re, Map<LinkedBoxElement, IntList> map, int min, int max, BoxSlot pc) {
        List<LinkedBoxElement> source = pc.getBoxElementList();
        for (int i = min; i <= max; i++) {
            LinkedBoxElement be = source.get(i);
            if (map.containsKey(be)) {
                // 只取两端引用之间的结果
                IntList list = map.get(be);
                int minRes = Integer.MAX_VALUE, maxRes = -1;
                for (int m = 0; m < list.size(); m++) {
                    minRes = Math.min(minRes, list.get(m));
                    maxRes = Math.max(maxRes, list.get(m));
                }
                for (int m = minRes; m <= maxRes; m++) {
                    re.add(be.boxCells.get(m));
                }
            } else {
                re.addAll(be.boxCells);
            }
        }
        return false;
    }

    /**
     * A plain reference first looks for that cell's copies along the current context chain; when
     * none match, it resolves through locations and conditions.
     */
    private List<BoxCell> resolveLiteral(ColumnRowLiteral lr) {
        if (lr.isPureColumnRow()) {
            List<BoxCell> pts = findResultBoxes(current_cc_PE(), lr.getTargetColumnRow());
            if (pts != null) {
                return pts;
            }
        }
        Map<ColumnRow, Integer> ancestorResults = collectAncestorResults();
        return resolveCells(lr.getTargetColumnRow(), lr.getLeftLocation(), lr.getUpLocation(), lr.getCondition(), lr.getStart(), lr.getEnd(), ancestorResults);
    }

    public List<BoxCell> resolveColumnRowByDefaultLocation(ColumnRow cr) {
        Map<ColumnRow, Integer> ancestorResults = collectAncestorResults();
        return resolveColumnRow(cr, ancestorResults);
    }

    /**
     * A reference with no location, condition or range, using the given ancestor indexes.
     */
    List<BoxCell> resolveColumnRow(ColumnRow cr, Map<ColumnRow, Integer> ancestorResults) {
        return resolveCells(cr, null, null, null, null, null, ancestorResults);
    }

    /**
     * Finds the template cell covering the reference, evaluates it first if needed, builds its
     * left and up ancestor chains and passes them with the locations to resolveCellsWithChains. A
     * position without a template cell gives an empty list.
     */
    private List<BoxCell> resolveCells(ColumnRow referredCellLabel, ColumnRowLocation left, ColumnRowLocation up, Node con, Node start, Node end, Map<ColumnRow, Integer> ancestorResults) {
        TemplateCellElement tce = elementCase.getTemplateCellElement(referredCellLabel.column, referredCellLabel.row);
        if (tce == null) {
            return new ArrayList<BoxCell>();
        }
        ColumnRow cr0 = ColumnRow.valueOf(tce.getColumn(), tce.getRow(), tce.getColumnSpan(), tce.getRowSpan());

        // A cell already in progress is not evaluated again; the reference then sees whatever
        // copies it has so far.
        if (!cellRefs.contains(cr0)) {
            int currentSheetIndex = calculator.getAttributeAsInt(ReportLocatedError.CURRENT_SHEET_INDEX);
            calculateCellElement(tce, false, currentSheetIndex);
        }
        GenealogyNode cell = genealogyGrid[tce.getRow()][tce.getColumn()];
        // rowFile is the left-parent chain and columnFile the up-parent chain, both root first and
        // ending with the target.
        List<ColumnRow> rowFile = buildColumnChain(cr0, cell);
        List<ColumnRow> columnFile = buildRowChain(cr0, cell);
        checkLocationConflict(cr0, left, up);

        // 只给出一侧定位时，由该侧推出另一侧
        if (left != null && up == null) {
            // With only a left location, the up side takes the dimension of it that names the
            // target itself; likewise the other way round.
            up = narrowRightLocation(cr0, left, up);
        }else if (left == null && up != null) {
            left = narrowLeftLocation(cr0, left, up);
        }
        return resolveCellsWithChains(cr0, left, up, con, start, end, ancestorResults, rowFile, columnFile);
    }

    /**
     * The builder chooses the target's elements and the copy index; each element then computes its
     * copies, the index picks among them, the condition filters them and the start and end range
     * slices the list.
     */
    private List<BoxCell> resolveCellsWithChains(ColumnRow cr0, ColumnRowLocation left, ColumnRowLocation up, Node con, Node start, Node end, Map<ColumnRow, Integer> ancestorResults, List<ColumnRow> rowFile, List<ColumnRow> columnFile) {
        FamilyRangeBuilder familyRangeBuilder = new FamilyRangeBuilder(cr0, left, up, ancestorResults, rowFile, columnFile).compute();
        List<BoxCell> cells = familyRangeBuilder.getResultList();
        List<LinkedBoxElement> members = familyRangeBuilder.getMembers();
        int result_index = familyRangeBuilder.getResultIndex();
        List beCCSet = (List) calculator.getAttribute(BE_CC_SET_KEY);
        LinkedList pe_l_list = (LinkedList) calculator.getAttribute(PE_CC_LIST);
        CellSheetExecutor currentExecutor = (CellSheetExecutor) calculator.getAttribute(CURRENT_EXECUTOR_KEY);
        collectFromSources(cells, members, result_index, beCCSet, pe_l_list, currentExecutor);
        cells = filterByCondition(con, cells);
        cells = applyNodeRange(start, end, cells);
        return cells;
    }

    /**
     * Throws only while initialized is false and some location is given.
     */
    private void checkLocationConflict(ColumnRow cr0, ColumnRowLocation left, ColumnRowLocation up) {
        if (isLocationRestricted(left, up)) {
            throw new RegistEditionException(VT4FR.AdvancedFormula, false, Inter.getLocText("Fine-Engine_The_Target_Cell_Is_At") + " " + cr0 + ".");
        }
    }

    /**
     * Walks up-parents from the target and reverses, giving root first. Example: C3 under C2 under
     * C1 gives [C1, C2, C3].
     */
    private List buildRowChain(ColumnRow cr0, GenealogyNode cell) {
        List<ColumnRow> columnFile = new ArrayList<ColumnRow>();
        columnFile.add(cr0);

        GenealogyNode gn = cell;
        while (gn != null && gn.upParent != null) {
            gn = gn.upParent;
            TemplateCellElement ctce = gn.cellElement;
            columnFile.add(ColumnRow.valueOf(ctce.getColumn(), ctce.getRow(), ctce.getColumnSpan(), ctce.getRowSpan()));
        }
        Collections.reverse(columnFile);
        return columnFile;
    }

    /**
     * Same as buildRowChain, along left parents.
     */
    private List buildColumnChain(ColumnRow cr0, GenealogyNode cell) {
        List<ColumnRow> rowFile = new ArrayList<ColumnRow>();
        rowFile.add(cr0);

        GenealogyNode gn = cell;
        while (gn != null && gn.leftParent != null) {
            gn = gn.leftParent;
            TemplateCellElement ctce = gn.cellElement;
            rowFile.add(ColumnRow.valueOf(ctce.getColumn(), ctce.getRow(), ctce.getColumnSpan(), ctce.getRowSpan()));
        }
        Collections.reverse(rowFile);
        return rowFile;
    }

    /**
     * The defaults 1 and -1 mean all copies. A start alone selects that single copy, an end alone
     * selects from the first copy to it, and both select the span between. Non-numeric results are
     * ignored and errors logged.
     */
    private List<BoxCell> applyNodeRange(Node start, Node end, List<BoxCell> cells) {

        int startIndex = 1, endIndex = -1;
        if (start != null) {
            try {
                Object ret = calculator.evalValue(start);
                if (ret instanceof Number) {
                    endIndex = startIndex = ((Number) ret).intValue();
                }
            } catch (UtilEvalError e) {
                FineLoggerFactory.getLogger().error(e.getMessage(),e);
            }
        }
        if (end != null) {
            try {
                Object ret = calculator.evalValue(end);
                if (ret instanceof Number) {
                    endIndex = ((Number) ret).intValue();
                }
            } catch (UtilEvalError e) {
                FineLoggerFactory.getLogger().error(e.getMessage(),e);
            }
        }
        List<BoxCell> cells1;
        if (startIndex == 1 && endIndex == -1) {
            cells1 = cells;
        } else {
            cells1 = sliceList(cells, startIndex, endIndex);
        }
        return cells1;
    }

    /**
     * 取第 start 到第 end 个元素（从 1 开始，负数从末尾倒数）
     */
    private List sliceList(List list, int start, int end) {
        // Bounds are 1-based and inclusive, negatives counting from the end. Example: in a list of
        // five, start -2 and end -1 give the last two, start 2 and end 3 the second and third.
        // Bounds are clipped, and a start past the end gives an empty list.
        if (start < 0) {
            start = list.size() + start;
        } else {
            start -= 1;
        }
        start = Math.max(start, 0);

        if (end < 0) {
            end = list.size() + end;
        } else {
            end -= 1;
        }
        end = Math.min(end, list.size() - 1);
        List re = new ArrayList();
        for (int i = start; i <= end; i++) {
            re.add(list.get(i));
        }
        return re;
    }

    /**
     * Keeps copies for which the condition evaluates to Boolean.TRUE, pushing each copy as the
     * context during its evaluation; an evaluation error is logged and drops the copy. The name
     * space carries the current context's ancestor indexes.
     */
    private List filterByCondition(Node con, List<BoxCell> cells) {
        if (con != null) {
            Map<ColumnRow, Integer> ancestorResults = collectAncestorResults();
            CellNameSpace ns = new CellNameSpace(ancestorResults, this);
            calculator.pushNameSpace(ns);

            List<BoxCell> tmp = new ArrayList<BoxCell>();
            LinkedList pe_l_list = (LinkedList) calculator.getAttribute(PE_CC_LIST);
            for (int i = 0, j = cells.size(); i < j; i++) {
                BoxCell pts = cells.get(i);
                pe_l_list.add(pts);
                try {
                    Object ret = calculator.evalValue(con);
                    if (Boolean.TRUE.equals(ret)) {
                        tmp.add(pts);
                    }
                } catch (UtilEvalError e) {
                    String message = "error happens at calculate formula\n"
                            + "formula expression is " + con
                            + "\nerror message is " + e.getMessage();
                    FineLoggerFactory.getLogger().error(message, e);
                } finally {
                    pe_l_list.removeLast();
                }
            }
            cells = tmp;
            calculator.removeNameSpace(ns);
        }
        return cells;
    }

    /**
     * Each element computes its copies. Index 0 takes all, a positive index the copy at that
     * 1-based position, a negative one counts from the end. Example: copies [a, b, c] with -1 give
     * c, with -3 give a, and with -4 or 4 give nothing.
     */
    private void collectFromSources(List<BoxCell> cells, List<LinkedBoxElement> members, int result_index, List beCCSet, LinkedList pe_l_list, CellSheetExecutor currentExecutor) {
        // result_index 为 0 取全部，正数取第几个，负数从末尾倒数
        for (int a = 0, b = members.size(); a < b; a++) {
            List<BoxCell> pts = members.get(a).cc_ce_array(calculator, beCCSet, pe_l_list, currentExecutor);
            if (result_index == 0) {
                cells.addAll(pts);
            } else if (result_index > 0 && result_index <= pts.size()) {
                cells.add(pts.get(result_index - 1));
            } else if (result_index < 0 && result_index + pts.size() >= 0) {
                cells.add(pts.get(result_index + pts.size()));
            }
        }
	}

    /**
     * Returns left unchanged when up is ALL. Otherwise the first dimension of up that names a
     * position inside the target becomes the left location; with none, left stays null.
     */
    private ColumnRowLocation narrowLeftLocation(ColumnRow cr0, ColumnRowLocation left, ColumnRowLocation up) {
        if (up == ColumnRowLocation.ALL) {
            return left;
        }

        LocationDim[] dims = up.getDims();
        for (LocationDim dim : dims) {
            if (cr0.contains(dim.getColumnrow())) {
                left = new ColumnRowLocation(new LocationDim[] {new LocationDim(dim.getColumnrow(), dim.getOp(), dim.getIndex())});
                break;
            }
        }
        return left;
    }

    /**
     * Mirror of narrowLeftLocation; when left is ALL it returns up, which the caller has as null.
     */
    private ColumnRowLocation narrowRightLocation(ColumnRow cr0, ColumnRowLocation left, ColumnRowLocation up) {
        if (left == ColumnRowLocation.ALL) {
            return up;
        }

        LocationDim[] dims = left.getDims();
        for (LocationDim dim : dims) {
            if (cr0.contains(dim.getColumnrow())) {
                up = new ColumnRowLocation(new LocationDim[]{new LocationDim(dim.getColumnrow(), dim.getOp(), dim.getIndex())});
                break;
            }
        }
        return up;
    }

    private boolean isLocationRestricted(ColumnRowLocation left, ColumnRowLocation up) {
        return !initialized && (left != null || up != null);
    }

    /**
     * 1-based result index of the referenced cell's copy in the current context, or 0 when there
     * is none.
     */
    @Override
    protected Object resolveCRAddress(CRAddress crAddress) {
        ColumnRow cr = crAddress.getTarget();
        BoxCell cellElement = findBoxCE(cr);
        return cellElement != null ? new Integer(cellElement.get_result_index()) : new Integer(0);
    }
	/**
	 * Child elements per copy and template cell, filled by getCachedChildBes when CellNameSpaces
	 * enables caching; keys compare by identity.
	 */
	private Map<CellKey, List> childBesCache = new HashMap<>();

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

		// Value of the matching copy, or null when no copy matches.
		if (boxCell != null) {
			return boxCell.getValue();
		}

		return null;
	}


	/**
	 * Merges consecutive equal values and gathers their marks. Example: values [a, a, b, a] with
	 * marks [0, 1, 2, 3] return [a, b, a] with mark groups [0, 1], [2] and [3]; only neighbours
	 * merge. When be has no copies yet, one NULL copy per merged value is created with that
	 * group's marks as rows.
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
		
		// be.boxCells：带result ，必须建立
		if (be != null && be.boxCells == null) {
			List boxCEs = new ArrayList();
			for (int i = 0, j = resultValues.size(); i < j; i++) {
				boxCEs.add(boxFactory.createBoxCEExtend((int[]) marks.get(i), Primitive.NULL, be));
			}
			be.boxCells = boxCEs;
		}
		
		return new FArray(resultValues);
	}

	/**
	 * Keeps values as they are; when the element has no copies yet, creates one NULL copy per
	 * mark, each with that single mark as its row.
	 */
	public static Object fn_smark_rebuild_result(Object[] args, int[] mark,
			LinkedBoxElement linkedBoxEle, BoxFactory boxFactory) {
		List resultValues=new ArrayList();
		
		for (Object arg : args) {
			resultValues.add(arg);
		}
		
		if (linkedBoxEle != null && linkedBoxEle.boxCells == null) {
			List boxCEs = new ArrayList();
			for (int i = 0, j = mark.length; i < j; i++) {
				boxCEs.add(boxFactory.createBoxCEExtend(new int[]{mark[i]}, Primitive.NULL, linkedBoxEle));
			}
			linkedBoxEle.boxCells = boxCEs;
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
		// Resolves a column index from an expression: a number is taken as 1-based, so 3 gives 2,
		// and text is matched against the model's column names. No match, no node or an evaluation
		// error gives Integer.MIN_VALUE.
		int columnIndex = Integer.MIN_VALUE;
		try{
			if(node != null){
				Object eleName = calculator.evalValue(node);
				if(eleName instanceof Number){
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
		// Searches from the copy at the locator's current result position first; without one, from
		// the top of the context stack. Either way the search climbs through parents to the copy
		// produced by template cell cr.
		BoxCell boxCell = null;
		BoxCell curBox = null;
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
	 * Searches the whole left chain first, then the up chain.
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

	/**
	 * The copy itself when its element came from cr; otherwise the search continues through its
	 * element's parents.
	 */
	private static BoxCell findMatchingBox(BoxCell box, ColumnRow cr) {
		if (box == null) {
			return null;
		}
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
		// Maps each template cell on the current context's ancestor chains, span included, to the
		// 1-based result index of the copy there. Example: inside copy 3 of B2 whose left parent
		// is copy 2 of A2, the map is {B2: 3, A2: 2}.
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

	/**
	 * A copy without an element is skipped; otherwise its entry is added and both its element's
	 * parents are visited.
	 */
	private void collectFromBox(BoxCell box, Map map) {
		if (box == null) {
			return;
		}
		int markIndex = box.get_result_index();
		if (box.getBeFrom() == null) {
			return;
		}
		CellElement ce = box.getBeFrom().get_ce_from();
		map.put(ColumnRow.valueOf(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan()), new Integer(markIndex));
		collectFromBlock(box.getBeFrom(), map);
	}
	
	/**
	 * One index per chain entry. A location dimension naming a cell inside the entry overrides it;
	 * otherwise the entry's current ancestor index applies, or 0 (all copies) when the entry is
	 * not an ancestor.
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
	
	/**
	 * Operation 1 adds the dimension's index to the current one and 2 subtracts it; any other uses
	 * the index as absolute, with 0 meaning the current one. A result of 0 becomes
	 * Integer.MAX_VALUE, so it cannot mean all copies and selects no copy. Example: current 3 with
	 * operation 2 and index 3 gives MAX_VALUE.
	 */
	private static void applyLocationDim(int[] sourceIndexes, int i, LocationDim curDim, Integer source) {
		int base = source == null ? 0 : source.intValue();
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
		// Filters the target's elements by left-side marks. All-zero marks return the list
		// unchanged. Otherwise the first element whose left chain has a parent wherever a mark is
		// non-zero supplies the template path, and getBeArrayFromPath walks down from the root
		// slot following the marks; no such element gives an empty list.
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
				// A parent that is not a BoxCell raises the cycle-related cast exception naming
				// the element's cell.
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
			// Walks from the direct parent's mark, the second last, towards the root's; a zero
			// mark passes even without a parent.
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
			if (isFound) {
				// Only the first matching element's path is used.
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

	/**
	 * Copies every mark except the last, the target's own, which stays 0, and resolves the path.
	 */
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
			loopMarkReal[index] = loopMarkArray[index];
			fillPathIndexes(parentsPath, loopMarkReal, loopMarkArray, befrom, index + 1, isLeft);
		} else {
			// 计算到最后一层，需要关心它的序列号了
			List tempBE = getBeFromPathSpecific(parentsPath, loopMarkReal, isLeft);
			befrom.addAll(tempBE);
		}
	}

	/**
	 * Starts at the root template cell's slot and descends one path level per mark; path and mark
	 * lengths must agree.
	 */
	List getBeFromPathSpecific(GenealogyNode[] parentsPath, int[] loopMarkReal, boolean isLeft) {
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

	/**
	 * At each level keeps the children of the copies the level's mark selects; an empty level ends
	 * with null. The memory condition is tested whenever the list has grown by more than 255 since
	 * the last test.
	 */
	private List collectBesAlongPath(List sourceBes, GenealogyNode[] parentsPath, int[] loopMarkReal,
                                     int posPathIndex, boolean isLeft, Condition<Integer> condition, int befromSize) {
		if (posPathIndex < parentsPath.length - 1) {
			int rowIndex = loopMarkReal[posPathIndex];
			GenealogyNode TEBE = parentsPath[posPathIndex + 1];
			List nextBEArray = getChildBeList(sourceBes, TEBE, rowIndex, isLeft);
			if (nextBEArray == null || nextBEArray.size() == 0) {
				return null;
			}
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

	/**
	 * One parent is handled directly; several give the union of their children, in order.
	 */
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

	/**
	 * rowIndex is 1-based among the parent's copies, negative counting from the end, 0 meaning
	 * all. Example: with four copies, -1 picks the fourth and -4 the first, while -5 or 5 give
	 * null.
	 */
	List getChildBeList(LinkedBoxElement parentBe, GenealogyNode child, int rowIndex, boolean isLeft) {
		// rowIndex是相对index
		int childSeq = rowIndex;
		if (childSeq < 0) {
			childSeq += parentBe.boxCells.size() + 1;
			if (childSeq < 1) {
				return null;
			}
		}
		if (childSeq < 0) {
			return null;
		}
		if (parentBe.boxCells.size() < childSeq) {
			return null;
		}
		if (rowIndex == 0) {
			LinkedList returnList = new LinkedList();
			for (BoxCell cc : parentBe.boxCells) {
				returnList.addAll(getCachedChildBes(cc, child, isLeft));
			}
			return returnList;
		}
		BoxCell ce = parentBe.boxCells.get(childSeq - 1);
		return getCachedChildBes(ce, child, isLeft);
	}

	/**
	 * Only the left direction is supported. With caching enabled, results are stored per copy and
	 * template cell.
	 */
	private List getCachedChildBes(BoxCell ce, GenealogyNode child, boolean isLeft) {
		if (!isLeft) {
			throw new UnsupportedOperationException("isLeft must be true now");
		}
		if (CellNameSpaces.isChildBeCacheEnabled()) {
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

	/**
	 * Keeps left-son elements whose slot was made for child's template cell, compared by identity.
	 */
	private List collectChildBes(BoxCell ce, GenealogyNode child) {
		List sourceBes = ce.getLeftSonBes();
		List childBes = new LinkedList();
		for (int i = 0; i < sourceBes.size(); i++) {
			LinkedBoxElement childBE = (LinkedBoxElement) sourceBes.get(i);
			if (childBE.elementTable.templateElement == child.cellElement) {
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
		return genealogyGrid[row][column];
	}

	/**
	 * Requires a slot for the node's template cell.
	 */
	private List<LinkedBoxElement> getSlotElements(GenealogyNode node) {
		return boxGrid[node.cellElement.getRow()][node.cellElement.getColumn()].elements;
	}

	/**
	 * Topmost element along left or up parents; a copy stands for its element.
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
		// Collects genealogy nodes from the element up its left or up parent chain and reverses
		// them, so the root comes first and the element's own cell last.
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
		Collections.reverse(pathArray);
		return (GenealogyNode[]) pathArray.toArray(new GenealogyNode[pathArray.size()]);
	}

	/**
	 * 从最末一级向前找,最后一级按实数索引,其它向前计数
	 * @param loopMarkArray
	 * @param befrom 左或上(boxCE)的list
	 * @param isLeft
	 */
	List<LinkedBoxElement> cc_be_array_from_one_side_trackFromTail(
			int[] loopMarkArray, List<LinkedBoxElement> befrom, boolean isLeft) {
		// Keeps each element whose up chain agrees with every non-zero mark above the last: the
		// ancestor's result index must equal the mark, or equal it counted from the end. Example:
		// copy 3 of 5 matches mark 3 or -3, since 3 - 5 - 1 = -3. An absent ancestor where a mark
		// is non-zero drops the element.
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
								- curPE.getBeFrom().boxCells.size() - 1 == loopMarkArray[i]))) {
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
		// All linked elements of the slot, or an empty list when there is none.
		BoxSlot cell = getCellOrEmpty(curCR, false);
		return cell.getBoxElementList();
	}

	/**
	 * Return last cc_pe pushed.
	 * 
	 * @return CalcContext
	 */
	public CalcContext current_cc_PE() {
		// Top of the context stack, or null when the stack is empty or absent.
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
		// Most recent LinkedBoxElement on the stack, skipping copies pushed above it.
		LinkedList ccList = (LinkedList) calculator.getAttribute(PE_CC_LIST);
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
		// Copy at the locator's current result position, or null when the locator has none.
		ColumnRow curCR = calculator.getLocator().getCurrent();
		if(curCR == null){
			return null;
		}
		return boxCellGrid.getCell(curCR.row, curCR.column);
	}


	/**
	 * 取数据集某一列在当前计算位置对应的值
	 */
	protected Object resolveAnDSColumn(String lastName, TableDataColumn dsc) {
		// Values of a data set column for the current context's rows: one row gives its value,
		// several give an FArray, none give null. An empty model, or one whose size cannot be
		// read, also gives null.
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
			// An anchored RowsDataModel for this exact model supplies the rows.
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
		// Failed reads leave null in their place.
		int col = dsc.getColumnIndex(resultSet, calculator);
		Object v;
		Object[] vs = new Object[rows.length];
		for (int i = 0, len = rows.length; i < len; i++) {
			try {
				vs[i] = resultSet.getValueAt(rows[i], col);
			} catch (TableDataException e) {
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
			}
		}
		if (vs.length == 0) {
			return null;
		}
		if (vs.length == 1) {
			v = vs[0];
		} else {
			v = new FArray(vs);
		}

		return v;
	}

	/**
	 * Resolves a reference with the ancestor indexes of startBox instead of the current context; a
	 * null startBox gives none.
	 */
	public List<BoxCell> resolveBoxColumnRow(ColumnRow cr, BoxCell startBox) {
		HashMap<ColumnRow, Integer> sourceMap = new HashMap<>();
		if (startBox != null) {
			collectFromBox(startBox, sourceMap);
		}
		return resolveColumnRow(cr, sourceMap);
	}

	/**
	 * Searches the context chain for a context created from cr and returns its result copies; left
	 * chains are searched fully before up chains, and null arguments give null.
	 */
	private static List<BoxCell> findResultBoxes(CalcContext pe, ColumnRow cr) {
		return isMissingArgument(pe, cr) ? null : findResultBoxesFromSelfOrParents(pe, cr);
	}

	private static boolean isMissingArgument(CalcContext pe, ColumnRow cr) {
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


    /**
     * For each genealogy child of the copy's template cell, hands the action the copies of every
     * element whose left or up parent is this very copy.
     */
    @Override
    public void iterateFamilyMembers(BoxCEProvider cell, FamilyMemberAction action) {
        GenealogyNode boxgs = getFamilyMember(cell.getBeFrom());
        List bes = boxgs.children;
        int len = bes == null ? 0 : bes.size();
        for (int i = 0; i < len; i++) {
            iterateFamilyMemberAt(cell, action, bes, i);
        }
    }

    private void iterateFamilyMemberAt(BoxCEProvider cell, FamilyMemberAction action, List bes, int i) {
        GenealogyNode current = (GenealogyNode) bes.get(i);
        List<LinkedBoxElement> result = getCellOrEmpty(current.cellElement.getColumn(), current.cellElement.getRow(), false).getBoxElementList();
        int len1 = result.size();
        for (int j = 0; j < len1; j++) {
            iterateMember(cell, action, result, j);
        }
    }

    private void iterateMember(BoxCEProvider cell, FamilyMemberAction action, List<LinkedBoxElement> result, int j) {
        LinkedBoxElement lbe = result.get(j);
        if (lbe.leftPE == cell || lbe.upPE == cell) {
            List cells = lbe.boxCells;
            if (cells != null) {
                action.runArray(cells);
            }
        }
    }

    private BoxSlot getCellOrEmpty(ColumnRow cr, boolean exe) {
        return getCellOrEmpty(cr.column, cr.row, exe);
    }

    /**
     * Out-of-range or absent slots give a fresh empty slot with no template when exe is false, not
     * stored in the grid, and null when exe is true.
     */
    private BoxSlot getCellOrEmpty(int column, int row, boolean exe) {
        BoxSlot bs = null;
        if (isValidCell(column, row)) {
            bs = boxGrid[row][column];
        }

        if (bs == null && !exe) {
            return new BoxSlot(new ArrayList<>(), null);
        }
        return bs;
    }

    private boolean isValidCell(int column, int row) {
        return row < rowCount && row >= 0 && column < columnCount && column >= 0;
    }

    /**
     * For copies that are cell elements with a watermark widget, evaluates the watermark text with
     * the cell value as current value and stores the result as text.
     */
    private void evaluateWaterMark(BoxCell cell) {
        if (cell instanceof AbstractCellElement) {
            Object obj = ((AbstractCellElement) cell).getOptionalAttributes().get(WriteCellElementAttribute.WIDGET);
            if (null != obj && obj instanceof WaterMark) {
                WaterMark wm = (WaterMark) obj;
                wm.setWaterMark(GeneralUtils.objectToString(evaluateWaterMarkFormula(wm.getWaterMark(), cell.getValue())));
            }
        }
    }

    private Object evaluateWaterMarkFormula(String f, Object v) {
        if (!StableUtils.canBeFormula(f)) {
            return f;
        }
        CurrentValueNameSpace currentValue = new CurrentValueNameSpace(v);
        this.calculator.pushNameSpace(currentValue);
        try {
            return this.calculator.evalValue(f.substring(1));
        } catch (PageCalRelationRuntimeException pcrre) {
            return Primitive.ERROR_VALUE.toString();
        } catch (UtilEvalError e) {
            FineLoggerFactory.getLogger().error("Calculate Formula Error, " + f + " : " + e.getMessage(), e);
            return f;
        } finally {
            this.calculator.removeNameSpace(currentValue);
        }
    }

    private class FamilyRangeBuilder {
        private ColumnRow anchor;
        private ColumnRowLocation fromLocation;
        private ColumnRowLocation toLocation;
        private Map lookupMap;
        private List fromList;
        private List toList;
        private List resultList;
        private List<LinkedBoxElement> members;
        private int resultIndex;

        public FamilyRangeBuilder(ColumnRow anchor, ColumnRowLocation fromLocation, ColumnRowLocation toLocation, Map lookupMap, List fromList, List toList) {
            this.anchor = anchor;
            this.fromLocation = fromLocation;
            this.toLocation = toLocation;
            this.lookupMap = lookupMap;
            this.fromList = fromList;
            this.toList = toList;
        }

        public List getResultList() {
            return resultList;
        }

        public List<LinkedBoxElement> getMembers() {
            return members;
        }

        public int getResultIndex() {
            return resultIndex;
        }

        public FamilyRangeBuilder compute() {
            this.resultList = new ArrayList();
            this.resultIndex = 0;
            int[] fromIdxes;
            int[] toIdxes;
            if (fromLocation == ColumnRowLocation.ALL && toLocation == ColumnRowLocation.ALL) {
                members = cc_be_list_all(this.anchor);
            } else if (fromLocation != ColumnRowLocation.ALL && toLocation == ColumnRowLocation.ALL) {
                fromIdxes = computeResultIndexes(fromLocation, lookupMap, fromList);
                members = cc_be_array_from_one_side(fromIdxes, cc_be_list_all(this.anchor), true);
                resultIndex = fromIdxes[fromIdxes.length - 1];
            } else if (fromLocation == ColumnRowLocation.ALL && toLocation != ColumnRowLocation.ALL) {
                toIdxes = computeResultIndexes(toLocation, lookupMap, toList);
                members = cc_be_array_from_one_side_trackFromTail(toIdxes, cc_be_list_all(this.anchor), false);
                resultIndex = toIdxes[toIdxes.length - 1];
            } else {
                fromIdxes = computeResultIndexes(fromLocation, lookupMap, fromList);
                toIdxes = computeResultIndexes(toLocation, lookupMap, toList);
                members = cc_be_array_from_one_side(fromIdxes, cc_be_list_all(this.anchor), true);
                members = cc_be_array_from_one_side_trackFromTail(toIdxes, members, false);
                resultIndex = fromIdxes[fromIdxes.length - 1];
                resultIndex = resultIndex == 0 ? toIdxes[toIdxes.length - 1] : resultIndex;
            }

            return this;
        }
    }

    private static void checkLicenseObject() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] names = new String[]{
                "signature", "deadline", "companyName", "projectName", "templateEncryptionKey"
        };
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            String name = m.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is")
                    || name.startsWith("get")
                    || name.startsWith("max")
                    || ArrayUtils.contains(names, name))
                    && !Modifier.isNative(m.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }

    private class CellKey {

        BoxCEProvider boxProvider;
        TemplateCellElement cellElement;

        public CellKey(BoxCEProvider boxProvider, TemplateCellElement cellElement) {
            this.boxProvider = boxProvider;
            this.cellElement = cellElement;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            CellKey d = (CellKey) o;

            return boxProvider == d.boxProvider && cellElement == d.cellElement;
        }

        @Override
        public int hashCode() {
            int result = (boxProvider != null ? boxProvider.hashCode() : 0);
            result = 31 * result + (cellElement != null ? cellElement.hashCode() : 0);
            return result;
        }
    }

    abstract class AbstractCellProcessor {
        private CellHelper cellHelper;
        private CellElementCaseHelper cellElementHelper;
        private ExpandStyle sortHelper;
        private AxisAccessor layoutHelper;
        private boolean isHorizontal;

        AbstractCellProcessor(CellHelper cellHelper,
                              CellElementCaseHelper cellElementHelper,
                              ExpandStyle sortHelper,
                              AxisAccessor layoutHelper,
                              boolean isHorizontal) {
            this.cellHelper = cellHelper;
            this.cellElementHelper = cellElementHelper;
            this.sortHelper = sortHelper;
            this.layoutHelper = layoutHelper;
            this.isHorizontal = isHorizontal;
        }

        public CellHelper getCellHelper() {
            return cellHelper;
        }

        public CellElementCaseHelper getCellElementHelper() {
            return cellElementHelper;
        }

        public AxisAccessor getLayoutHelper() {
            return layoutHelper;
        }

        protected abstract BoxCell resolveCell(LinkedBoxElement cell);

        protected abstract ResultCellElement createResultCell(PageRWorkSheet sheet, int row, int column);

        /**
         * Cell Group 的分组和摆放.
         */
        private void sortAndLayout(List cellGroupList, BoxCellGrid cellGrid) {
            if (cellGroupList.size() == 0) {
                return;
            }
            // 排序单元组
            Collections.sort(cellGroupList, sortHelper.getComparator());

            int currentRow = 0;
            ArrayList addCells = new ArrayList();
            List createCells = new LinkedList();
            this.layoutGroups(currentRow, addCells, createCells, cellGroupList.iterator(), null);
            // 添加重复的行
            layoutHelper.addResults(cellGrid, addCells);

            for (CellGroup group : (List<CellGroup>) cellGroupList) {// 将CellGroup中的Cell加入到cellGrid
                for (int i = 0, len = group.boxCells.size(); i < len; i++) {
                    cellGrid.cells[group.boxCells.get(i).getRow()][group.boxCells.get(i).getColumn()] = group.boxCells.get(i);
                }
            }

            for (BoxCell box : (List<BoxCell>) createCells) { // 将新生成的BoxCell加入到cellGrid中.
                cellGrid.cells[box.getRow()][box.getColumn()] = box;
            }
        }

        private void layoutGroups(int currentRow, List addCells, List createCells,
                                  Iterator<CellGroup> cellGroupList, CellGroup lastCell) {
            for (; ; ) {
                // 存放已经排列的单元组
                List rowGroup = new LinkedList();
                // 记录该行上加入的最大的单元组
                int maxGroup;
                if (lastCell == null) { // 第一单元组
                    lastCell = cellGroupList.next();
                }
                // 加入第一组
                maxGroup = sortHelper.getEndIndex(lastCell);
                // 加入后续的组
                while (sortHelper.getStartIndex(lastCell) <= maxGroup) { // 组合重合，
                    maxGroup = Math.max(maxGroup, sortHelper.getEndIndex(lastCell));
                    rowGroup.add(lastCell);
                    if (!cellGroupList.hasNext()) { // 确保分组全部完成
                        currentRow += layoutGroup(rowGroup, currentRow, addCells, createCells);
                        return;
                    }
                    lastCell = cellGroupList.next();
                }
                // 调整该行的内容
                currentRow += layoutGroup(rowGroup, currentRow, addCells, createCells);
            }
        }

        private int layoutGroup(List group, int currentRow, List addCells, List crCells) {
            // 表格最大高度
            int maxHeight = 0;
            // 表格最小起始行号
            int firstRow = Integer.MAX_VALUE;
            // 表格最大终止行号
            int lastRow = Integer.MIN_VALUE;
            // 单元组跨越的行数
            int allWidth;
            // 需要添加的行数
            int appendRows = 0;
            for (Iterator iterator = group.iterator(); iterator.hasNext(); ) { // 查找最大高度
                CellGroup cellGroup1 = (CellGroup) iterator.next();
                maxHeight = Math.max(maxHeight, cellGroup1.boxCells.size());
                firstRow = Math.min(firstRow, sortHelper.getStartIndex(cellGroup1));
                // 记录表格结束的行数
                lastRow = Math.max(lastRow, sortHelper.getEndIndex(cellGroup1));
            }
            // 记录需要复制的行区间
            allWidth = lastRow - firstRow + 1;
            if (maxHeight > 1) {
                appendRows = (lastRow - firstRow + 1) * (maxHeight - 1);
                addCells.add(new int[]{lastRow + 1, firstRow, lastRow, maxHeight - 1});
            }
            int i = 0;
            // 处理每行
            for (int n = 0; n < maxHeight; n++) {
                i = placeCells(group, currentRow, crCells, allWidth, i, n);
            }
            return appendRows;
        }

        private int placeCells(List group, int currentRow, List crCells, int allWidth, int i, int n) {
            for (Iterator iterator = group.iterator(); iterator.hasNext(); ) {
                // 每个group中每行只有一个Cell，如果不足，由第一个Cell自动延长
                BoxCell baseCell = null;
                CellGroup cellGroup2 = (CellGroup) iterator.next();
                if (cellGroup2.boxCells.size() > n) {
                    baseCell = cellGroup2.boxCells.get(n);
                } else if (cellGroup2.boxCells.size() > 0) {
                    //辅助分组不为空, 自动延长BoxCell
                    BoxCell baseCell1 = cellGroup2.boxCells.get(0);
                    if (baseCell1 != null) {
                        LinkedBoxElement from = baseCell1.getBeFrom();
                        baseCell = boxFactory.createBoxCE(Primitive.NULL, from);
                        crCells.add(baseCell);
                        //设置Box下的子Cell
                        from.insert_more_ce(baseCell);
                        this.expandLinkedBoxes(from, baseCell);
                    }
                }
                int row, col;
                row = sortHelper.computeRow(cellGroup2, currentRow, i);
                col = sortHelper.computeColumn(cellGroup2, currentRow, i);
                if (baseCell != null) {
                    baseCell.setRow(row);
                    baseCell.setColumn(col);
                }
            }
            i += allWidth;
            return i;
        }

        private void expandLinkedBoxes(LinkedBoxElement root, BoxCell boxCE) {
            CellElement fromCe = root.get_ce_from();
            // genealogyGrid is indexed [row][column] by the template cell the box came from. A cell
            // without children is left alone.
            List<GenealogyNode> list = genealogyGrid[fromCe.getRow()][fromCe.getColumn()].children;
            if (list == null) {
                return;
            }
            for (GenealogyNode node : list) {
                //创建box.
                LinkedBoxElement box = null;
                if (isHorizontal) {
                    box = boxFactory.createBE(boxCE, null);
                } else {
                    box = boxFactory.createBE(null, boxCE);
                }
                BoxSlot grid = getCellOrEmpty(node.cellElement.getColumn(), node.cellElement.getRow(), true);
                if (grid != null) {
                    BoxCell ce = boxFactory.createBoxCE(Primitive.NULL, box);
                    box.insert_more_ce(ce);
                    //设置table.
                    box.elementTable = grid;
                    box.elementTable.addBoxElement(box);
                    expandLinkedBoxes(box, ce);
                }
            }

        }

        public int findMatchingIndex(LinkedBoxElement from, int currentRow, BoxCellGrid cellGrid) {
            int rowIndex = currentRow;
            BoxCell resolveCell = resolveCell(from);
            int[] rowindexes = layoutHelper.getPrimaryIndexes(cellGrid);
            if (resolveCell == null) {
                int len = rowindexes.length;
                for (int i = currentRow; i < len; i++) {
                    if (rowindexes[i] == currentRow) {
                        rowIndex = i;
                        break;
                    }
                }
                return rowIndex;
            }
            int currentIndex = cellHelper.getIndex(resolveCell);
            int currentRow1 = rowindexes[currentIndex];
            if (currentRow == currentRow1) {
                rowIndex = currentIndex;
            } else if (currentRow > currentRow1) {
                int len = rowindexes.length;
                for (int i = currentIndex + (currentRow - currentRow1); i < len; i++) {
                    if (rowindexes[i] == currentRow) {
                        rowIndex = i;
                        break;
                    }
                }
            } else if (currentRow < currentRow1) {
                for (int i = currentIndex - (currentRow1 - currentRow); i >= 0; i--) {
                    if (rowindexes[i] == currentRow) {
                        rowIndex = i;
                        break;
                    }
                }
            }
            return rowIndex;
        }


        public PageRWorkSheet createSheet(PageRWorkSheet inReport, WorkSheetAttr workSheetAttr, BoxCellGrid cellGrid) {
            if (workSheetAttr.getOppoStartIndex() != -1 && workSheetAttr.getOppoEndIndex() != -1) {
                PageRepeatExpander expander = new PageRepeatExpander();
                return expander.expandPage(inReport, workSheetAttr, cellGrid, this, elementCase);
            } else {
                PageRepeatExpander expander = new PageRepeatExpander();
                return expander.expandPageByRange(inReport, workSheetAttr, cellGrid, this);
            }
        }

        /**
         * 填充跨格子的单元.
         *
         * @param box      BoxCell.
         * @param cellGrid BoxCellGrid.
         * @param min      允许填充的最小索引.
         * @param max      允许填充的最大索引.
         * @return 返回填充的格子的数量.  最小为1.
         */
        public int fillSpanCells(BoxCell box, BoxCellGrid cellGrid, int min, int max) {
            CellHelper cellHelper = this.cellHelper;
            int count = 1;
            int[] rowindexes = layoutHelper.getPrimaryIndexes(cellGrid);
            int expandIndex = cellHelper.getOppositeIndex(box);
            BoxCell[][] cells = cellGrid.cells;
            for (int i = cellHelper.getIndex(box) + 1, icl = rowindexes.length; i < icl; i++) {
                if (layoutHelper.getGridCell(cells, i, expandIndex) == box) {
                    count++;
                } else if (layoutHelper.getGridCell(cells, i, expandIndex) != null) {
                    break;
                } else if (rowindexes[i] <= max && rowindexes[i] >= min) {
                    //需要在超出box的范围内,才添加新单元.
                    layoutHelper.setGridCell(cells, i, expandIndex, box);
                    count++;
                } else {
                    break;
                }
            }
            return count;
        }
    }



    /**
     * 格子行列索引器
     */
    @Monitor(key = "box2d")
    public final class BoxCellGrid implements SheetExecutorCellCase {

        private static final long serialVersionUID = 1L;
        int[] rowIndexes;
        int[] colIndexes;

        private BoxCell[][] cells;

        private List pending = new ArrayList();

        BoxCellGrid(int rows, int cols) {
            rowIndexes = new int[rows];
            for (int row = 0; row < rows; row++) {
                rowIndexes[row] = row;
            }

            colIndexes = new int[cols];
            for (int col = 0; col < cols; col++) {
                colIndexes[col] = col;
            }

            cells = new BoxCell[rows][cols];
        }

        public int[] getRowIndexes() {
            return rowIndexes;
        }

        public int[] getColIndexes() {
            return colIndexes;
        }

        public BoxCell[][] getCells() {
            return cells;
        }

        public BoxCell getCell(int row, int col) {
            return isCellIndexValid(row, col) ? cells[row][col] : null;
        }

        private boolean isCellIndexValid(int row, int col) {
            return row >= 0 && row < cells.length && col >= 0 && col < cells[row].length;
        }

        public BoxCell setCell(BoxCell cell, int row, int col) {
            cell.setColumn(col);
            cell.setRow(row);

            if (isSetIndexValid(row, col)) {
                cells[row][col] = cell;
            }
            return cell;
        }

        private boolean isSetIndexValid(int row, int col) {
            return row >= 0 && row < cells.length && col < cells[0].length;
        }

        private BoxCell nailCell(List bcs, int index, int col) {
            BoxCell bc = getOperator().nail(bcs, index, col, boxFactory);
            bc.getBeFrom().boxCells = new ArrayList();
            bc.getBeFrom().boxCells.add(bc);
            bc.setColumn(col);
            bc.setRow(index);
            if (bc.getBeFrom().children != null) {
                for (int i = 0; i < bc.getBeFrom().children.length; i++) {
                    LinkedBoxElement lbe = bc.getBeFrom().children[i];
                    if (lbe.leftPE instanceof BoxCell && ((BoxCell) lbe.leftPE).getBeFrom() == bc.getBeFrom()) {
                        lbe.setLeftPE(bc);
                    }

                    if (lbe.upPE instanceof BoxCell && ((BoxCell) lbe.upPE).getBeFrom() == bc.getBeFrom()) {
                        lbe.setUpPE(bc);
                    }
                }
            }
            cells[index][col] = bc;
            return bc;
        }

        /**
         * @param list 插入行区间，item4个int元素分别表示插入到第几行（从0计），插入区域开始（包括），结束（包括），复制次数。 insert rows
         */
        protected void insertRowRanges(List list) {
            int[][] rowList = (int[][]) list.toArray(new int[list.size()][]);

            int sum = 0;
            Condition condition = Conditions.get(CalculationScene.BOX2DROW);
            for (int i = 0; i < rowList.length; i++) {
                sum += (rowList[i][2] - rowList[i][1] + 1) * rowList[i][3];
            }
            int[] oldRowIndexes = rowIndexes;
            rowIndexes = new int[oldRowIndexes.length + sum];
            BoxCell[][] oldCells = cells;
            cells = new BoxCell[oldCells.length + sum][];

            int index1 = 0;
            int index2 = 0;
            for (int k = 0; k < rowList.length; k++) {
                int[] is = rowList[k];
                System.arraycopy(oldRowIndexes, index2, rowIndexes, index1, is[0] - index2);
                while (index2 < is[0]) {
                    cells[index1] = oldCells[index2];
                    for (int i = 0; i < cells[index1].length; i++) {
                        if (cells[index1][i] != null) {
                            cells[index1][i].setRow(index1);
                        }
                    }
                    index1++;
                    index2++;
                }
                for (int j = 0; j < is[3]; j++) {
                    for (int i = is[1]; i <= is[2]; i++) {
                        rowIndexes[index1] = oldRowIndexes[i];
                        cells[index1] = new BoxCell[colIndexes.length];
                        this.checkInterrupt(index1, condition);
                        index1++;
                    }
                }
            }
            System.arraycopy(oldRowIndexes, index2, rowIndexes, index1, oldRowIndexes.length - index2);
            fillRowsFrom(oldRowIndexes, oldCells, index1, index2);
        }

        private void checkInterrupt(int index1, Condition<Integer> condition) {
            if ((index1 & 0x1ff) == 0) {
                condition.setMetric(cells.length);
                MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(condition);
            }
        }

        private void fillRowsFrom(int[] oldRowIndexes, BoxCell[][] oldCells, int startRow, int srcStart) {
            Condition condition = Conditions.get(CalculationScene.BOX2DROW);
            while (srcStart < oldRowIndexes.length) {
                cells[startRow] = oldCells[srcStart];
                for (int i = 0; i < cells[startRow].length; i++) {
                    if (cells[startRow][i] != null) {
                        cells[startRow][i].setRow(startRow);
                    }
                }
                this.checkInterrupt(startRow, condition);
                startRow++;
                srcStart++;
            }
        }

        /**
         * @param index       插入位置（行） insert row
         * @param rowIndexes2 插入的行索引
         * @param times       复制次数
         */
        protected int insertRows(int index, int[] rowIndexes2, int times) {

            int len = rowIndexes2.length * times;
            int[] rowIndexTmp = rowIndexes;
            rowIndexes = new int[rowIndexTmp.length + (len)];
            System.arraycopy(rowIndexTmp, 0, rowIndexes, 0, index);
            for (int i = 0; i < times; i++) {
                System.arraycopy(rowIndexes2, 0, rowIndexes, index + (i * rowIndexes2.length), rowIndexes2.length);
            }
            System.arraycopy(rowIndexTmp, index, rowIndexes, index + (len), rowIndexTmp.length - index);

            Condition condition = Conditions.get(CalculationScene.BOX2DROW);
            BoxCell[][] boxCells = cells;
            cells = new BoxCell[boxCells.length + (len)][];
            //插入到index前的，直接复制过来  + index后的，先给个null占位
            System.arraycopy(boxCells, 0, cells, 0, index);
            int endIndex = index + (len);
            for (int i1 = index; i1 < endIndex; i1++) {
                this.checkInterrupt(i1, condition);
                cells[i1] = new BoxCell[colIndexes.length];
            }
            System.arraycopy(boxCells, index, cells, index + (len), boxCells.length - index);
            condition.setMetric(cells.length);
            MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(condition);
            //插入区之后的单元格行号下移
            List isProcessed = new ArrayList();
            for (int i2 = index + len, len1 = rowIndexes.length; i2 < len1; i2++) {
                for (int k = 0, len2 = cells[i2].length; k < len2; k++) {
                    if (cells[i2][k] != null) {
                        if (cells[i2][k].getRowSpan() > 1) {
                            if (cells[i2][k].getRow() >= index) {
                                if (!isProcessed.contains(cells[i2][k]) && cells[i2][k].getRow() == i2 - len && cells[i2][k].getColumn() == k) {
                                    cells[i2][k].setRow(cells[i2][k].getRow() + len);
                                    isProcessed.add(cells[i2][k]);
                                }
                            }
                        } else {
                            cells[i2][k].setRow(i2);
                        }
                    }
                }
            }

            return rowIndexes2.length;
        }

        /**
         * @param list 插入列区间，item4个int元素分别表示插入到第几列（从0计），插入区域开始（包括），结束（包括），复制次数。 copy column group
         */
        protected void insertColumnRanges(List list) {
            int[][] colList = (int[][]) list.toArray(new int[list.size()][]);

            Condition condition = Conditions.get(CalculationScene.BOX2DCOL);
            int sum = 0;
            for (int i = 0; i < colList.length; i++) {
                sum += (colList[i][2] - colList[i][1] + 1) * colList[i][3];
            }
            int[] oldColIndexes = colIndexes;
            colIndexes = new int[oldColIndexes.length + sum];

            int index1 = 0;
            int index2 = 0;
            for (int k = 0; k < colList.length; k++) {
                int[] is = colList[k];
                System.arraycopy(oldColIndexes, index2, colIndexes, index1, is[0] - index2);
                index1 += is[0] - index2;
                index2 = is[0];
                for (int j = 0; j < is[3]; j++) {
                    for (int i = is[1]; i <= is[2]; i++) {
                        colIndexes[index1] = oldColIndexes[i];
                        index1++;
                    }
                    this.checkInterrupt(index1, condition);
                }
            }

            System.arraycopy(oldColIndexes, index2, colIndexes, index1, oldColIndexes.length - index2);
            rebuildColumns(colList, sum, oldColIndexes);
        }

        private void rebuildColumns(int[][] colList, int sum, int[] oldColIndexes) {
            Condition condition = Conditions.get(CalculationScene.BOX2DCOL);
            for (int i = 0; i < cells.length; i++) {
                BoxCell[] oldCells = cells[i];
                cells[i] = new BoxCell[oldColIndexes.length + sum];

                int index1 = 0;
                int index2 = 0;
                for (int k = 0; k < colList.length; k++) {
                    int[] is = colList[k];
                    while (index2 < is[0]) {
                        cells[i][index1] = oldCells[index2];
                        if (cells[i][index1] != null) {
                            cells[i][index1].setColumn(index1);
                        }
                        index1++;
                        index2++;
                    }
                    //is[3]用来设置复制次数
                    index1 += is[3] * (is[2] - is[1] + 1);
                }

                while (index2 < oldCells.length) {
                    cells[i][index1] = oldCells[index2];
                    if (cells[i][index1] != null) {
                        cells[i][index1].setColumn(index1);
                    }
                    this.checkInterrupt(index1, condition);
                    index1++;
                    index2++;
                }
            }
        }


        /**
         * @param index      插入位置（列） copy columns
         * @param rowIndexes 插入的列索引
         */
        protected int insertColumns(int index, int[] rowIndexes) {
            int[] rowIndexes2 = rowIndexes;

            int len = rowIndexes2.length;
            int[] colIndexesTmp = colIndexes;
            colIndexes = new int[colIndexesTmp.length + len];

            System.arraycopy(colIndexesTmp, 0, colIndexes, 0, index);
            System.arraycopy(rowIndexes2, 0, colIndexes, index, len);
            System.arraycopy(colIndexesTmp, index, colIndexes, index + len, colIndexesTmp.length - index);

            for (int i = 0; i < cells.length; i++) {
                BoxCell[] os = cells[i];
                cells[i] = new BoxCell[colIndexesTmp.length + len];

                System.arraycopy(os, 0, cells[i], 0, index);
                System.arraycopy(os, index, cells[i], index + len, os.length - index);

                int temp = 0;
                for (int j = index + len, n = cells[i].length; j < n; j++) {
                    BoxCell bc = cells[i][j];
                    if (bc != null) {
                        CellExpandAttr expand = bc.getCellExpandAttr();
                        if (expand != null &&
                                expand.getDirection() == 2 &&
                                !(expand.getLeftParentColumnRow() != null ||
                                        expand.getUpParentColumnRow() != null ||
                                        expand.isUpParentDefault() ||
                                        expand.isLeftParentDefault())) {

                            //扩展方向为2且没有父格设置的单元格保持原列号
                            continue;
                        }
                        if (bc.getColumnSpan() > 1) {
                            if (bc.getColumn() >= index) {
                                temp = temp + 1;
                                int value = bc.getColumnSpan();
                                if (temp <= value) {
                                    bc.setColumn(j + 1 - temp);
                                }
                                if (temp == value) {
                                    temp = 0;
                                }
                            }
                        } else {
                            bc.setColumn(j);
                        }
                    }
                }
            }

            return rowIndexes.length;
        }

        ResultECReport createResultReport(WorkSheet ws, Actor actor) {
            AbstractResECWorkSheet rews = actor.createResultECWorkSheet(CellSheetExecutor.this);

            try {
                ws.cloneWithoutCellCase(rews);
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
            rews = prepareResultSheet(rews, ws, actor, false);
            actor.cacheCellElement(rews, CustomConfig.getInstance().getCellcaseCacheSize(), 1, false);
            return rews;
        }


        private OptionalAttribute copyOptionalAttribute(OptionalAttribute op) {
            return op instanceof SharedOptionalAttribute ?
                    ((SharedOptionalAttribute) op).copyToNewOptionalAttribute() : op;
        }

        private PageCalObj createPageCalObj(int currentCol, int currentRow, String content) {
            ColumnRow currentCR = ColumnRow.valueOf(currentCol, currentRow);
            return new PageCalObj(calculator.exStatement(currentCR, content.substring(1)));
        }

        /**
         * 根据参数 BoxCell 生成对应的 HighlightGroup
         *
         * @param boxCE 参数
         */
        @Monitor(key = "calculate-highlight")
        private void calculateHighlight(BoxCell boxCE) {
            HighlightGroup highlightGroup = boxCE.getBeFrom().get_ce_from().getHighlightGroup();
            if (highlightGroup != null) {
                ColumnRow key = ColumnRow.valueOf(boxCE.getColumn(), boxCE.getRow());
                // 计算前准备计算器, 结束后恢复.
                HighlightCalculation.prepare(boxCE, calculator);
                try {
                    calculator.getLocator().update(key);
                    highlightGroup.execute(boxCE, calculator);
                } finally {
                    HighlightCalculation.restore(calculator);
                }
            }
        }

        @Override
        public int removeColumn(int column) {
            throw new UnsupportedOperationException();
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeObject(rowIndexes);
            out.writeObject(colIndexes);
            out.writeObject(cells);
        }

        private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
            rowIndexes = (int[]) s.readObject();
            colIndexes = (int[]) s.readObject();
            cells = (BoxCell[][]) s.readObject();
        }

        @Override
        public void toCache(int column, int row, boolean isLoopColumn) {
            // nothing
        }

        @Override
        public void releaseCache() {
            // nothing
        }

        @Override
        public BoxCEProvider getBox(int column, int row) {
            return getCell(row, column);
        }

        /**
         * 所有元素的选取,实现了Itertor
         */
        private class AllCellIterator extends AbstractCellIterator {
            public AllCellIterator() {
                advance();
            }

            @Override
            protected void advance() {
                for (int i = nextRow, col = nextCol + 1, icl = cells.length; i < icl; i++, col = 0) {
                    for (int j = col, jcl = cells[i].length; j < jcl; j++) {
                        BoxCell box = cells[i][j];
                        if (box != null && box.getColumn() == j && box.getRow() == i) {
                            nextRow = i;
                            nextCol = j;
                            nextElement = box;
                            return;
                        }

                    }

                }
                nextElement = null;
            }
        }

        /**
         * 单独矩形选区的选取,实现Iterator
         */
        private class RectangleCellIterator extends AbstractCellIterator {
            private int minCol;
            private int maxCol;
            private int minRow;
            private int maxRow;

            private RectangleCellIterator(int column, int row, int columnSpan, int rowSpan) {
                minCol = Math.max(column, 0);
                maxCol = Math.min(column + columnSpan - 1, colIndexes.length - 1);
                minRow = Math.max(row, 0);
                maxRow = Math.min(row + rowSpan - 1, rowIndexes.length - 1);
                lastRow = -1;
                lastCol = -1;
                nextRow = minRow;
                nextCol = minCol - 1;
                advance();
            }

            protected void advance() {
                for (int i = nextRow, col = nextCol + 1; (i <= maxRow && cells.length > i); i++, col = minCol) {
                    for (int j = col; j <= maxCol; j++) {
                        BoxCell box = cells[i][j];
                        if (box != null) {
                            int col1 = Math.max(box.getColumn(), minCol);
                            int row1 = Math.max(box.getRow(), minRow);
                            int col2 = Math.min(box.getColumn() + box.getColumnSpan(), maxCol + 1);
                            int row2 = Math.min(box.getRow() + box.getRowSpan(), maxRow + 1);
                            if (col2 > col1 && row2 > row1 && col1 == j && row1 == i) {
                                nextRow = i;
                                nextCol = j;
                                nextElement = box;
                                return;
                            }
                        }
                    }
                }
                nextElement = null;
            }
        }

        /**
         * 单列选取,实现Iterator.
         */
        private class ColumnCellIterator implements Iterator {
            /**
             * Current Column index
             */
            private int columnIndex;

            /**
             * Previous row index.
             */
            private int lastRow = -1;

            /**
             * Next row index.
             */
            private int nextRow;

            /**
             * Element to be returned next time next() called.
             */
            private CellElement nextElement;

            /**
             * ColumnCellIterator Constructor.
             *
             * @param column one column index to be checked and obtain Cell.
             */
            ColumnCellIterator(int column) {
                nextRow = lastRow + 1;
                columnIndex = column;
                advance();
            }

            /**
             * Returns true if the iteration has more elements.
             * In other words, returns true if the next call will
             * return an element.
             * This method has no side-effect.
             *
             * @return whether there's more element.
             */
            public boolean hasNext() {
                return nextElement != null;
            }

            /**
             * Returns next element.
             *
             * @exception  NoSuchElementException No more element from iterator.
             * @return the object.
             */
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException("At last element");
                }
                CellElement ret = nextElement;
                advance();
                return ret;
            }

            /**
             * Removes the last element returned by the iterator.
             */
            public void remove() {
                removeCell(columnIndex, lastRow);
            }

            private void advance() {
                for (int i = nextRow; i < cells.length; i++) {
                    BoxCell box = cells[i][columnIndex];
                    lastRow = i;
                    nextRow = i + 1;
                    if (box != null && box.getColumn() == columnIndex && box.getRow() == i) {
                        nextElement = box;
                        return;
                    }
                }
                nextElement = null;
            }
        }

        /**
         * 单行选取,实现Iterator.
         */
        private class RowCellIterator implements Iterator {
            /**
             * Row index.
             */
            private int rowIndex;

            /**
             * Previous column index.
             */
            int lastCol = -1;

            /**
             * Next column index.
             */
            int nextCol = 0;

            /**
             * Element to be returned next time next() called.
             */
            CellElement nextElement;

            public RowCellIterator(int i) {
                rowIndex = i;
                advance();
            }

            /**
             * Returns true if the iteration has more elements.
             * In other words, returns true if the next call will
             * return an element.
             * This method has no side-effect.
             *
             * @return whether there's more element.
             */
            public boolean hasNext() {
                return nextElement != null;
            }

            /**
             * Returns next element.
             *
             * @exception  NoSuchElementException No more element from iterator.
             * @return the object.
             */
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException("At last element");
                }
                CellElement ret = nextElement;
                advance();
                return ret;
            }

            /**
             * Removes the last element returned by the iterator.
             */
            public void remove() {
                removeCell(lastCol, rowIndex);
            }

            private void advance() {
                if (rowIndex < 0 || rowIndex >= (cells.length)) {
                    nextElement = null;
                    return;
                }
                for (int i = nextCol; i < cells[rowIndex].length; i++) {
                    BoxCell box = cells[rowIndex][i];
                    lastCol = i;
                    nextCol = lastCol + 1;
                    if (box != null && box.getColumn() == lastCol && box.getRow() == rowIndex) {
                        nextElement = box;
                        return;
                    }
                }
                nextElement = null;
            }
        }

        /**
         * A iterator
         */
        private abstract class AbstractCellIterator implements Iterator {

            /**
             * Previous row index.
             */
            int lastRow = -1;

            /**
             * Previous col index.
             */
            int lastCol = -1;

            /**
             * Next row index.
             */
            int nextRow = 0;

            /**
             * Next column index.
             */
            int nextCol = -1;

            /**
             * Element to be returned next time next() called.
             */
            CellElement nextElement = null;

            /**
             * 下一个单元格
             */
            protected abstract void advance();

            /**
             * Returns true if the iteration has more elements.
             * In other words, returns true if the next call will
             * return an element.
             * This method has no side-effect.
             *
             * @return whether there's more element.
             */
            public boolean hasNext() {
                return nextElement != null;
            }

            /**
             * Returns next element.
             *
             * @exception  NoSuchElementException No more element from iterator.
             * @return the object.
             */
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException("At last element");
                }
                CellElement ret = nextElement;
                lastCol = nextCol;
                lastRow = nextRow;
                advance();
                return ret;
            }

            /**
             * Removes the last element returned by the iterator.
             */
            public void remove() {
                removeCell(lastCol, lastRow);
            }
        }

        private List chartCandidates = new ArrayList();

        private void adjustFreezePane(ResultElementCase rec) {
            ReportPageAttrProvider reportPageAttr = rec.getReportPageAttr();
            if (reportPageAttr == null) {
                return;
            }
            ColumnRow freezeColumnRow = reportPageAttr.getFreezeColumnRow();
            if (freezeColumnRow == null) {
                return;
            }
            int start = findRowIndex(freezeColumnRow.row, true);

            reportPageAttr.setFreezeColumnRow(ColumnRow.valueOf(
                    findColumnIndex(freezeColumnRow.column, true),
                    start));
        }

        private void adjustFloatElement(DynamicUnitList colMapping, DynamicUnitList rowMapping,
                                        FloatElement el, DynamicUnitList oriRowMapping, DynamicUnitList oriColMapping) {
            Point fromPoint = ReportHelper.calculateStartColumnAndRowOfFloatElement(oriColMapping, oriRowMapping, el);
            int oldColumn = fromPoint.x;
            int oldRow = fromPoint.y;

            long oriAbsLeftDistance = 0;
            long oriAbsTopDistance = 0;
            if (!CustomConfig.getInstance().isAbsPositionOfFloat()) {
                int row = findRowIndex(oldRow, true);
                int column = findColumnIndex(oldColumn, true);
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
            int boxesLen = cells.length;
            for (int i = 0; i < boxesLen; i++) {
                BoxCell[] column = cells[i];
                int columnLength = column.length;
                for (int j = 0; j < columnLength; j++) {
                    // A merged box fills several slots of cells, which is indexed as
                    // cells[row][column]. Only the slot matching the box's own row and column is
                    // handled, so each box is processed once; the same test appears in every grid
                    // loop below.
                    if (column[j] != null && column[j].getRow() == i && column[j].getColumn() == j) {
                        BoxCell cell = column[j];
                        this.updateLocator(cell);
                        /**
                         *  对Cell设置风格
                         *
                         */
                        processHighlight(cell, actor);
                        this.resetLocator();
                    }
                }
            }
        }

        private void pretreatPresents() {
            int boxesLen = cells.length;
            for (int i = 0; i < boxesLen; i++) {
                BoxCell[] column = cells[i];
                int columnLength = column.length;
                for (int j = 0; j < columnLength; j++) {
                    if (column[j] != null && column[j].getRow() == i && column[j].getColumn() == j) {
                        BoxCell cell = column[j];
                        Present present = findPresent(cell);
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
            int boxesLen = cells.length;
            for (int i = 0; i < boxesLen; i++) {
                BoxCell[] column = cells[i];
                int columnLength = column.length;
                for (int j = 0; j < columnLength; j++) {
                    if (column[j] != null && column[j].getRow() == i && column[j].getColumn() == j) {
                        BoxCell cell = column[j];
                        this.updateLocator(cell);

                        //子报表不做以下处理
                        if (!isSub) {
                            evalTooltipAndFileName(cell);

                            //计算下水印
                            evaluateWaterMark(cell);
                            //现在只是非子报表的才考虑value跟present的问题
                            getOperator().dealWithPresent(cell, actor, exTool);
                            prepareCellShrink(cell, paper, shrinkToFitMode);
                        }

                        this.resetLocator();
                    }
                }
            }
        }

        private ResultECBlock createPolyResultBlock(PolyECBlock block, Actor actor) {
            ResultECBlock result = actor.createResultECBlock();
            try {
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

            int boxesLen = cells.length;
            for (int i = 0; i < boxesLen; i++) {
                BoxCell[] column = cells[i];
                int columnLength = column.length;
                for (int j = 0; j < columnLength; j++) {
                    if (column[j] != null && column[j].getRow() == i && column[j].getColumn() == j) {
                        Object value = column[j].getValue();
                        if (value instanceof BaseChartCollection) {
                            int width = colsList.getRangeValue(column[j].getColumn(), column[j].getColumn() + column[j].getColumnSpan()).toPixI(96);
                            int height = rowsList.getRangeValue(column[j].getRow(), column[j].getRow() + column[j].getRowSpan()).toPixI(96);
                            addChartCandidate(column[j], column[j], width, height);
                        }
                    }
                }
            }

        }

        private String getCurrentFormName() {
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

            int boxesLen = cells.length;

            for (int i = 0; i < boxesLen; i++) {
                BoxCell[] column = cells[i];
                int columnLength = column.length;
                for (int j = 0; j < columnLength; j++) {
                    if (column[j] != null && column[j].getRow() == i && column[j].getColumn() == j) {
                        applyChartRelation(column[j], charts);
                    }
                }
            }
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

            NameSpace nameSpace = prepareSheetContext(result, elementCase, actor);

            calculator.setAttribute(ElementCase.KEY, result);
            calculator.setAttribute(Report.KEY, report);
            calculator.setAttribute(TableDataSource.KEY, report.getBook());

            applyReportHeaderFooter(report, true);

            //设置表格的风格、样式等。
            applyCellSettings(result, actor);

            //调整内嵌报表或者块的浮动元素
            DynamicUnitList rowHeightList = ReportHelper.createRowHeightList(originBlock);
            DynamicUnitList columnWidthList = ReportHelper.createColumnWidthList(originBlock);
            adjustFloatPositions(result, rowHeightList, columnWidthList);
            collectChartCandidates(result);
            calculateCharts(result.getBlockName(), WebChartType.POLY_EC_CELL_CHART);

            MapAdapter.processResultCase(result, calculator);

            //重新计算行高列宽，并计算场值。
            result.recalculateCellCase();

            //行高列宽映射数组
            int[][] mappingArray = calculateIndexesWithFloats(result);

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
            result = splitColumnBreak(result, originSheet);

            //重新计算行高列宽，并计算场值。
            result.recalculateCellCase();

            //行高列宽映射数组
            int[][] mappingArray = calculateIndexesWithFloats(result);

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
            if (calculator.getAttribute(TableDataSource.KEY) == null) {
                calculator.setAttribute(TableDataSource.KEY, form.getTableDataSource());
            }

            applyCellSettings(cellCase, actor, false);

            //重新计算冻结信息
            adjustFreezePane(cellCase);

            collectChartCandidates(cellCase);
            calculateCharts(WebChartType.FORM_EC_CELL_CHART);


            MapAdapter.processResultCase(cellCase, calculator);

            cellCase = selectDirectionSheet((PageRWorkSheet) cellCase, ((FormElementCase) elementCase).getWorkSheetAttr());

            //重新计算行高列宽，并计算场值。
            cellCase.recalculateCellCase();

            //行高列宽映射数组
            int[][] mappingArray = calculateIndexesWithFloats(cellCase);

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
            calculator.setAttribute(ExTool.TAG, exTool);

            // 准备环境
            NameSpace nameSpace = CellNameSpaces.createNameSpace(CellSheetExecutor.this);

            calculator.pushNameSpace(nameSpace);
            int time = 0;
            //遍历生成计算环境，将单元格算好。
            Condition cond = Conditions.get(CalculationScene.SE);

            int boxesLen = cells.length;
            for (int i = 0; i < boxesLen; i++) {
                BoxCell[] column = cells[i];
                int columnLength = column.length;
                for (int j = 0; j < columnLength; j++) {
                    if ((time++ & 0xFFF) == 0) {
                        cond.setMetric(time);
                        checkMemoryOrRelease(cond);
                    }
                    //只有"左上角"的那个box才去处理，保证一个box只会被处理一次
                    if (column[j] != null && column[j].getRow() == i && column[j].getColumn() == j) {
                        expandCellSpan(column[j], actor);
                    }
                }
            }

            // Runs after all cells are prepared, so formulas in floats can read calculated cells.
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
            DynamicUnitList colMapping = ReportHelper.createColumnWidthList(rec);
            DynamicUnitList rowMapping = ReportHelper.createRowHeightList(rec);

            Iterator floats = rec.floatIterator();
            while (floats.hasNext()) {
                FloatElement el = (FloatElement) floats.next();
                adjustFloatElement(colMapping, rowMapping, el, originRowHeightList, originColumnWidthList);
            }
        }

        /**
         * 以格子的值计算提示文本和文件名中的公式。
         *
         * @param cell 格子
         */
        private void evalTooltipAndFileName(BoxCell cell) {
            if (cell.getBeFrom().get_ce_from().getCellGUIAttr() != null) {
                Object value = cell.getValue();
                CellGUIAttr guiAttr = cell.getCellGUIAttr();
                if (StringUtils.isNotEmpty(guiAttr.getTooltipText())) {
                    guiAttr.setTooltipText(GeneralUtils.objectToString(evaluateFormulaAt(guiAttr.getTooltipText(),
                            value, ColumnRow.valueOf(cell.getColumn(), cell.getRow()))));
                }
                String fileName = guiAttr.getFileName();
                if (StringUtils.isNotEmpty(fileName)) {
                    guiAttr.setFileName(GeneralUtils.objectToString(evaluateFormulaAt(fileName, value, ColumnRow.valueOf(cell.getColumn(), cell.getRow()))));
                }
            }
        }

        /**
         * 以"="开头的文本作为公式，在指定位置以当前值计算；其余文本原样返回。
         *
         * @param formula   文本
         * @param value     当前值
         * @param columnRow 计算位置
         * @return 计算结果
         */
        private Object evaluateFormulaAt(String formula, Object value, ColumnRow columnRow) {
            if (formula != null && formula.startsWith("=")) {
                CurrentValueNameSpace nameSpace = new CurrentValueNameSpace(value);
                calculator.pushNameSpace(nameSpace);
                String content = formula.substring(1);
                calculator.getLocator().update(columnRow);
                try {
                    return calculator.evalValue(content);
                } catch (PageCalRelationRuntimeException e) {
                    return Primitive.ERROR_VALUE.toString();
                } catch (UtilEvalError e) {
                    FineLoggerFactory.getLogger()
                            .error("Tooltip/FileName Formula Error, " + formula + " : " + e.getMessage(), e);
                    return formula;
                } finally {
                    calculator.removeNameSpace(nameSpace);
                }
            }
            return formula;
        }

        /**
         * 隐藏被删除的行列，并按调整方式准备收缩格子宽度或高度。
         *
         * @param cell 格子
         * @param ec   格子所在的ElementCase
         * @param mode 1为宽度，2为高度
         */
        private void prepareCellShrink(BoxCell cell, ElementCase ec, int mode) {
            if (cell.isWrite() && ((WriteCellElement) cell).isDel()) {
                if (((WriteCellElement) cell).isColDel()) {
                    int columnSpan = cell.getColumnSpan();
                    for (int k = 0; k < columnSpan; k++) {
                        ec.setColumnWidth(cell.getColumn() + k, UNIT.ZERO);
                    }
                } else {
                    int rowSpan = cell.getRowSpan();
                    for (int k = 0; k < rowSpan; k++) {
                        ec.setRowHeight(cell.getRow() + k, UNIT.ZERO);
                    }
                }
            }
            CellGUIAttr guiAttr = cell.getCellGUIAttr();
            if (guiAttr == null) {
                if (mode == 1) {
                    ec.prepare2ShrinkRealWidthOrHeight4Cell(cell, 1);
                } else if (mode == 2) {
                    ec.prepare2ShrinkRealWidthOrHeight4Cell(cell, 2);
                }
                return;
            }
            if (guiAttr.isPreviewContent() && guiAttr.isPrintContent()) {
                if (mode == 1 && guiAttr.getAdjustMode() == CellGUIAttr.ADJUST_MODE_DEFAULT || guiAttr.getAdjustMode() == 1) {
                    ec.prepare2ShrinkRealWidthOrHeight4Cell(cell, 1);
                } else if (mode == 2 && guiAttr.getAdjustMode() == CellGUIAttr.ADJUST_MODE_DEFAULT || guiAttr.getAdjustMode() == 2) {
                    ec.prepare2ShrinkRealWidthOrHeight4Cell(cell, 2);
                }
                return;
            }
        }

        private void processHighlight(BoxCell cell, Actor actor) {
            calculateHighlight(cell);
            HighlightActionHelper.applyHighlight(cell, calculator, actor);
        }

        private Present findPresent(BoxCell cell) {
            return cell.getPresent() != null ? cell.getPresent() : cell.getBeFrom().get_ce_from().getPresent();
        }

        private void applyPresent(BoxCell cell, Actor actor) {
            Present present = findPresent(cell);
            if (present == null) {
                return;
            }
            ColumnRow columnRow = ColumnRow.valueOf(cell.getColumn(), cell.getRow());
            present.analyzeCorrelative(calculator, exTool, columnRow);
            actor.present(cell, present, present.modifyCellStyle(cell.getStyle(), cell.getValue()));
            actor.present(cell, present, present.present(cell.getValue(), calculator, columnRow));
        }

        /**
         * 计算包含悬浮元素在内的行列索引数组。
         *
         * @param ec ElementCase
         * @return 第0个为行索引，第1个为列索引
         */
        private int[][] calculateIndexesWithFloats(ElementCase ec) {
            int[][] indexes = new int[2][];
            int maxColumn = 0;
            int maxRow = 0;
            Iterator floatIterator = ec.floatIterator();
            while (floatIterator.hasNext()) {
                Object[] lastColumnRow = ReportHelper.calculateLastColumnAndRowOfFloatElement(ec, (FloatElement) floatIterator.next());
                maxColumn = Math.max(maxColumn, ((Point) lastColumnRow[0]).x + 1);
                maxRow = Math.max(maxRow, ((Point) lastColumnRow[0]).y + 1);
            }
            int columnLength = Math.max(colIndexes.length, maxColumn);
            extendRowIndexes(indexes, Math.max(rowIndexes.length, maxRow));
            extendColumnIndexes(indexes, columnLength);
            return indexes;
        }

        private void extendRowIndexes(int[][] indexes, int length) {
            if (rowIndexes.length >= length) {
                indexes[0] = rowIndexes;
            } else {
                indexes[0] = new int[length];
                System.arraycopy(rowIndexes, 0, indexes[0], 0, rowIndexes.length);
                int last = -1;
                if (rowIndexes.length > 0) {
                    last = rowIndexes[rowIndexes.length - 1];
                }
                // 超出部分接着最后一个索引依次递增
                for (int k = rowIndexes.length; k < length; k++) {
                    indexes[0][k] = last + 1 + k - rowIndexes.length;
                }
            }
        }

        private void extendColumnIndexes(int[][] indexes, int length) {
            if (colIndexes.length >= length) {
                indexes[1] = colIndexes;
            } else {
                indexes[1] = new int[length];
                System.arraycopy(colIndexes, 0, indexes[1], 0, colIndexes.length);
                int last = -1;
                if (colIndexes.length > 0) {
                    last = colIndexes[colIndexes.length - 1];
                }
                // 超出部分接着最后一个索引依次递增
                for (int k = colIndexes.length; k < length; k++) {
                    indexes[1][k] = last + 1 + k - colIndexes.length;
                }
            }
        }

        /**
         * 取得格子
         *
         * @param column 列号
         * @param row    行号
         * @return 格子
         */
        public com.fr.report.cell.Cell get(int column, int row) {
            if (isOutOfBounds(column, row)) {// 越界直接返回null
                return null;
            }
            return cells[row][column];
        }

        private boolean isOutOfBounds(int column, int row) {
            return column < 0 || column >= colIndexes.length || row < 0
                    || row >= rowIndexes.length;
        }

        private void storeCell(BoxCell box) {
            int originRow = box.getRow();
            int originColumn = box.getColumn();
            for (int rowSpan = 0; rowSpan < box.getRowSpan(); rowSpan++) {
                for (int columnSpan = 0; columnSpan < box.getColumnSpan(); columnSpan++) {
                    cells[originRow + rowSpan][originColumn + columnSpan] = box;
                }
            }
        }

        /**
         * 加入Cell格子,该格子将占一个位置。
         *
         * @param cell  待加入表格中的cell
         * @param force 决定是否强制加入的标志,true为加入时如果相应位置已存在，则删除已存在的格子
         */
        public void add(com.fr.report.cell.Cell cell, boolean force) {
            if (cell == null) {
                return;
            }
            if (!(cell instanceof BoxCell)) {
                throw new UnsupportedOperationException();
            }
            BoxCell box = (BoxCell) cell;
            int row = box.getRow();
            int rowSpan = box.getRowSpan();
            int column = box.getColumn();
            int columnSpan = box.getColumnSpan();
            if (isInvalidSpan(row, rowSpan, column, columnSpan)) {
                return;
            }
            if (force) {//加入单元格时删除相应位置已存在的格子
                for (int rowS = 0; rowS < rowSpan; rowS++) {
                    for (int columnS = 0; columnS < columnSpan; columnS++) {
                        removeCell(column + columnS, row + rowS);
                    }
                }
            }
            storeCell(box);
        }

        private boolean isInvalidSpan(int row, int rowSpan, int column, int columnSpan) {
            return row < 0 || rowSpan <= 0 || column < 0 || columnSpan <= 0;
        }

        /**
         * 删除列号为column，行号为row的格子。
         *
         * @param column 列号
         * @param row    行号
         * @return 被删掉的表格cell
         */
        public com.fr.report.cell.Cell removeCell(int column, int row) {
            BoxCell cell = getCell(row, column);
            if (cell == null) {
                return null;
            }
            unlinkCell(cell);
            return cell;
        }

        private void unlinkCell(BoxCell cell) {
            int bottomBoundary = getBottomEdge(cell);
            int rightBoundary = getRightEdge(cell);
            for (int rowIndex = cell.getRow(); rowIndex < bottomBoundary; rowIndex++) {
                for (int colIndex = cell.getColumn(); colIndex < rightBoundary; colIndex++) {
                    if (cells[rowIndex][colIndex] == cell) {
                        cells[rowIndex][colIndex] = null;
                    }
                }
            }
        }

        /**
         * 不支持清除。
         */
        public void clear() {
            throw new UnsupportedOperationException();
        }

        /**
         * 不支持插入行。
         *
         * @param row 插入行的索引号。
         */
        public void insertRow(int row) {
            throw new UnsupportedOperationException();
        }

        /**
         * 不支持删除行。
         *
         * @param row 指定删除的行索引号。
         * @return 不返回
         */
        public int removeRow(int row) {
            throw new UnsupportedOperationException();
        }

        /**
         * 不支持插入列。
         *
         * @param col 待插入的列
         */
        public void insertColumn(int col) {
            throw new UnsupportedOperationException();
        }

        /**
         * 取得cell迭代器。
         *
         * @return 迭代器
         */
        public Iterator cellIterator() {
            return new AllCellIterator();
        }

        /**
         * 取得指定区间的单元格。
         *
         * @param column1 开始列
         * @param row1    开始行
         * @param column2 结束列
         * @param row2    结束行
         * @return 迭代器
         */
        public Iterator intersect(int column1, int row1, int column2, int row2) {
            return new RectangleCellIterator(column1, row1, column2, row2);
        }

        /**
         * 取得指定列的cell,返回这个列中非空的格子。
         *
         * @param col 列
         * @return 迭代器
         */
        public Iterator getColumn(int col) {
            return new ColumnCellIterator(col);
        }

        /**
         * 取得指定行的cell,返回这个行中非空的格子。
         *
         * @param row 行
         * @return 迭代器
         */
        public Iterator getRow(int row) {
            return new RowCellIterator(row);
        }

        /**
         * 取得所有语义行组成的数组。
         *
         * @return 行数组。
         */
        public int[] getRows() {
            return rowIndexes;
        }

        /**
         * 格子行列索引器。
         *
         * @param index 索引号
         * @return 返回真行
         */
        public int getIndexRow(int index) {
            return getRowIndex(index);
        }

        /**
         * 取得所有语义列组成的数组
         *
         * @return 列数组
         */
        public int[] getColumns() {
            return colIndexes;
        }

        /**
         * 格子行列索引器。
         *
         * @param index 索引号
         * @return 返回真列
         */
        public int getIndexColumn(int index) {
            return getColumnIndex2(index);
        }

        /**
         * 取得列个数，该个数为语义列。
         *
         * @return 列个数
         */
        public int getColumnCount() {
            return colIndexes.length;
        }

        /**
         * 取得行个数，该个数为语义行。
         *
         * @return 行个数
         */
        public int getRowCount() {
            return rowIndexes.length;
        }

        /**
         * 取得所有语义行组成的数组。
         *
         * @return 行数组
         */
        public int[] getRowIndices() {
            return rowIndexes;
        }

        /**
         * 取得所有语义列组成的数组。
         *
         * @return 列数组
         */
        public int[] getColumnIndices() {
            return colIndexes;
        }

        /**
         * 格子行列索引器。
         *
         * @param index 索引号
         * @return 返回真行
         */
        public int getRowIndex(int index) {
            if (index < rowIndexes.length && index >= 0) {
                return rowIndexes[index];
            }
            return -1;
        }

        /**
         * 格子行列索引器。
         *
         * @param index 索引号。
         * @return 返回真列
         */
        public int getColumnIndex2(int index) {
            if (index < colIndexes.length && index >= 0) {
                return colIndexes[index];
            }
            return -1;
        }

        /**
         * 空实现。
         */
        public void recalculate() {

        }

        /**
         * 克隆格子表。
         *
         * @return 克隆对象
         * @throws CloneNotSupportedException 克隆不支持
         */
        public Object clone() throws CloneNotSupportedException {
            BoxCellGrid result = (BoxCellGrid) super.clone();
            result.cells = new BoxCell[rowIndexes.length][colIndexes.length];
            for (int i = 0; i < result.cells.length; i++) {
                for (int j = 0; j < result.cells[i].length; j++) {
                    if (cells[i][j] != null) {
                        result.cells[i][j] = (BoxCell) cells[i][j].clone();
                    }
                }
            }
            return result;
        }

        /**
         * 计算报表页眉页脚中的公式。
         *
         * @param report               当前模板
         * @param createNewCalculator: 是否新建计算器
         */
        private void applyReportHeaderFooter(Report report, boolean createNewCalculator) {
            if (report == null) {
                return;
            }
            for (int type = 0; type <= 4; type++) {
                ReportHFProvider header = report.getHeader(type);
                applyHFFormulas(header, createNewCalculator);
                ReportHFProvider footer = report.getFooter(type);
                applyHFFormulas(footer, createNewCalculator);
            }
        }

        private void applyHFFormulas(ReportHFProvider reportHFProvider, boolean createNewCalculator) {
            if (reportHFProvider == null) {
                return;
            }
            int index = 0;
            while (index < reportHFProvider.getLeftList().size()) {
                HFElement hfElement = (HFElement) reportHFProvider.getLeftList().get(index);
                if (hfElement instanceof FormulaHFElement) {
                    HFElement f = evalHFFormula((FormulaHFElement) hfElement, createNewCalculator);
                    reportHFProvider.getLeftList().set(index, f);
                }
                index++;
            }

            index = 0;
            while (index < reportHFProvider.getCenterList().size()) {
                HFElement hfElement = (HFElement) reportHFProvider.getCenterList().get(index);
                if (hfElement instanceof FormulaHFElement) {
                    HFElement f = evalHFFormula((FormulaHFElement) hfElement, createNewCalculator);
                    reportHFProvider.getCenterList().set(index, f);
                }
                index++;
            }

            index = 0;
            while (index < reportHFProvider.getRightList().size()) {
                HFElement hfElement = (HFElement) reportHFProvider.getRightList().get(index);
                if (hfElement instanceof FormulaHFElement) {
                    HFElement f = evalHFFormula((FormulaHFElement) hfElement, createNewCalculator);
                    reportHFProvider.getRightList().set(index, f);
                }
                index++;
            }
        }

        private HFElement evalHFFormula(FormulaHFElement el,
                                        boolean createNewCalculator) {
            if (el == null) {
                return null;
            }

            String content = BaseFormula.getPureFormulaContent(el.getFormulaContent());
            Calculator calculator = createNewCalculator ? Calculator.createCalculator() : CellSheetExecutor.this.calculator;
            if (createNewCalculator) {
                calculator.pushNameSpace(ExecuteParameterMapNameSpace.create(CellSheetExecutor.this.parameterMap));
                calculator.setAttribute(WorkBook.KEY, CellSheetExecutor.this.calculator.getAttribute(WorkBook.KEY));
            }
            Object value;
            try {
                value = calculator.evalValue(content);
            } catch (UtilEvalError exc) {
                value = StringUtils.EMPTY;
                String error = ("error happens at calculating Report Header\n"
                        + "formula expression is " + content + "\n" + "error message is " + exc.getMessage());
                FineLoggerFactory.getLogger().error(error, exc);
            }
            // 如果value是图片
            if (value instanceof Image) {
                return new ImageHFElement((Image) value);
            } else {
                el.setText(value.toString());
                return el;
            }

        }


        private PageRWorkSheet selectDirectionSheet(PageRWorkSheet sheet, WorkSheetAttr workSheetAttr) {
            if (workSheetAttr.getDirection() == 0) {
                return ROW_HELPER.createSheet(sheet, workSheetAttr, this);
            } else if (workSheetAttr.getDirection() == 1) {
                return COLUMN_HELPER.createSheet(sheet, workSheetAttr, this);
            } else {
                return sheet;
            }
        }

        private int findIndexInAxis(int idx, boolean prefer, int[] axisIndexes, int dataCount, int extent) {
            if (idx < 0) {
                return idx;
            }
            int result = idx;
            int k = idx, n = axisIndexes.length;
            for (; k < n; k++) {
                if (axisIndexes[k] == idx) {
                    result = k;
                    if (prefer) {
                        break;
                    }
                }
            }
            if (axisIndexes.length > 0 && idx >= dataCount) {
                int last = axisIndexes[axisIndexes.length - 1];
                for (int i = 0; i < extent - dataCount; i++) {
                    last++;
                    if (last == idx) {
                        result = axisIndexes.length + i;
                        if (prefer) {
                            break;
                        }
                    }
                }
            }
            return result;
        }

        /**
         * 通过给定的rowIndex, 返回对应的实际数据中的行index.
         *
         * @param rowIndex    根据这个index进行查找.
         * @param minRowIndex 是否取第一个匹配的位置
         * @return 返回的是table中所有的行中的index.
         */
        int findRowIndex(int rowIndex, boolean minRowIndex) {
            return findIndexInAxis(rowIndex, minRowIndex, rowIndexes, rowCount, floatRowExtent);
        }

        /**
         * 通过给定的columnIndex, 返回对应的实际数据中的列index.
         *
         * @param columnIndex    根据这个index进行查找.
         * @param minColumnIndex 是否取第一个匹配的位置
         * @return 返回的是table中所有列中的index.
         */
        int findColumnIndex(int columnIndex, boolean minColumnIndex) {
            return findIndexInAxis(columnIndex, minColumnIndex, colIndexes, columnCount, floatColumnExtent);
        }

        private void expandCellSpan(BoxCell cell, Actor actor) {
            TemplateCellElement templateCellElement = cell.getBeFrom().get_ce_from();
            int rowSpan = templateCellElement.getRowSpan();
            int columnSpan = templateCellElement.getColumnSpan();
            int startR = rowIndexes[cell.getRow()];// 算上行索引
            int endR = startR + rowSpan - 1;
            int startC = colIndexes[cell.getColumn()];// 算上列索引
            int endC = startC + columnSpan - 1;
            byte extend = templateCellElement.getCellExpandAttr().getExtendable();
            // 纵向扩展
            if (CellExpandAttr.verticalExtendable(extend)) {
                rowSpan = ROW_HELPER.fillSpanCells(cell, this, startR, endR);
            }
            // 横向扩展
            if (CellExpandAttr.horizontalExtendable(extend)) {
                columnSpan = COLUMN_HELPER.fillSpanCells(cell, this, startC, endC);
            }
            cell.setColumnSpan(columnSpan);
            cell.setRowSpan(rowSpan);
            // 将单元格放到它占据的位置。
            for (int rSpan = 1; rSpan < rowSpan; rSpan++) {
                for (int cSpan = 1; cSpan < columnSpan; cSpan++) {
                    cells[rSpan + cell.getRow()][cSpan + cell.getColumn()] = cell;
                }
            }
            cell.setStyle(templateCellElement.getStyle());
            // 复制可选属性.
            if (templateCellElement instanceof AbstractCellElement) {
                copyOptionalAttributes((AbstractCellElement) templateCellElement, cell, actor);
            }
            getOperator().box2CellElement(cell, actor, exTool);
        }

        private void copyOptionalAttributes(AbstractCellElement abstractCellElement, BoxCell cell, Actor actor) {
            OptionalAttribute optionalAttribute = abstractCellElement.getOptionalAttributes();
            if (optionalAttribute == SharedOptionalAttribute.EMPTY_ATTR) {
                return;
            }
            try {
                optionalAttribute = actor.cloneOptionalAttribute(optionalAttribute);
                // clone 完成, 然后通过 OptionalAttribute 取出来各个选项.
                CellElementAttribute hyperCellAttr = actor.createHyperCellAttr();
                CellElementAttribute cellGUIAttr = actor.createCellGUIAttr();
                CellElementAttribute widgetAttr = actor.createWidgetAttr();
                if (widgetAttr != null) {
                    Widget attr = (Widget) optionalAttribute.get(widgetAttr);
                    if (attr != null) {
                        optionalAttribute = copyOptionalAttribute(optionalAttribute);
                        optionalAttribute.put(widgetAttr, attr.clone());
                    }
                }

                // 计算超链列表
                NameJavaScriptGroup nameJavaScriptGroup = (NameJavaScriptGroup) optionalAttribute.get(hyperCellAttr);
                if (nameJavaScriptGroup != null) {
                    optionalAttribute = copyOptionalAttribute(optionalAttribute);
                    NameJavaScriptGroup clonedGroup = (NameJavaScriptGroup) nameJavaScriptGroup.clone();
                    clonedGroup.analyzeCorrelative(calculator, exTool, ColumnRow.valueOf(cell.getColumn(), cell.getRow()));
                    optionalAttribute.put(hyperCellAttr, clonedGroup);
                }

                // tooltips && fileName
                CellGUIAttr attr = (CellGUIAttr) optionalAttribute.get(cellGUIAttr);
                if (hasTooltipOrFileName(attr)) {
                    optionalAttribute = copyOptionalAttribute(optionalAttribute);
                    CellGUIAttr clonedAttr = (CellGUIAttr) attr.clone();
                    if (StringUtils.isNotEmpty(clonedAttr.getTooltipText())) {
                        String tooltip = TemplateUtils.renderTpl(calculator, clonedAttr.getTooltipText());
                        clonedAttr.setTooltipText(tooltip);
                    }
                    optionalAttribute.put(cellGUIAttr, clonedAttr);
                }
                ((AbstractCellElement) cell).setOptionalAttributes(optionalAttribute);
            } catch (CloneNotSupportedException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }

        private boolean hasTooltipOrFileName(CellGUIAttr guiAttr) {
            return guiAttr != null && (StringUtils.isNotEmpty(guiAttr.getTooltipText()) || StringUtils.isNotEmpty(guiAttr.getFileName()));
        }
    }

}
