/*
 * Combines several child reportlets, listed in one reportlets string, into a single report. The
 * string is decoded and, if it uses the parenthesis form, rewritten into a JSON array. Each
 * entry's "reportlet" name is resolved through NormalReportletGenerator into a template workbook,
 * and the entry's own key/value map travels with it. createReport runs each child with the group
 * parameters merged under its own. The first successful template and the first successful result
 * become the containers that later children's sheets are appended to. The index map records which
 * child each template sheet came from, and the pair is returned wrapped in a workbook whose
 * execute hands back the result that was already computed.
 */
package com.fr.web.reportlet;

import com.fr.base.Parameter;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TableData;
import com.fr.common.annotations.Open;
import com.fr.general.GeneralUtils;
import com.fr.general.web.ParameterConstants;
import com.fr.io.attr.ReportExportAttr;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.json.revise.EmbedJsonUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.main.AbstractImportJsCssProvider;
import com.fr.main.TemplateWorkBook;
import com.fr.main.parameter.ReportParameterAttr;
import com.fr.main.workbook.AbstractResWorkBook;
import com.fr.main.workbook.AnalyWorkBook;
import com.fr.main.workbook.FormWorkBook;
import com.fr.main.workbook.PageWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.main.workbook.WriteWorkBook;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.fit.ReportFitAttr;
import com.fr.report.report.ECReport;
import com.fr.report.report.Report;
import com.fr.report.report.TemplateReport;
import com.fr.report.stable.fun.Actor;
import com.fr.report.worksheet.WorkSheet;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CodeUtils;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.WebletException;
import com.fr.web.attr.ReportWebAttr;
import com.fr.web.core.Reportlet;
import com.fr.web.request.MultiParamRequest;
import com.fr.web.request.ReportletRequest;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 组合报表reportlet
 */
@Open
public class GroupTemplateReportlet extends Reportlet {
    /**
     * One key:value pair of the parenthesis form: a run of characters with no braces or commas
     * that contains a colon.
     */
    private static final Pattern KEY_VALUE_PATTERN;
    /**
     * Raw reportlets string; getTplPath and setTplPath read and replace this same field.
     */
    private String reportletsInfo = null;
    /**
     * Actor handed to every child's execute; null when built by the three-argument constructor
     * unless setActor is called.
     */
    private Actor policy = null;
    /**
     * Group-wide parameters: installed as the thread namespace, and merged under each child's own
     * map before it executes.
     */
    private Map<String, Object> parameter4Execute = null;
    /**
     * Passed to setCumulatePageNumber on the first result, and only when that result is an
     * AbstractResWorkBook.
     */
    private boolean cutePageNumber = true;
    // sheet index跟模板名的对照表
    private Map<Integer, String> sheetIndexAndTemlateNameMap;

    static {
        // Runs once, when the class initializes; if it throws, class initialization fails and no
        // instance can be built.
        checkLicense();
        KEY_VALUE_PATTERN = Pattern.compile("[^{,}]*:[^{,}]*");
    }

    public GroupTemplateReportlet(String reportletsInfo, Actor policy, Map<String, Object> parameter4Execute, boolean cutePageNumber) {
        this.reportletsInfo = reportletsInfo;
        this.policy = policy;
        this.parameter4Execute = parameter4Execute;
        this.cutePageNumber = cutePageNumber;
    }

    public GroupTemplateReportlet(String reportletsInfo, Map<String, Object> parameter4Execute, boolean cutePageNumber) {
        this(reportletsInfo, null, parameter4Execute, cutePageNumber);
    }

    public String getChildTplNameBySheetIndex(int sheetIndex) {
        // Returns "" until createReport has run; after that, an index with no entry returns null
        // from Map.get rather than "". Indexes count template sheets from 0 across all children in
        // order.
        return sheetIndexAndTemlateNameMap == null ? "" : sheetIndexAndTemlateNameMap.get(sheetIndex);
    }

    /**
     * 根据reportlets参数生成各个子模板
     *
     * @param reportletsInfo     reportlets参数
     * @param reportletNames     类名或CPT路径
     * @param templateWorkBooks  根据报表路径得到的工作薄
     * @param parameterMaps      每一个模板携带的参数
     * @param reportletSessionId 请求
     */
    public static void createReportsFromReportlets(String reportletsInfo, List<String> reportletNames,
                                                   List<TemplateWorkBook> templateWorkBooks,
                                                   List<Map<String, Object>> parameterMaps,
                                                   ReportletRequest reportletSessionId) {
        // The three output lists are cleared first, so that position i in each of them describes
        // the same child.
        reportletNames.clear();
        templateWorkBooks.clear();
        parameterMaps.clear();
        if (reportletsInfo == null) {
            return;
        }
        String info = transferReportletsInfo(reportletsInfo);
        FineLoggerFactory.getLogger().info("reportletsInfo:" + info);
        if (info == null) {
            return;
        }
        // Entries are added only by createFromReportlets, and only together, so the lists stay
        // index-aligned.
        createFromReportlets(info, reportletNames, templateWorkBooks, parameterMaps, reportletSessionId);
    }

    /**
     * 正式生成
     *
     * @param info     JSON格式的reportlets
     * @param session  类名或CPT路径
     * @param nodeMins 生成的工作薄
     * @param nodeVars 每一个模板携带的参数
     * @param request  请求
     */
    private static void createFromReportlets(String info, List<String> session, List<TemplateWorkBook> nodeMins, List<Map<String, Object>> nodeVars, ReportletRequest request) {
        try {
            // A parse failure here, or a non-object element found by getJSONObject mid-loop, ends
            // the whole loop in the outer catch; children already added are kept.
            JSONArray jsonArray = new JSONArray(info);
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject jasonObj = jsonArray.getJSONObject(i);
                Iterator iterator = jasonObj.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object temp = jasonObj.get(key);
                    // String values go through CodeUtils.decodeText; numbers, booleans and nested
                    // JSON values are stored unchanged.
                    map.put(key, temp instanceof String ? CodeUtils.decodeText(String.valueOf(temp)) : temp);
                }
                String reportletName = GeneralUtils.objectToString(map.get("reportlet"));
                // An entry whose name comes back null is skipped and leaves no slot in any list.
                if (reportletName == null) {
                    continue;
                }
                try {
                    // generate returns null for an unknown or non-Reportlet class name, and the
                    // call below then throws. That failure, like any error while creating the
                    // report, is caught, logged and skips only this entry.
                    Reportlet reportlet = NormalReportletGenerator.getInstance().generate(reportletName);
                    // The child creates its report from a request that combines the incoming
                    // request with this entry's map.
                    TemplateWorkBook templateWorkBook = reportlet.createReport(MultiParamRequest.getInstance(request, map));
                    session.add(reportletName);
                    nodeMins.add(templateWorkBook);
                    nodeVars.add(map);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        } catch (JSONException e) {
            //reportlets参数格式有问题
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static String transferReportletsInfo(String reportletsInfo) {
        try {
            // If decoding throws, the string is kept exactly as given, untrimmed.
            reportletsInfo = CodeUtils.cjkDecode(reportletsInfo.trim());
        } catch (Exception ignore) {

        }
        String info = null;
        // Only input starting with '(' is rewritten; anything else is passed on as JSON text. An
        // empty string is passed on too, and parsing it later fails inside createFromReportlets'
        // JSON catch.
        if (reportletsInfo.length() > 0 && reportletsInfo.charAt(0) == '(') {
            //transfer to JSON String
            info = transferToJSONString(reportletsInfo);
        } else {
            info = reportletsInfo;
        }
        return info;
    }

    /**
     * Converts the parenthesis form, e.g. ({reportlet:a.cpt,id:3},{reportlet:b.cpt}), into
     * bracketed JSON array text by running each value through EmbedJsonUtils.quote.
     */
    public static String transferToJSONString(String reportletsInfo) {
        if (reportletsInfo == null) {
            return null;
        }
        reportletsInfo = reportletsInfo.trim();
        if (reportletsInfo.length() <= 0) {
            return null;
        }
        // Removes the first and last characters, which are taken to be the outer parentheses
        // whatever they are; a single-character input leaves an empty body.
        reportletsInfo = reportletsInfo.substring(1, reportletsInfo.length() - 1);
        StringBuffer sb = new StringBuffer("[");
        Matcher matcher = KEY_VALUE_PATTERN.matcher(reportletsInfo);
        int lastPos = 0;
        int jsonStartPos = 0;
        // Trace for the inner text {reportlet:a.cpt,id:3}. The first match is "reportlet:a.cpt",
        // and the "{" before it is copied unchanged. The second match is "id:3", with the ","
        // before it copied. Each value goes through quote, so id's 3 is handled as a string, just
        // like a.cpt. Keys are left as written.
        while (matcher.find()) {
            String temp = reportletsInfo.substring(lastPos, matcher.start());
            if (temp.length() > 0) {
                sb.append(temp);
            }
            lastPos = matcher.end();

            String pair = matcher.group();
            String[] elements = pair.split(":");
            // A pair without exactly two parts is copied unquoted. For example, "time:10:30"
            // splits into three parts, and "a:" splits into one because split drops trailing empty
            // strings.
            if (elements.length != 2) {
                sb.append(pair);
                continue;
            }
            String value = elements[1];
            sb.append(elements[0]).append(':').append(EmbedJsonUtils.quote(value));
        }
        // Copies whatever follows the last pair, usually the closing "}", before closing the
        // array.
        sb.append(reportletsInfo.substring(lastPos, reportletsInfo.length()));
        sb.append(']');
        return sb.toString();
    }

    /**
     * 设置模板路径
     *
     * @param tplPath 模板路径
     */
    @Override
    public void setTplPath(String tplPath) {
        this.reportletsInfo = tplPath;
    }

    @Override
    public String getTplPath() {
        return reportletsInfo;
    }

    /**
     * 设置需要填充的参数Map
     *
     * @param parameterMap 参数Map
     */
    @Override
    public void setParameterMap(Map<String, Object> parameterMap) {
        // Replaces the group-wide parameters; the new map is used from the next createReport call
        // on.
        this.parameter4Execute = parameterMap;
    }

    /**
     * 获取执行报表用的actor
     *
     * @return the actor
     */
    public Actor getActor() {
        return policy;
    }

    /**
     * 设置执行报表用的actor
     *
     * @param actor
     */
    public void setActor(Actor actor) {
        this.policy = actor;
    }

    /**
     * 执行模板文件，生成最终结果
     *
     * @return 执行报表结果
     */
    @Override
    public TemplateWorkBook createReport(ReportletRequest reportletRequest) throws WebletException {

        List<TemplateWorkBook> workBooks = new ArrayList<TemplateWorkBook>();
        List<Map<String, Object>> nodeVars = new ArrayList<Map<String, Object>>();
        List<String> tplPaths = new ArrayList<String>();
        // A fresh map on every call, so getChildTplNameBySheetIndex always reflects the latest
        // createReport.
        sheetIndexAndTemlateNameMap = new HashMap<Integer, String>();
        createReportsFromReportlets(reportletsInfo, tplPaths, workBooks, nodeVars, reportletRequest);
        
        /**
         * 组合实际上都是一个NameSapce同时传给公式,避免名字冲突，这里加上参数'_'用来区分这一组NameSpace
         */
        Calculator.putThreadSavedNameSpace(ParameterMapNameSpace.create(parameter4Execute));
        TemplateWorkBook base = null;
        ResultWorkBook result = null;
        TemplateReport tplReport = null;
        for (int i = 0; i < workBooks.size(); i++) {
            ResultWorkBook ret = null;
            TemplateWorkBook workBook = workBooks.get(i);
            String workBookName = tplPaths.get(i);
            Map<String, Object> original = (nodeVars.size() > i) ? nodeVars.get(i) : null;
            // The merge gives a new map per child in which the child's own values override group
            // values for the same key.
            Map<String, Object> var = getParameterMap4Execute(original);
            // Put after merging, so it replaces any "_" supplied by either map; each child gets a
            // different random value.
            var.put("_", UUID.randomUUID().toString());
            //setTemplateName
            Calculator.setThreadSavedParameter("ReportLocatedError_WorkbookName", workBookName);
            ret = this.executeWorkBookInGroup(workBook, var);
            // A child whose execute returns null contributes nothing: no template sheets are
            // appended and no index entries are made for it.
            if (ret != null) {
                if (base != null) {
                    // 记录每个sheet对应的模板名
                    int sheetCount = workBook.getReportCount();
                    // Read once, before appending, so the offsets stay fixed. For example, with a
                    // base of 2 sheets and a child of 3, the child's sheets are recorded as 2, 3
                    // and 4.
                    int baseSheetCount = base.getReportCount();
                    for (int sheetIndex = 0; sheetIndex < sheetCount; sheetIndex++) {
                        tplReport = workBook.getTemplateReport(sheetIndex);
                        base.addReport(workBook.getReportName(sheetIndex), tplReport);
                        sheetIndexAndTemlateNameMap.put(baseSheetCount + sheetIndex, workBookName);
                    }
                } else {
                    // The first successful child's own template becomes the base and is changed in
                    // place by later addReport calls.
                    base = workBook;
                    int sheetCount = workBook.getReportCount();
                    for (int sheetIndex = 0; sheetIndex < sheetCount; sheetIndex++) {
                        sheetIndexAndTemlateNameMap.put(sheetIndex, workBookName);
                    }
                }
                if (result != null) {
                    for (int reportNum = 0, reportCount = ret.getReportCount(); reportNum < reportCount; reportNum++) {
                        // Result sheets are appended only when the container is one of these four
                        // workbook types; for any other type, later children's result sheets are
                        // dropped.
                        if(result instanceof PageWorkBook) {
                            result.addReport(ret.getReportName(reportNum), ret.getResultReport(reportNum));
                        }else if(result instanceof FormWorkBook) {
                            result.addReport(ret.getReportName(reportNum), ret.getResultReport(reportNum));
                        }else if(result instanceof AnalyWorkBook) {
                            result.addReport(ret.getReportName(reportNum), ret.getResultReport(reportNum));
                        }else if(result instanceof WriteWorkBook) {
                            result.addReport(ret.getReportName(reportNum), ret.getResultReport(reportNum));
                        }
                    }
                } else {
                    // The first non-null result becomes the container for every later child's
                    // result sheets.
                    result = ret;
                    if (result instanceof AbstractResWorkBook) {
                        ((AbstractResWorkBook) result).setCumulatePageNumber(cutePageNumber);
                    }
                }
            }
        }

        // Reached when the reportlets string is null, cannot be parsed, or yields no child that
        // both built and executed successfully.
        if (base == null || result == null) {
            throw new WebletException("No template could be created from reportlets: " + reportletsInfo);
        }
        return new GroupTemplateWorkBook(base, result);
    }

    /**
     * 在组合中执行单个模板
     */
    public ResultWorkBook executeWorkBookInGroup(TemplateWorkBook workBook,
                                                 Map<String, Object> parameterMap) {
        // Runs with the current actor, which may be null.
        return workBook.execute(parameterMap, this.getActor());
    }

    /**
     * 与执行参数合并
     */
    private Map<String, Object> getParameterMap4Execute(Map<String, Object> parameterMap) {
        // A new map each time, so putting "_" into the returned map never changes
        // parameter4Execute or the child's map.
        Map<String, Object> cloneOfParameterMap = new HashMap<String, Object>();
        if (parameter4Execute != null) {
            cloneOfParameterMap.putAll(parameter4Execute);
        }
        if (parameterMap != null) {
            cloneOfParameterMap.putAll(parameterMap);
        }
        //filter all parameter whose key is in ParameterConstants.ALL
        for (int i = 0; i < ParameterConstants.ALL.length; i++) {
            if (cloneOfParameterMap.containsKey(ParameterConstants.ALL[i])) {
                cloneOfParameterMap.remove(ParameterConstants.ALL[i]);
            }
        }
        return cloneOfParameterMap;
    }

    /**
     * Reads are delegated to the base template, and execute returns the stored result whatever
     * map, actor or index is passed. Adding, removing or replacing reports, editing table data and
     * XML reading or writing throw UnsupportedOperationException.
     */
    private static class GroupTemplateWorkBook extends AbstractImportJsCssProvider implements TemplateWorkBook {
        private TemplateWorkBook template;
        private ResultWorkBook result;

        private GroupTemplateWorkBook(TemplateWorkBook template, ResultWorkBook result) {
            this.template = template;
            this.result = result;
        }

        @Override
        public void addAttrMark(IOFileAttrMark attrMark) {
            this.template.addAttrMark(attrMark);
        }

        @Override
        public <T extends IOFileAttrMark> T getAttrMark(String key) {
            return this.template.getAttrMark(key);
        }

        @Override
        public void addReport(TemplateReport templateReport) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void addReport(String s, TemplateReport templateReport) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void apply4Parameters(Map map) {
            this.template.apply4Parameters(map);
        }

        @Override
        public ResultWorkBook execute(Map map, Actor actor) {
            return this.result;
        }

        @Override
        public ResultWorkBook execute(Map map, Actor actor, int i) {
            return this.execute(map, actor);
        }

        @Override
        public Parameter[] getParameters() {
            // Always empty, so the combined workbook exposes no parameters of its own.
            return new Parameter[0];
        }

        @Override
        public int getReportIndex(TemplateReport templateReport) {
            return this.template.getReportIndex(templateReport);
        }

        @Override
        public ReportParameterAttr getReportParameterAttr() {
            return this.template.getReportParameterAttr();
        }

        @Override
        public void setReportParameterAttr(ReportParameterAttr reportParameterAttr) {
            this.template.setReportParameterAttr(reportParameterAttr);


        }

        @Override
        public TemplateReport getTemplateReport(int i) {
            return this.template.getTemplateReport(i);
        }

        @Override
        public ReportFitAttr getReportFitAttr() {
            return this.template.getReportFitAttr();
        }

        @Override
        public void setReportFitAttr(ReportFitAttr reportFitAttr) {
            this.template.setReportFitAttr(reportFitAttr);
        }

        @Override
        public void setReport(int i, TemplateReport templateReport) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setReport(int i, String s, TemplateReport templateReport) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Report getReport(int i) {
            return this.template.getReport(i);
        }

        @Override
        public int getReportCount() {
            return this.template.getReportCount();
        }

        @Override
        public ECReport getElementCaseReport(int i) {
            return this.template.getElementCaseReport(i);
        }

        @Override
        public WorkSheet getTemplateElementCaseReport(int i) {
            return this.template.getTemplateElementCaseReport(i);
        }

        @Override
        public boolean isElementCaseBook() {
            return this.template.isElementCaseBook();
        }

        @Override
        public boolean isElementCaseBook(int i) {
            return this.template.isElementCaseBook(i);
        }

        @Override
        public ReportExportAttr getReportExportAttr() {
            return this.template.getReportExportAttr();
        }

        @Override
        public void setReportExportAttr(ReportExportAttr reportExportAttr) {
            // Applied to both the template and the result so the two stay in step;
            // setReportWebAttr and setReportName below do the same.
            this.template.setReportExportAttr(reportExportAttr);
            this.result.setReportExportAttr(reportExportAttr);
        }

        @Override
        public String getReportName(int i) {
            return this.template.getReportName(i);
        }

        @Override
        public ReportWebAttr getReportWebAttr() {
            return this.template.getReportWebAttr();
        }

        @Override
        public void setReportWebAttr(ReportWebAttr reportWebAttr) {
            this.template.setReportWebAttr(reportWebAttr);
            this.result.setReportWebAttr(reportWebAttr);
        }

        @Override
        public void removeReport(String s) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void removeReport(int i) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void removeReports() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setReportName(int i, String s) {
            this.template.setReportName(i, s);
            this.result.setReportName(i, s);
        }

        @Override
        public void readXML(XMLableReader xmLableReader) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void writeXML(XMLPrintWriter xmlPrintWriter) {
            throw new UnsupportedOperationException();
        }

        @Override
       	public void clearAllTableData() {
       		this.template.clearAllTableData();
       		
       	}

        @Override
        public TableData getTableData(String table_name) {
            return this.template.getTableData(table_name);
        }

        @Override
        public Iterator getTableDataNameIterator() {
            return this.template.getTableDataNameIterator();
        }

        @Override
        public void putTableData(String s, TableData member) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void removeTableData(String s) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean renameTableData(String s, String s1) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // The copy gets its own clones of both the template and the result, so changes to the
            // copy do not reach the original's delegates.
            GroupTemplateWorkBook groupTemplateWorkBook = (GroupTemplateWorkBook) super.clone();
            groupTemplateWorkBook.template = (TemplateWorkBook) this.template.clone();
            groupTemplateWorkBook.result = (ResultWorkBook) this.result.clone();
            return groupTemplateWorkBook;
        }
    }

    /**
     * Throws if no license is present. It also throws if any public method of the license's class,
     * inherited ones included, is not native while its name starts with "is", "get" or "max" or
     * matches a listed name; getJSONObject is exempt. Object.getClass passes because it is native.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] exceptName = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : methods) {
            String methodName = m.getName();
            if (methodName.equals("getJSONObject")) {
                continue;
            }
            if ((methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(exceptName, methodName)) && !Modifier.isNative(m.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
