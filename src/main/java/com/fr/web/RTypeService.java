/*
 * Prepares the loading page for a report. dealWithLoading gathers the panel type, sheet list,
 * parameter panel settings, browser background, main script and fit settings into one map and
 * renders the loading template into the writer. config4ParameterPanel uses isNeedPara and
 * isSupportPara to decide whether the client must build the parameter panel, and executeSheetName
 * adds one tab entry per sheet.
 */
package com.fr.web;

import com.fr.base.BaseUtils;
import com.fr.base.CustomConfig;
import com.fr.base.TemplateUtils;
import com.fr.base.Utils;
import com.fr.base.parameter.ParameterUI;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.license.function.VT4FR;
import com.fr.log.FineLoggerFactory;
import com.fr.main.FineBook;
import com.fr.main.parameter.ReportParameterAttr;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.core.ReportUtils;
import com.fr.report.fit.FitUtil;
import com.fr.report.stable.fun.Actor;
import com.fr.stable.ArrayUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.CalculatorProviderContext;
import com.fr.stable.web.Repository;
import com.fr.web.core.ReportSession;
import com.fr.web.core.ReportSessionIDInfor;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public abstract class RTypeService {
	/**
	 * Map key under which the fit configuration string reaches the template.
	 */
	private static final String FIT_CONFIG = "__fitConfig__";
    static {
        checkLicense();
    }
    /**
     * rtype_loading.html进行模板适应过程
     *
     * @param repository 仓库
     * @param out        输出流对象
     * @param actor      报表
     * @param isAnalysis 是否填报
     * @throws Exception
     */
    public static void dealWithLoading(Repository repository, PrintWriter out, Actor actor,
                                       boolean isAnalysis) throws Exception {
        // The session behind the repository must be a ReportSessionIDInfor; any other type fails
        // here with ClassCastException.
        FineBook contextBook = ((ReportSessionIDInfor)RepositoryHelper.getSessionIDInfor(repository)).getContextBook();
        JSONObject browserbg = BaseHTMLWriterUtils.jsonBackground(ReportUtils.getBrowserBackgroundFromWorkBook(
                contextBook), repository);
        int reportIndex;
        Map parameterMap = new HashMap();
        String rtype = actor.panelType();
        JSONArray sheets = actor.processMultipleSheet(repository);
        parameterMap.put("sessionID", repository.getSessionID());
        parameterMap.put("rtype", rtype);
        parameterMap.put("sheets", sheets);
        // This is an empty object whenever the front end does not need to draw a parameter panel.
        parameterMap.put("param", config4ParameterPanel(repository, isAnalysis));
        parameterMap.put("browserbg", browserbg);
        parameterMap.put("rtype_js", BaseUtils.readResourceAsString(actor.mainJavaScriptPath()));
        parameterMap.put("__fit__", isFitInBrowser(contextBook));
        parameterMap.put("__dataTransType__", CustomConfig.getInstance().getDataTransType());
        dealWithFitConfig(parameterMap, contextBook);
        // A negative index means there is no single current sheet, so neither of these keys
        // reaches the template.
        if ((reportIndex = actor.calculateCurrentSheetIndex(repository)) >= 0) {
            parameterMap.put("__singlesheet__", true);
            parameterMap.put("reportIndex", reportIndex);
        }
        TemplateUtils.dealWithTemplate("/com/fr/web/core/tpl/loading.tpl", out, parameterMap);
        // The writer is flushed and closed here, so the caller must not write to it after this
        // returns.
        out.flush();
        out.close();
    }
    
    private static void dealWithFitConfig(Map<String, Object> parameterMap, FineBook fineBook) {
        parameterMap.put(FIT_CONFIG, FitUtil.getFitConfig(fineBook.getReportFitAttr()).toString());
    }
    
    private static boolean isFitInBrowser(FineBook fineBook) {
        return FitUtil.isCptFitInBrowser(fineBook.getReportFitAttr());
    }
    
    public static void executeSheetName(Repository repository, String sheetName, JSONArray sheets, int index) {
        try {
            // A null name adds no tab at all.
            if (sheetName == null) {
                return;
            }
            CalculatorProvider calculator = repository.getCalculator();
            // A name starting with "=" is a formula: it is evaluated with the repository
            // calculator and the result is converted to a string, so the tab shows the computed
            // value.
            if (sheetName.startsWith("=")) {
                Object value = calculator.eval(sheetName);
                sheetName = Utils.objectToString(CalculatorProviderContext.getValueConverter().result2Value(value));
            }
            JSONObject sheet = new JSONObject();
            // The id joins name and index; for example "Sales" at index 2 gives "Sales2", which
            // keeps ids distinct when sheets at different positions share a name.
            sheets.put(sheet.put("id", sheetName + index)
                    .put("lazyload", true)
                    .put("closable", true)
                    .put("title", sheetName));
        } catch (Exception e) {
            // Any failure, including one in formula evaluation, is only logged, and the sheet gets
            // no tab.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 是否无需在前端配置参数面板
     *
     * @param attr 参数面板属性
     * @param parameterUI 参数界面
     * @return 不支持参数面板、不显示参数面板或者没有参数界面时返回true
     */
    public static boolean isSupportPara(ReportParameterAttr attr, ParameterUI parameterUI) {
        // True means the client need not configure the panel: the parameter interface is
        // unsupported, the window is hidden, or, below, there is no parameter UI.
        if (! VT4FR.ParameterInterface.isSupport() || ! attr.isShowWindow()) {
            return true;
        }

        return parameterUI == null;
    }

    public static boolean isNeedPara(boolean isAnalysis, ReportParameterAttr attr) {
        // True, which yields an empty config, for non-analysis requests or when there are no
        // parameter attributes; this also guarantees attr is non-null after the caller's check.
        return !isAnalysis || attr == null;
    }

    public static JSONObject config4ParameterPanel(Repository repository, boolean isAnalysis) throws JSONException {
        ReportSession reportSession = (ReportSession)RepositoryHelper.getSessionIDInfor(repository);
        // A missing workbook definition leaves attr null, and isNeedPara turns that into an empty
        // config.
        ReportParameterAttr attr = reportSession.getWorkBookDefine() == null ? null
                : reportSession.getWorkBookDefine().getReportParameterAttr();
        if (isNeedPara(isAnalysis, attr)) {
            return new JSONObject();
        }

        ParameterUI parameterUI = attr.getParameterUI();

        if (isSupportPara(attr, parameterUI)) {//服务端已经渲染参数面板或者没有参数面板
            return new JSONObject();
        }

        JSONObject jo = new JSONObject();
        jo.put("showType", attr.getWindowPosition());
        jo.put("alignLocation", attr.getAlign());
        // The window title is sent only for position 0.
        if (attr.getWindowPosition() == 0){
            jo.put("paramWindowTitle", attr.getParameterWindowTitle());
        }
        jo.put("delay", attr.isDelayPlaying());
        jo.put("parambg", BaseHTMLWriterUtils.jsonBackground(attr.getBackground(), repository));
        jo.put("useParamsTemplate", attr.isUseParamsTemplate());
        // The parameter UI receives these settings and returns the final JSON, so its result, not
        // jo itself, is what the client gets.
        return parameterUI.executedFormJS(repository, jo);
    }
    
    /**
     * This is the same license check as in the other classes; a failure blocks every static helper
     * here.
     */
    private static void checkLicense() {
    	License lc = FRCoreContext.getLicense();
    	if(lc == null) {
    		throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
    	}
		Method[] methods = lc.getClass().getMethods();
		String[] exclude = new String[] {"signature", "deadline", "companyName", "projectName",
				"templateEncryptionKey"};
    	for(Method method : methods) {
    		String name = method.getName();
			if(!name.equals("getJSONObject")) {
				if(!name.startsWith("is") && !name.startsWith("get") && !name.startsWith("max") &&
						!ArrayUtils.contains(exclude, name)) {
					continue;
				}
				if(!Modifier.isNative(method.getModifiers())) {
	    			throw new RuntimeException("Illegal license object " + lc.getClass().getName() + ".");
	    		}
			}
    	}
    }
}
