/*
 * Exports a report through an AppExporter and records the run, and also submits print and
 * favorite-parameter preview records. The export path runs in a fixed order: set the session
 * local, build the parameter string, read the optional sheet list, refuse when memory load is
 * high, then register an export session and run the exporter, unregistering the session even on
 * failure. After that it times the run, records performance data and logs the duration. When
 * export logging is enabled, it also submits an execution message to the metric registry.
 */
package com.fr.log;

import com.fr.base.ConfigManager;
import com.fr.config.ServerPreferenceConfig;
import com.fr.decision.log.ExecuteMessage;
import com.fr.decision.system.monitor.gc.load.RuntimeMemoryLoad;
import com.fr.general.DeclareRecordType;
import com.fr.general.Inter;
import com.fr.general.RecordType;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.exporter.AppExporter;
import com.fr.io.exporter.ExportSessionManager;
import com.fr.json.JSONArray;
import com.fr.log.message.ParameterMessage;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetCreator;
import com.fr.page.PageSetProvider;
import com.fr.performance.EnginePerformanceManager;
import com.fr.performance.PerformanceManager;
import com.fr.performance.info.IExportInfo;
import com.fr.report.util.FavoriteParamsUtils;
import com.fr.report.util.TextUtils;
import com.fr.restriction.MemoryAlarmException;
import com.fr.stable.StringUtils;
import com.fr.stable.web.SessionProvider;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.session.SessionLocalManager;
import com.fr.web.utils.WebUtils;

import java.io.OutputStream;
import java.util.Map;

public class LogUtils {


	/**
	 * Kept for old callers, this forwards unchanged to exportAndLogRecordType; a DeclareRecordType
	 * is accepted wherever a RecordType is expected.
	 */
	@Deprecated
	public static void exportAndLogRecord(AppExporter exporter, OutputStream outputStream, ReportRepositoryDeal reportRepDeal, DeclareRecordType type) throws Exception {
		exportAndLogRecordType(exporter, outputStream, reportRepDeal, type);
	}

	/**
	 * Forwards all arguments to the full exportAndLogRecordType overload.
	 */
	@Deprecated
	public static void exportAndLogRecord(AppExporter exporter, OutputStream outputStream, ReportRepositoryDeal reportRepDeal, DeclareRecordType type, SessionProvider sessionIDInfor, String sessionID, ResultWorkBook fitBook2Show, PageSetCreator pager) throws Exception {
		exportAndLogRecordType(exporter, outputStream, reportRepDeal, type, sessionIDInfor, sessionID, fitBook2Show, pager);
	}
	
	
	/**
	 * The session is resolved from the request handler and cast to ReportSessionIDInfor. If the
	 * exporter, session or stream is null, the method returns without exporting or logging.
	 * Otherwise the relative path and filled workbook come from the session, and the page-set
	 * creator fetches the print-preview page set each time createPageSet is called.
	 */
	public static void exportAndLogRecordType(AppExporter exporter, OutputStream outputStream, ReportRepositoryDeal reportRepDeal, RecordType type) throws Exception {
		final ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) RepositoryHelper.getSessionIDInfor(reportRepDeal);
		if (exporter == null || sessionIDInfor == null || outputStream == null) return;
		exportAndLogRecordType(exporter, outputStream, reportRepDeal, type, sessionIDInfor, sessionIDInfor.getRelativePath(), sessionIDInfor.getFitBook2Show(), new PageSetCreator() {
			public PageSetProvider createPageSet() {
				return sessionIDInfor.getPrintPreviewPageSet4Traversing();
			}
		});
	}

	/**
	 * 导出并记录信息.
	 * 输出到指定的输出流，并记录导出相关信息.
	 * @param exporter 导出器
	 * @param outputStream 输出流
	 * @param reportRepDeal 报表请求处理
	 * @param type 导出类型
	 * @param sessionIDInfor 报表会话信息
	 * @param relativePath 报表相对路径
	 * @param fitBook2Show 填充后的ResultWorkBook对象
	 * @param pager PageSetCreator
	 */

	public static void exportAndLogRecordType(AppExporter exporter, OutputStream outputStream, ReportRepositoryDeal reportRepDeal,
								  RecordType type, SessionProvider sessionIDInfor, String relativePath, ResultWorkBook fitBook2Show,
								  PageSetCreator pager) {
		// The session is bound before the parameter string is built, so later steps run with this
		// session set.
		SessionLocalManager.setSession(sessionIDInfor);
		// This cast needs sessionIDInfor to be a TemplateSessionIDInfo. It runs before the try
		// block, so a failure here is not wrapped by createLogPackedException.
		String parameter = TextUtils.createParamString(((TemplateSessionIDInfo)sessionIDInfor).getParameterMap4Execute4Consisent());

		String sheetsStr = reportRepDeal.getHttpServletRequest() == null ? null : WebUtils.getHTTPRequestParameter(reportRepDeal.getHttpServletRequest(), "sheets");
		ExportSessionManager exportSessionManager = ExportSessionManager.getInstance();
		String sessionID = sessionIDInfor.getSessionID();
		// A null session ID becomes "", so the add and remove calls on the export session use the
		// same key.
		if (sessionID == null) {
			sessionID = "";
		}
		int[] sheets = null;
		// A "sheets" value of "[0,2]" becomes {0, 2}. With no request or no such parameter, sheets
		// stays null and null is passed to the exporter.
		if (sheetsStr != null) {
			JSONArray jsonArray = new JSONArray(sheetsStr);
			sheets = new int[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				sheets[i] = jsonArray.getInt(i);
			}
		}

		try {
			// The memory check runs before timing starts. The MemoryAlarmException it throws is
			// caught below and rethrown in wrapped form.
			if (RuntimeMemoryLoad.getInstance().get().isHigh()) {
				throw new MemoryAlarmException(relativePath, "Fine-Engine_Export_Stop_By_Interrupt");
			}
			long start = System.currentTimeMillis();
			// 导出和记录
			export(exporter, outputStream, reportRepDeal, sessionID, relativePath, fitBook2Show, pager, exportSessionManager, sheets, type);

			long end = System.currentTimeMillis();
			// Only the export call is timed. For example, start 1000 and end 1350 give 350 ms.
			long executeTime = end - start;

			recordExportInformation(exporter, fitBook2Show, executeTime, type);
			// The localized message is filled with a tab and ":350" for a 350 ms run.
			FineLoggerFactory.getLogger().info(Inter.getLocText("Fine-Engine_Finish_Export_Time_Taken_Milliseconds",
					new String[]{"\t", ":" + (end - start)}
			));

			// 记录报表运行的情况
			if (ConfigManager.getProviderInstance().getLogConfig().isRecordExp()) {
				// Submission requires isRecordExp from ConfigManager's log config here, and again
				// from ServerPreferenceConfig inside the called method.
				recordExportInformation(relativePath, parameter, type, executeTime);
			}
		} catch (Exception exp) {
			// Every exception from the guarded steps, including the memory alarm, leaves as the
			// exception built by createLogPackedException.
			throw SessionLocalManager.createLogPackedException(exp);
		}
	}

	/**
	 * Pairs the measured time with an estimated memory figure for this exporter and workbook, and
	 * tags the record with the type's string.
	 */
	private static void recordExportInformation(AppExporter exporter, ResultWorkBook fitBook2Show, long executeTime, RecordType type) {
		long memory = EnginePerformanceManager.getMemoryEstimation().estimateMemory(exporter, fitBook2Show);
		IExportInfo exportInfo = PerformanceManager.getInfoFactory().createExportInfo();
		exportInfo.setExportTime(executeTime);
		exportInfo.setMemory(memory);
		exportInfo.setType(type.getTypeString());
		PerformanceManager.getRecorder().recordExportInfo(exportInfo);
	}

	private static void export(AppExporter exporter, OutputStream outputStream, ReportRepositoryDeal reportRepDeal,
		String sessionID, String relativePath, ResultWorkBook fitBook2Show, PageSetCreator pager,
		ExportSessionManager exportSessionManager, int[] sheets, RecordType type) throws Exception {

		// Registration is keyed by session ID and type string. The finally block removes the same
		// key even when the exporter throws, so no entry stays behind.
		exportSessionManager.addExportSession(sessionID, type.getTypeString());
		try {
			exporter.export(outputStream, fitBook2Show, pager, reportRepDeal, sheets);
		} finally {
			exportSessionManager.removeExportSession(sessionID, type.getTypeString());
		}
	}

	/**
	 * 记录下报表运行成功的信息
	 *
	 * @param templatePath 模板路径
	 * @param param        模板参数
	 * @param recordType   导出类型
	 * @param cost         耗时
	 */
	private static void recordExportInformation(String templatePath, String param, RecordType recordType, long cost) {
		if (!ServerPreferenceConfig.getInstance().getLogConfig().isRecordExp()) {
			return;
		}
		// The message carries the template path, the type, the parameter string and the cost in
		// milliseconds.
		ExecuteMessage msg = ExecuteMessage.buildMsg(templatePath, recordType, param, cost);
		//将命令消息写入到度量记录器当中
		MetricRegistry.getMetric().submit(msg);

	}

    /**
     * 记录打印信息
     */
    public static void recordPrintInformation(String templatePath, Map parameter, RecordType recordType, SessionProvider sessionID) {
        // Print records are controlled separately, by isRecordPrt.
        if (!ServerPreferenceConfig.getInstance().getLogConfig().isRecordPrt()) {
            return;
        }
        SessionLocalManager.setSession(sessionID);
        String param = TextUtils.createParamString(parameter);
        // No timing is taken for printing, so the cost is always 0L.
        ExecuteMessage msg = ExecuteMessage.buildMsg(templatePath, recordType, param, 0L);
        MetricRegistry.getMetric().submit(msg);
    }


 	/**
	 * 收藏夹预览运行记录
	 * @param relativePath 模板路径
	 * @param params       参数
	 * @param name         名称
	 */
	public static void recordParamsExeRecord(String relativePath, String params, String name) {
		// A null or empty path submits nothing.
		if (StringUtils.isEmpty(relativePath)) {
			return;
		}
		// Params are passed through FavoriteParamsUtils.encrypt before being stored in the
		// message.
		ParameterMessage message = ParameterMessage.build(relativePath, name, FavoriteParamsUtils.encrypt(params));
		MetricRegistry.getMetric().submit(message);
	}
  
    
}
