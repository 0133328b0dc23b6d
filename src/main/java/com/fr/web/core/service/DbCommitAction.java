/*
 * Handles the "dbcommit" operation. It loads a commit script from the template session or from
 * request XML, runs each of its database manipulations in a restricted Calculator, commits or
 * rolls back every connection it opened, and writes a JSON reply that carries the callback
 * function. Requests with the same sessionID are serialized through reference-counted lock objects
 * kept in sessionLocks. process pairs acquireSession with releaseSession so that a map entry is
 * removed once the last thread for that ID leaves. A static initializer runs the license check
 * when the class loads, so a missing or illegal license stops the class from initializing.
 */
package com.fr.web.core.service;

import com.fr.base.BaseFormula;
import com.fr.base.Parameter;
import com.fr.base.ParameterMapNameSpace;
import com.fr.data.DBFeedback;
import com.fr.data.NetworkHelper;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.general.GeneralUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.js.Commit2DBJavaScript;
import com.fr.js.JavaScript;
import com.fr.json.JSONFunction;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.script.Calculator;
import com.fr.security.function.RestrictScriptKey;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.fun.impl.NoSessionIDOPService;
import com.fr.web.RepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.session.SessionIDInfo;
import com.fr.web.utils.WebUtils;
import com.fr.write.DBCommitWrapper;
import com.fr.write.DBManipulation;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DbCommitAction extends NoSessionIDOPService{

	/**
	 * Created lazily by getInstance. The class-level lock on that method keeps two threads from
	 * each creating their own instance.
	 */
	private static DbCommitAction instance;

	public static final String XML_CONF_PARAM = "xmlconf";
	public static final String JS_CONF_ID_PARAM = "jsConfId";
	public static final String CALLBACK_CONF_ID_PARAM = "callbackConfId";
	public static final String SESSION_ID_PARAM = "sessionID";

	public static final String CALLBACK_PARAM = "callback";

	/**
	 * Maps a sessionID to its ReferencedSessionLock. Every read and write happens while
	 * synchronized on this map, and an entry exists only while its count is above zero.
	 */
	private Map sessionLocks = new HashMap();

	/**
	 * 获取唯一实例
	 * @return 返回唯一实例
	 */
	public static synchronized DbCommitAction getInstance(){
		if(instance == null){
			instance = new DbCommitAction();
		}
		return instance;
	}

	static{
		// Runs once at class initialization. A RuntimeException thrown here makes initialization
		// fail, so no instance can ever be created.
		checkLicense();
	}

	public String actionOP(){
		return "dbcommit";
	}

	/**
	 * 处理请求
	 */
	public void process(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String sid = WebUtils.getHTTPRequestParameter(request, SESSION_ID_PARAM);
		// The count is incremented before this thread waits on the lock. This stops a concurrent
		// releaseSession for the same ID from removing the entry while this thread still needs it.
		ReferencedSessionLock lock = acquireSession(sid);
		try{
			// Only one commit per sessionID runs at a time, while commits for different IDs run in
			// parallel.
			synchronized(lock){
				doCommit(request,response);
			}
		}finally{
			// This sits in finally so the count drops even when doCommit throws; otherwise the
			// entry would stay in sessionLocks indefinitely.
			releaseSession(sid,lock);
		}
	}

	/**
	 * @param lock
	 * 记录这个sessionid种下面正在操作的线程个数
	 */
	private void releaseSession(String key, ReferencedSessionLock lock) {
		// The decrement and the removal happen under the same map lock that acquireSession uses,
		// so a lookup never sees a half-released entry.
		synchronized(sessionLocks){
			lock.decrement();
			// For example, with two threads on one ID, the first release takes the count from 2 to
			// 1 and keeps the entry. The second takes it to 0 and removes it.
			if(lock.getCount() == 0){
				sessionLocks.remove(key);
			}
		}
	}

	private ReferencedSessionLock acquireSession(String key){
		ReferencedSessionLock sessionLock;

		synchronized(sessionLocks){
			sessionLock = (ReferencedSessionLock)sessionLocks.get(key);
			if(sessionLock == null){
				sessionLock = new ReferencedSessionLock();
				sessionLocks.put(key, sessionLock);
			}
			sessionLock.increment();
		}
		return sessionLock;
	}

	/**
	 * Builds the evaluation context in a fixed order: restrict flag, session namespaces from
	 * initRepositoryDeal, request parameters, then feedbackMap. It then runs each manipulation and
	 * writes the JSON reply. When no script can be loaded, it returns without writing any
	 * response.
	 */
	private void doCommit(HttpServletRequest request,HttpServletResponse response) throws Exception {
		Commit2DBJavaScript dbjs = loadCommitScript(request);
		if(dbjs == null){
			return;
		}
		Calculator calculator = Calculator.createCalculator();
		// Marks the calculator as restricted for the whole commit; the finally block clears the
		// flag again.
		calculator.setAttribute(RestrictScriptKey.KEY, true);
		RepositoryDeal repositoryDeal = initRepositoryDeal(request,calculator);
		Map map = WebUtils.parameters4SessionIDInfor(request);
		ParameterMapNameSpace globalSpace = ParameterMapNameSpace.create(map);
        calculator.pushNameSpace(globalSpace);

		// 把request中传入的feedbackMap放入计算环境
		Map parameterMap = loadFeedbackMap(request, calculator);
		JSONObject submitInfo = new JSONObject();
		boolean result = true;
		DBFeedback dbFeedback = null;
		Map connections = new HashMap();
		try {
			ColumnRow selectedCellLocation = ColumnRow.valueOf(WebUtils.getHTTPRequestParameter(request, "location"));
			for (int i = 0; i < dbjs.getDBManipulation().size(); i++) {
				// location无效时不更新计算环境中的位置
				if (selectedCellLocation != ColumnRow.ERROR) {
					calculator.getLocator().update(selectedCellLocation);
				}
				DBManipulation dbManipulation = dbjs.getDBManipulation().get(i);
				// Null entries, and entries without a DML config, are skipped before any
				// connection is opened for them.
				if (dbManipulation == null || dbManipulation.getDmlConfig() == null) {
					continue;
				}
				// The database name is evaluated with the calculator, so it can depend on
				// parameters. Because getConnection reuses a connection already opened under the
				// same name, two manipulations on one database share one connection and are
				// committed together at the end.
				String dbName = dbManipulation.getDBName(calculator);
				Connection con = getConnection(dbName, connections);
				// Registering the connection both on the calculator and in the local map lets
				// later manipulations, the rollback and the final commit all find it.
				calculator.putConnection(dbName, con);
				connections.put(dbName, con);
				// Each iteration overwrites dbFeedback, so the reply carries the feedback of the
				// last manipulation processed.
				dbFeedback = DBCommitWrapper.commit2dbAndFeedback(calculator, dbManipulation, con);
			}
		} catch (Exception e) {
			FineLoggerFactory.getLogger().error(e.getMessage(), e);

			// Any exception rolls back every connection opened so far, including connections whose
			// manipulations had already run. The exception message is then sent to the client as
			// failinfo.
			Set keys =  connections.entrySet();
			Iterator i = keys.iterator();
			while(i.hasNext()){
				Entry entry = (Entry) i.next();
				Connection con = (Connection) entry.getValue();
				DBUtils.rollback(con);
			}
			result = false;
			submitInfo.put("failinfo", e.getMessage());
		} finally {
            try {
				// Runs on both the success and the failure path. An exception here also sets
				// result to false and replaces failinfo.
				DBUtils.commitConnections(connections);
			} catch (Exception e) {
				result = false;
				submitInfo.put("failinfo", e.getMessage());
			}
			calculator.removeAttribute(RestrictScriptKey.KEY);
			calculator.removeNameSpace(globalSpace);
			calculator.removeAttribute(DBFeedback.KEY);
        }

		JSONObject jo = new JSONObject();
		// The reply is built after the finally block, so result and failinfo also reflect the
		// outcome of the final commit.
		buildResponse(dbjs.getCallBack(),jo,parameterMap,result,submitInfo,dbFeedback,repositoryDeal);

		PrintWriter pw = WebUtils.createPrintWriter(response);
		pw.write(jo.toString());
		pw.flush();
		pw.close();
	}

	/**
	 * 读取dbcommit的script，先从session中取，取不到时解析xmlconf参数，并设置回调脚本
	 * @param request  请求
	 * @return dbcommit脚本
	 */
	private Commit2DBJavaScript loadCommitScript(HttpServletRequest request) {
		String jsConfId = WebUtils.getHTTPRequestParameter(request,JS_CONF_ID_PARAM);
		Commit2DBJavaScript js = null;
		JavaScript callbackjs = null;
		TemplateSessionIDInfo tsii =
            SessionPoolManager.getSessionIDInfor(
                    WebUtils.getHTTPRequestParameter(request, SESSION_ID_PARAM),TemplateSessionIDInfo.class);
		// tsii is null when the sessionID names no template session. In that case the commit
		// script can only come from the xmlconf parameter.
		if (StringUtils.isNotEmpty(jsConfId) && tsii != null) {
			js = ((Commit2DBJavaScript)tsii.getAttribute(jsConfId));
		}
		if (js == null) {
			String xmlConf = NetworkHelper.getHTTPRequestEncodeParameter(request,XML_CONF_PARAM, true);
			if (xmlConf != null) {
				js = ((Commit2DBJavaScript) GeneralXMLTools.readStringAsXMLable(xmlConf));
			}
		}

		String callbackconfId = WebUtils.getHTTPRequestParameter(request,CALLBACK_CONF_ID_PARAM);
		if(StringUtils.isNotEmpty(callbackconfId) && tsii != null){
			callbackjs = (JavaScript)tsii.getAttribute(callbackconfId);
		}
		if(callbackjs == null){
			callbackjs = (JavaScript)GeneralXMLTools.readStringAsXMLable(
					NetworkHelper.getHTTPRequestEncodeParameter(request,CALLBACK_PARAM, true));
		}
		// The callback is attached only when a commit script was found. With no script, doCommit
		// returns and nothing is written.
		if(js!= null){
			js.setCallBack(callbackjs);
		}
		return js;
	}

	/**
	 * 读取数据库连接(commit脚本中可能有多个操作，可能操作多个数据库)
	 * @param dbName 数据库名字
	 * @param connections  已打开的数据库连接
	 * @return 返回数据库连接
	 */
	private Connection getConnection(String dbName, Map connections)
			throws Exception {
		NameDatabaseConnection connection = null;
		Connection conn = null;
		// A new named connection is created only for names not yet in the map. The caller stores
		// it, so this method never modifies connections.
		if (connections.containsKey(dbName)) {
			conn = (Connection) connections.get(dbName);
		} else {
			connection = new NameDatabaseConnection(dbName);
			conn = connection.createConnection();
		}

		return conn;
	}

	/**
	 * Returns null when the sessionID has no template session. Otherwise it pushes the report's
	 * execute parameters (for report sessions, through setupReportCommit) and then the session
	 * namespace, in that order.
	 */
	private RepositoryDeal initRepositoryDeal(HttpServletRequest request, Calculator calculator) {
		String sessionID = WebUtils.getHTTPRequestParameter(request,SESSION_ID_PARAM);
		TemplateSessionIDInfo info = SessionPoolManager.getSessionIDInfor(
		                                          sessionID, TemplateSessionIDInfo.class);
		RepositoryDeal repositoryDeal = null;
		if (info != null) {
			repositoryDeal = new RepositoryDeal(request, info);
			if(info instanceof ReportSessionIDInfor){
				ReportSessionIDInfor reportInfo = (ReportSessionIDInfor)info;
				setupReportCommit(request,calculator,reportInfo);
			}
			calculator.pushNameSpace(SessionIDInfo.asNameSpace(sessionID));
		}
		return repositoryDeal;
	}

	/**
	 * Parses the feedbackMap parameter as a JSON object and pushes it as a namespace after the
	 * request parameters. It returns null when the parameter is empty, and buildResponse then adds
	 * no map to the callback.
	 */
	private Map loadFeedbackMap(HttpServletRequest request, Calculator calculator) {
		String feedbackMapString = WebUtils.getHTTPRequestParameter(request,"feedbackMap");
		Map datamap = null;
		if (StringUtils.isNotEmpty(feedbackMapString)) {
			datamap = new JSONObject(feedbackMapString).toMap();
			ParameterMapNameSpace ns = ParameterMapNameSpace.create(datamap);
			calculator.pushNameSpace(ns);
		}
		return datamap;
	}

	private void setupReportCommit(HttpServletRequest request, Calculator calculator, ReportSessionIDInfor reportInfo) {
		String sheetNumStr = WebUtils.getHTTPRequestParameter(request,"sheetNum");
		// The sheet number is set before setUpAttribute4dbCommit runs, and the report parameters
		// are pushed after it.
		calculator.setAttribute(Calculator.SHEET_NUMBER_KEY,sheetNumStr);
		reportInfo.setUpAttribute4dbCommit(calculator);
		calculator.pushNameSpace(ParameterMapNameSpace.create(reportInfo.getParameterMap4Execute()));
	}

	/**
	 * Leaves jo empty when there is no callback script, so the client receives {}. Otherwise the
	 * callback is a one-argument function of res built from the script.
	 */
	private void buildResponse(JavaScript js,JSONObject jo,Map parameterMap, boolean result,
		JSONObject submitInfo, DBFeedback dbFeedback, RepositoryDeal repositoryDeal) throws Exception{
		// success is put into submitInfo before the formulas are evaluated, so a formula that
		// reads fr_submitinfo sees both success and any failinfo.
		submitInfo.put("success", result);
		if(js != null){
			evaluateSubmitInfoFormulas(js, submitInfo, repositoryDeal);
			if(parameterMap != null){
				js.addParameterMap(parameterMap);
			}
			if (dbFeedback != null) {
				// 带上提交反馈的数据，并要求回调脚本重新计算
				js.addParameterMap(dbFeedback.getFeedbackMap());
				// When feedback is present, the callback is told to recalculate, and the
				// serialized feedback is also sent as oldres.
				js.setShouldRecalculate(true);
				jo.put("callback", new JSONFunction(new String[]{"res"}, js.createJS(repositoryDeal), repositoryDeal == null ? null : repositoryDeal.getDevice()))
						  .put("oldres", dbFeedback.toJSON().toString());
			} else {
				jo.put("callback", new JSONFunction(new String[]{"res"}, js.createJS(repositoryDeal), repositoryDeal == null ? null : repositoryDeal.getDevice()));
			}
		}
	}

	/**
	 * Exposes submitInfo to the callback twice: as a fr_submitinfo entry in its parameter map, and
	 * as an extra parameter appended to its parameter array.
	 */
	private void evaluateSubmitInfoFormulas(JavaScript js, JSONObject submitInfo, RepositoryDeal repositoryDeal) {
		Map submit = new HashMap();
		submit.put("fr_submitinfo", submitInfo);
		if (js != null) {
			js.addParameterMap(submit);

			// Copies the existing parameters into an array one slot longer. For example, with 2
			// parameters the new array has 3, and fr_submitinfo goes at index 2.
			ParameterProvider[] parameters = new ParameterProvider[js.getParameters().length + 1];
			for (int i = 0, len = js.getParameters().length; i < len; i++) {
				parameters[i] = js.getParameters()[i];
			}
			parameters[parameters.length - 1] = new Parameter("fr_submitinfo", submitInfo);
			js.setParameters(parameters);
		}

        // With no script, parameters is empty and the loop below does nothing.
        ParameterProvider[] parameters = (js != null) ? js.getParameters() : new Parameter[0];
        // 重新计算引用了fr_submitinfo的公式参数
        Calculator c = Calculator.createCalculator();
        // 加入报表参数
        if (repositoryDeal != null) {
        	// This fresh calculator sees only the report parameters and fr_submitinfo, not the
        	// namespaces pushed during the commit.
        	c.pushNameSpace(ParameterMapNameSpace.create(repositoryDeal.getReportParameterMap()));
        }
        c.pushNameSpace(ParameterMapNameSpace.create(submit));

        for (int i = 0; i < parameters.length; i++) {
        	Object obj = parameters[i].getValue();

        	// Only formula parameters whose text mentions fr_submitinfo are re-evaluated, and
        	// their stored result is overwritten. An evaluation error leaves the previous result
        	// in place.
        	if (obj instanceof BaseFormula && referencesSubmitInfo(parameters[i])) {
                try {
					((BaseFormula) obj).setResult(((BaseFormula) obj).evalValue(c));
				} catch (UtilEvalError e) {
				}
			}
        }
	}

	private boolean referencesSubmitInfo(ParameterProvider param) {
		// Lower-cases the value's string form before matching, so FR_SUBMITINFO also counts.
		return GeneralUtils.objectToString(param.getValue()).toLowerCase().contains("fr_submitinfo");
	}

	/**
	 * Throws when no license is loaded. It also throws when any public method named like a getter
	 * is not native: names starting with is, get or max, or listed in ownMethods, with
	 * getJSONObject exempt.
	 */
	private static void checkLicense() {
        License l = FRCoreContext.getLicense();
        if (l == null) {
        	throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        // getMethods also returns inherited public methods, so Object.getClass matches the get
        // prefix; it is native and passes.
        Method[] ms = l.getClass().getMethods();

        String[] ownMethods = new String[] {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method m : ms) {
        	String name = m.getName();
        	// 许可证对象的取值方法必须是native方法
        	if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(ownMethods, name))) {
        		if (Modifier.isNative(m.getModifiers())) {
        			continue;
        		}
        		throw new RuntimeException("Illegal license object " + l.getClass().getName() + ".");
        	}
        }
    }
}
