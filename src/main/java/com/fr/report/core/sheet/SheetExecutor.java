/*
 * Base for calculating one sheet. It holds the calculator, the sheet's parameters wrapped as a
 * CalculatorMap, and a cache of live data models keyed by table data name. Name lookups resolve
 * formula names through dealWithDsName and then reuse cached models, or run a fresh execution with
 * extra parameters. releaseTableData frees all cached models. The expansion and chart hooks return
 * null or empty defaults for subclasses to override, and class loading runs a license check.
 */
package com.fr.report.core.sheet;

import com.fr.stable.script.CRAddress;
import com.fr.base.DataModelCreator;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.calculate.SuperExecutor;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.data.api.DataModelAssist;
import com.fr.data.impl.DBTableData;
import com.fr.general.FArray;
import com.fr.general.data.DataModel;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.block.ResultBlock;
import com.fr.report.cellcase.SheetExecutorCellCase;
import com.fr.report.report.ResultECReport;
import com.fr.report.stable.fun.Actor;
import com.fr.report.stable.fun.SpecificOperator;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;
import com.fr.stable.ArrayUtils;
import com.fr.stable.OperatorFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.UtilEvalError;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 表格运算器
 */
public abstract class SheetExecutor implements DataModelCreator, SuperExecutor, Serializable {

    /**
     * Must be set before any table data lookup, because dealWithDsName and the name2ResultSet
     * methods all evaluate through it.
     */
    public Calculator calculator;

    protected CalculatorMap parameterMap;

    /**
     * ConcurrentHashMap refuses null keys and values. Entries stay until releaseTableData.
     */
    protected Map<String, DataModel> liveDataModelMap = new ConcurrentHashMap<String, DataModel>();

    protected SpecificOperator operator;

    public SheetExecutor(Map<String, Object> parameterMap) {
        this.parameterMap = CalculatorMap.create(parameterMap);
    }

    /**
     * name to result set
     *
     * @param tableDataName 数据集名称
     * @return 数据集对应的 dataModel
     */
    public DataModel __us_name2ResultSet(String tableDataName) {
        // Slot 1 is non-null only when a formula name evaluated to null; the empty model is then
        // returned without any lookup. Otherwise the resolved name from slot 0 goes through the
        // shared cache.
        Object[] datas = dealWithDsName(tableDataName);
        if (datas[1] != null) {
            return (DataModel) datas[1];
        }
        return __s_name2ResultSet((String) datas[0]);
    }

    public DataModel __s_name2ResultSet(String tableDataName) {
        return SynchronizedLiveDataModelUtils.getLiveDataModel(liveDataModelMap, calculator, tableDataName);
    }

    /**
     * @param tableDataName    数据集名称
     * @param linkedParameters 执行数据集时使用的参数
     * @return 数据集对应的 dataModel
     */
    protected DataModel __us_name2New_ResultSet(String tableDataName, Map linkedParameters) {
        // 先处理tableDataName
        Object[] o = dealWithDsName(tableDataName);
        if (o[1] != null) {
            return (DataModel) o[1];
        }
        tableDataName = (String) o[0];

        DataModel res = null;
        // 处理LinkedMap.
        ParameterMapNameSpace pmns = ParameterMapNameSpace.create(linkedParameters);

        calculator.pushNameSpace(pmns);
        try {
            res = DataModelAssist.executeLiveDataModel(calculator, tableDataName);
        } finally {
            calculator.removeNameSpace(pmns);
        }
        return res;
    }

    public Object[] dealWithDsName(String tableDataName) {
        Object[] os = new Object[2];
        // For a formula name the first character is dropped before evaluation. If the rest
        // evaluates to the string "sales", the lookup then proceeds with "sales".
        if (StableUtils.canBeFormula(tableDataName)) {
            try {
                Object ta = calculator.evalValue(tableDataName.substring(1));
                if (ta == null) {
                    os[1] = DataModel.EMPTY_DATAMODEL;
                } else {
                    tableDataName = ta.toString();
                }
            } catch (UtilEvalError pee) {
                String msg = "error happens at resovle TableData" + "\nformula expression is " + tableDataName + "\nerror message is " + pee.getMessage();
                FineLoggerFactory.getLogger().error(msg, pee);
            }
        }
        os[0] = tableDataName;
        return os;
    }

    /**
     * A failure while releasing one model is logged so the remaining models are still released.
     * The map is then cleared, and SynchronizedLiveDataModelUtils is handed null.
     */
    public void releaseTableData() {
        for (Object key : liveDataModelMap.keySet()) {
            DataModel dataModel = liveDataModelMap.get(key);
            if (dataModel != null) {
                try {
                    dataModel.release();
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
        liveDataModelMap.clear();
        SynchronizedLiveDataModelUtils.put(null);
    }

    /*
     * 这个函数什么都不做
     */
    public void releaseWithoutTableData(boolean flag) {
    }


    public DataModel createDBDataModel(DBTableData dbTD, String name) {
        return SynchronizedLiveDataModelUtils.createDefaultDBDataModel(dbTD, name);
    }

    public Calculator getCurrentCalculator() {
        return null;
    }

    /**
     * The default just returns the current time, which callers pass on as startTime to
     * execute4Poly and the other execute4 methods.
     */
    public long execute4Expand(Actor exeType) {
        return System.currentTimeMillis();
    }

    /**
     * @return the 1-based index of the result at the address among its group's results, or null
     * where the executor has no cells
     */
    protected Object resolveCRAddress(CRAddress crAddress) {
        return null;
    }

    public ResultBlock execute4Poly(Actor exeType, long startTime) {
        return null;
    }

    protected ResultECReport execute4ECReport(Actor exeType, long startTime) {
        return null;
    }

    public ResultECReport execute4FormElementCase(Actor exeType, long startTime) {
        return null;
    }

    @Override
    public BoxCEProvider[] collectAndSortAsBoxArray(FArray array, boolean growable) {
        return new BoxCEProvider[0];
    }

    @Override
    public boolean checkAllBoxCE(FArray disPlayNames) {
        return false;
    }

    @Override
    public Object dealChartValueFormula(Object con) {
        return null;
    }

    @Override
    public Object[][] boxCE2Array2D(FArray valueList) {
        return new Object[0][];
    }

    @Override
    public Object[][] boxCE2Array2D4List(BoxCEProvider[] categories, BoxCEProvider[] values, BoxCEProvider[] assistCategories, BoxCEProvider[] assistValues, BoxCEProvider[] otherValues, List colsCE, List rowsCE, List dataCE) {
        return new Object[0][];
    }

    @Override
    public Object[][] boxCE2Array2D(BoxCEProvider[] categories, BoxCEProvider[] values, BoxCEProvider[] assistAttr) {
        return new Object[0][];
    }

    public void iterateFamilyMembers(BoxCEProvider boxCE, FamilyMemberAction action) {

    }

    /**
     * 获取格子集合
     */
    public SheetExecutorCellCase getBoxCase() {
        return null;
    }

    /**
     * Only the first non-null Actor builds the operator; later calls leave it unchanged.
     */
    protected void setOperator(Actor type) {
        if ((type != null)
                && (operator == null)) {
            operator = type.buildOperator(calculator);
        }
    }

    /**
     * Falls back to the factory operator for this calculator when setOperator has not built one,
     * and keeps it from then on.
     */
    protected SpecificOperator getOperator() {
        if (operator == null) {
            operator = OperatorFactory.generate(calculator);
        }
        return operator;
    }

    static {
        verifyLicense();
    }

    /**
     * Runs at class initialization. It throws on a missing license, or when a public is*, get* or
     * max* method, or a wildcards name other than getJSONObject, is not native.
     */
    private static void verifyLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }


        Class<? extends License> cls = license.getClass();

        Method[] methods = cls.getMethods();


        String[] wildcards = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for (Method method : methods) {
            String methodName = method.getName();
            if (!methodName.equals("getJSONObject")) {
                if (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(wildcards, methodName)) {
                    if (!Modifier.isNative(method.getModifiers()))
                        throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }

}
