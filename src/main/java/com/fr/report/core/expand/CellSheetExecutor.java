package com.fr.report.core.expand;

import com.fr.base.BaseFormula;
import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.data.TableDataSource;
import com.fr.data.impl.RowsDataModel;
import com.fr.data.util.function.CurrentContextDataSetFunction;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.interruption.WriteRelationMapDetectCount;
import com.fr.log.FineLoggerFactory;
import com.fr.performance.anno.Monitor;
import com.fr.plugin.ExtraClassManager;
import com.fr.privilege.finegrain.WorkSheetPrivilegeControl;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.report.BEBSingleRowJobProvider;
import com.fr.report.ReportHelper;
import com.fr.report.block.ResultBlock;
import com.fr.report.cell.CellHelper;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cellcase.CellElementCaseHelper;
import com.fr.report.core.ReportLocatedError;
import com.fr.report.core.SheetUtils;
import com.fr.report.core.block.BlockSequenceExecutor;
import com.fr.report.core.expand.elementcase.FormSequenceExecutor;
import com.fr.report.core.reserve.ExecuteParameterMapNameSpace;
import com.fr.report.core.sheet.SheetExecutor;
import com.fr.report.core.sheet.SheetSequenceExecutor;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.poly.PolyECBlock;
import com.fr.report.report.Report;
import com.fr.report.report.ResultECReport;
import com.fr.report.report.TemplateReport;
import com.fr.report.stable.fun.Actor;
import com.fr.report.stable.fun.SpecificOperator;
import com.fr.report.util.PrivilegeHelper;
import com.fr.report.worksheet.AbstractResECWorkSheet;
import com.fr.report.worksheet.FormElementCase;
import com.fr.report.worksheet.WorkSheet;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.Primitive;
import com.fr.stable.collections.map.LongMap;
import com.fr.stable.fun.DataSourcePoolProcessor;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.ExTool;
import com.fr.util.ParameterApplyHelper;
import com.fr.web.core.AccessContext;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Monitor(key = "se")
@EnableMetrics
public class CellSheetExecutor extends SheetExecutor{

	//以盒子提供者与单元格的引用相等作为键
	private class CellKey{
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
	        // Keys match only when both parts are the very same instances. hashCode stays
	        // consistent with this because identical references always hash alike; a null part
	        // hashes as 0.
	        return boxProvider == d.boxProvider && cellElement == d.cellElement;
		}

		@Override
	    public int hashCode() {
	        return 31 * (boxProvider != null ? boxProvider.hashCode() : 0) +
	            (cellElement != null ? cellElement.hashCode() : 0);
	    }
	}

    private static final String SE_TYPE_NAME = "SE";
    private TemplateReport report;
    private TemplateElementCase elementCase;
    private int rowCount;//行数
    private int columnCount;//列数
    private int floatRowExtent;//float元素形成的Extent
    private int floatColumnExtent;//float元素形成的Extent
    private int metricCount = 0;

    private GenealogyNode[][] genealogy;

    private BoxSlot[][] boxGrid;

    private boolean[][] calculatedFlags;

    private BoxCellGrid boxCellGrid;

    private Set<ColumnRow> cellRefs = new HashSet<>();
    private static boolean initialized;

    private BoxFactory boxFactory;
    private SheetSequenceExecutor sheetSequence;
    private BlockSequenceExecutor blockSequence;
    private FormSequenceExecutor formSequenceExecutor;
    private LongMap longCache = new LongMap();
    private WriteRelationMapDetectCount writeRelationMapCount = new WriteRelationMapDetectCount();
    private long calcStartTime = 0;//计算开始时间
    private SpecificOperator operator;
    private ExTool exTool = new SheetExTool(this);
    private static final CalculatorKey CURRENT_EXECUTOR_KEY;//CurrentExecutor对应的key
    public static final CalculatorKey PE_CC_LIST;
    private static final CalculatorKey BE_CC_SET_KEY;
    public static final CalculatorKey BE_CC_ROWS_MAP;

    //行方向的主导辅助
    final DirectionHelper ROW_HELPER = new DirectionHelper(CellHelper.ROW_LEAD_Helper, CellElementCaseHelper.ROW_LEAD_HELPER,
            ExpandLeadHelper.ROW_LEAD_HELPER, BoxLeadHelper.ROW_LEAD_HELPER, true) {
    };
    //列方向的主导辅助
    private final DirectionHelper COLUMN_HELPER = new DirectionHelper(CellHelper.COL_LEAD_HELPER, CellElementCaseHelper.COL_LEAD_HELPER,
            ExpandLeadHelper.COL_LEAD_HELPER, BoxLeadHelper.COL_LEAD_HELPER, false) {
    };
    public RowSource xsource = new RowSource();
    public RowSource nsource = new RowSource() {
        @Override
        public int[] getSourceRows(DataModel model) {
            BoxElement current = CellSheetExecutor.this.current_cc_PE();
            // The precedence is fixed: a RowsDataModel on the calculator wins when it wraps this
            // exact model. Next comes the current BoxCell, then any other non-null current
            // element, which is cast to LinkedBoxElement. The inherited rows are used only when
            // there is no current element.
            if ((RowsDataModel) CellSheetExecutor.this.calculator.getAttribute(RowsDataModel.KEY) != null
                    && model == ((RowsDataModel) CellSheetExecutor.this.calculator.getAttribute(RowsDataModel.KEY)).getDataModel()) {
                return ((RowsDataModel) CellSheetExecutor.this.calculator.getAttribute(RowsDataModel.KEY)).getRows();
            }
            if (current instanceof BoxCell) {
                return CellSheetExecutor.cc_ce_source((BoxCell) current, model);
            }
            if (current != null) {
                return CellSheetExecutor.cc_be_source((LinkedBoxElement) current, model);
            }
            return super.getSourceRows(model);
        }
    };
    private Map<CellKey, List> cellListCache = new HashMap<>();

    static {
        // Static state is initialised before the calculator keys below are created, so it cannot
        // rely on them.
        initStaticState();
        initialized = true;
        CURRENT_EXECUTOR_KEY = CalculatorKey.createKey("CURRENT_SE");
        PE_CC_LIST = CalculatorKey.createKey("PE_CC_LIST");
        BE_CC_SET_KEY = CalculatorKey.createKey("BE_CC_SET");
        BE_CC_ROWS_MAP = CalculatorKey.createKey("BE_CC_ROWS_MAP");
    }
    
    public GenealogyNode[][] getGenealogy() {
		return genealogy;
	}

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

	void addWriteRelationMapCount(int count){
		this.writeRelationMapCount.addWriteRelationMapCount(count);
	}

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

	public CellSheetExecutor(WorkSheet elementCase, Map<String, Object> parameterMap) {
		// The sheet's own book serves as the data set source.
		this(elementCase, parameterMap, null);
	}
	
	protected CellSheetExecutor(WorkSheet elementCase, Map<String, Object> parameterMap, SheetSequenceExecutor sequence) {
        super(parameterMap);
		initCalculator(elementCase, parameterMap, elementCase.getBook());
		this.elementCase = elementCase;
		this.sheetSequence = sequence;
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
        super(parameterMap);
        initCalculator(null, parameterMap, tds);//FormElementCase没有对应的Report对象
        this.elementCase = elementCase;
        this.sheetSequence = sheetExecutor;
        calculator.setAttribute(ElementCase.KEY, elementCase);
        loadFormDataSets(elementCase, tds);
    }
    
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

    public CellSheetExecutor(TemplateReport report, PolyECBlock elementCase, Map<String, Object> parameterMap, BlockSequenceExecutor blockSequence) {
        super(parameterMap);

        initCalculator(report, parameterMap, report.getBook());
        this.elementCase = elementCase;
        this.blockSequence = blockSequence;
        calculator.setAttribute(ElementCase.KEY, elementCase);
        // A null block skips data set loading, but report must be non-null because its book is
        // read above.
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
        this.report = report;
        calculator = Calculator.createCalculator();//创建计算环境
        // Locale is applied only when "fr_locale" is supplied, and its value must be a String.
        if(parameters.containsKey("fr_locale")){
            calculator.set("__locale__", GeneralUtils.createLocale((String)parameters.get("fr_locale")));
        }
        calculator.setAttribute(Report.KEY, report);
        calculator.setAttribute(TableDataSource.KEY, tds);
        // Every attribute must be set on this fresh calculator; a previously created calculator is
        // replaced. The sheet name space is pushed before the parameter name space.
        calculator.setAttribute(CURRENT_EXECUTOR_KEY, this);//当前执行器
        calculator.setAttribute(BE_CC_SET_KEY, new LinkedList());
        calculator.setAttribute(PE_CC_LIST, new LinkedList());
        calculator.setAttribute(BE_CC_ROWS_MAP, new IdentityHashMap());
        calculator.setAttribute(CurrentContextDataSetFunction.CUR_DSNAME, new LinkedList());
        calculator.setAttribute(SynchronizedLiveDataModelUtils.CUR_LIVE_RS, liveDataModelMap);
        SheetNameSpace nameSpace = new SheetNameSpace(this);
        calculator.pushNameSpace(nameSpace);
        calculator.pushNameSpace(ExecuteParameterMapNameSpace.create(parameters));//参数名称空间
        try{
        	// This property is JVM-wide, so every later object sort in the process uses the legacy
        	// merge sort, not just this executor's. Any Throwable from setting it, such as a
        	// security refusal, is swallowed and calculation goes on.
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
        loadDataSets(block.getCellTableDataSet(), null);
    }
    
    /**
     * 如果有外部并发加载实现，提前进行加载
     * @param cellDataSetNames
     * @param tds
     */
    private void loadDataSets(Set<String> cellDataSetNames, TableDataSource tds){
    	DataSourcePoolProcessor processor = (DataSourcePoolProcessor)ExtraClassManager.getInstance().getSingle("DataSourcePoolProcessor");
    	if (processor != null) {
	        // Parameters are stored as thread-saved parameters before the parallel load starts, so
	        // they are in place when it runs. Nothing is loaded here when no
	        // DataSourcePoolProcessor is registered.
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
        try {
            return execute4ECReport(actor, execute4Expand(actor));
        } finally {
            // Table data is released even when expansion or report building throws.
            releaseTableData();
        }
    }
    
    //计算参数中尚未求值的公式
	private void evalParameterFormulas() {
		try{
			if(parameterMap != null){
				for(Map.Entry par_entry : (Set<Map.Entry>) (Set) parameterMap.entrySet()){
					Object par_value = par_entry.getValue();
					if(ParameterApplyHelper.checkFormulaUnresolved(par_value)){//目前是Formula
						BaseFormula valueFormula = (BaseFormula)par_value;
						Object evalResult = calculator.evalValue(valueFormula);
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
        try {
        	AccessContext.getExecutionRequest().inc();
			setOperator(actor);
            long s = System.currentTimeMillis();
            executeSheet(actor);
            return s;
        } finally {
        	// The request counter is decremented and parameter formulas are evaluated even when
        	// executeSheet throws.
        	AccessContext.getExecutionRequest().dec();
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
        try {
            setOperator(actor);
        	return BoxCellGrid.transformBlock(boxCellGrid, (PolyECBlock)elementCase, actor);
        } finally {
            finishExecute(actor, s);
        }
    }

    public void execute4SimpleCal(Actor actor, BEBSingleRowJobProvider provider) throws Exception {
    	this.beginCalculation(actor);
        
        try {
	        // Walks from the top-left slot, and the width of the first grid row sets how many
	        // values each job gets. The same values array is refilled and passed on every doJob
	        // call, so a provider that keeps it must copy it.
	        forEachRowJob(this.boxGrid[0][0].getBoxElements(), this.boxGrid[0].length, provider, new Object[this.boxGrid[0].length]);
        } finally {
        	this.releaseTableData();
        	this.releaseWithoutTableData(false);
        }
    }

    private void forEachRowJob(List<LinkedBoxElement> bes, int itemCnt, BEBSingleRowJobProvider provider, Object[] values) throws Exception {
    	for (int i = 0, isize = bes.size(); i < isize; i ++) {
    		LinkedBoxElement leftBE = bes.get(i);
    		for (int e = 0, esize = leftBE.boxCells.size(); e < esize; e ++) {
    			BoxCell leftBC = leftBE.boxCells.get(e);
    			values[0] = cellValueOf(leftBC);
    			if (itemCnt == 1) {
    				// With one column, the first NULL value ends the whole walk, not just this
    				// cell.
    				if (values[0] == Primitive.NULL) {
    					return;
    				}
    				provider.doJob(values);
    			} else {
    				List bes4Deeper = leftBC.getLeftSonBes();
	    			if (bes4Deeper != null) {
						// A NULL leading value whose only child holds a single cell ends the whole
						// walk. Deeper levels never stop on NULL.
						if (values[0] == Primitive.NULL && bes4Deeper.size() == 1 && ((LinkedBoxElement) bes4Deeper.get(0)).boxCells.size() == 1) {
							return;
						}
	    				forEachRowJob(bes4Deeper, 1, itemCnt, provider, values);
	    			}
    			}
    		}
    	}
    }
    
    private void forEachRowJob(List bes, int deep, int itemCnt, BEBSingleRowJobProvider provider, Object[] values) throws Exception {
		for (int i = 0; i < bes.size(); i++) {
			LinkedBoxElement be = (LinkedBoxElement) bes.get(i);
			for (int dbi = 0, dsizei = be.boxCells.size(); dbi < dsizei; dbi++) {
				BoxCell bb = be.boxCells.get(dbi);
				values[deep] = cellValueOf(bb);
				
				// Slot "deep" is filled before recursing. With itemCnt 3, values[0] comes from the
				// left cell, values[1] at depth 1 and values[2] at depth 2, and then the job runs.
				if (itemCnt == deep + 1) {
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
    	// A formula contributes its last stored result, not the formula object.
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
        ResultECReport result;
        String[] roles;
        WorkSheetPrivilegeControl wpc;
        try {
            setOperator(actor);
            result = boxCellGrid.createResultReport((WorkSheet) elementCase, actor);
            roles = PrivilegeHelper.getRoleFromCalculator(calculator);
            wpc = ((WorkSheet)elementCase).getWorkSheetPrivilegeControl(); 
        } finally {
            // finishExecute runs before the focus and visibility checks. An invisible sheet still
            // has its result built but returns null.
            finishExecute(actor, s);
        }
        resolveFocus(wpc);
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
			
			AbstractResECWorkSheet form_result = actor.createResultECWorkSheet(this);//Actor决定由谁来返回
			try{
				((FormElementCase)elementCase).cloneWithoutCellCase(form_result);
			}
			catch(CloneNotSupportedException cloneex){
				// Wrapped so the method needs no checked exception; finishExecute still runs.
				throw new RuntimeException(cloneex);
			}
			
			result = boxCellGrid.prepareFormSheet(form_result, (FormElementCase)elementCase, actor);

		} finally {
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
        boxFactory = actor.createBoxFactory();
        // Default parents must be assigned before the genealogy is built. The genealogy must exist
        // before init_be_beb_2D, which iterates it. rowCount and columnCount must be set before
        // the float extent and flag arrays use them.
        SheetUtils.calculateDefaultParent(elementCase);//分配缺省的Parent
        List[] seqList = buildGenealogyAndCheckSheetExecuteSequence();
        List boxSequence = seqList[0];
        List bedSequence = seqList[1];
        rowCount = elementCase.getRowCount();
        columnCount = elementCase.getColumnCount();
        calcFloatElementExtent();
        init_be_beb_2D();
        calculatedFlags = new boolean[rowCount][columnCount];
        checkSequences(boxSequence, bedSequence);
        // eomm[0] drives per-cell calculation and eomm[1] is returned to the caller.
        boolean[] eomm = preCalculateFlags(actor);
        collectCells(bes, eomm[0], elementCase.cellIterator());
        return eomm[1];
    }
    
    //计算float元素的Extent
    @Monitor(key = "calculate-float-element")
    private void calcFloatElementExtent() {
    	Iterator it = elementCase.floatIterator();
    	while(it.hasNext()) {
    		FloatElement floatE = (FloatElement)it.next();
    		Point location = (Point)ReportHelper.calculateLastColumnAndRowOfFloatElement(elementCase, floatE)[0];
    		// The extent never falls below the grid size. For example, with 5 columns, a float
    		// ending at column index 7 gives 8. The fields only grow, because earlier values take
    		// part in the max.
    		floatColumnExtent = maxOf(floatColumnExtent, columnCount, location.x + 1);
    		floatRowExtent = maxOf(floatRowExtent, rowCount, location.y + 1);
    	}
    }
    
    private int maxOf(int ... values) {
    	// Starts at 0, so an empty or all-negative input yields 0.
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
    	if(sheetSequence != null){
    		// The sheet sequence checks the box sequence, while block and form sequences check the
    		// second list. Each executor may be absent.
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
    	int currentIndex = calculator.getAttributeAsInt(ReportLocatedError.CURRENT_SHEET_INDEX);
        while (cells.hasNext()) {
            TemplateCellElement tce = (TemplateCellElement) cells.next();
            // Every cell is calculated, but only cells with an expand order are collected.
            if (hasExpandOrder(tce)) {
                bes.add(tce);
            }
            calculateCellElement(tce, cellFlag, currentIndex);
        }
    }

    void init_be_beb_2D() {
    	// Sized from the element case at call time; the genealogy must already cover those
    	// dimensions.
    	boxGrid = new BoxSlot[elementCase.getRowCount()][elementCase.getColumnCount()];

    	GenealogyNode allBases[][] = genealogy;
        for (int r = 0, rsize = allBases.length; r < rsize; r++) {
            GenealogyNode rows[] = allBases[r];
            for (GenealogyNode genealogyNode:rows) {
                resolveCellResult(genealogyNode);
            }
        }
    }
    
    private void beginCalculation(Actor actor) {
    	// This executor stays registered after success. Only a RuntimeException clears the
    	// registration here, and the flag returned by prepareAndCalculate is ignored.
    	SynchronizedLiveDataModelUtils.put(this);
        try {
        	prepareAndCalculate(actor, new ArrayList(8));
        } catch (RuntimeException e) {
            SynchronizedLiveDataModelUtils.put(null);
            throw e;
        }
    }
}
