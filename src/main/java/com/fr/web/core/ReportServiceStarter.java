package com.fr.web.core;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.fun.Service;
import com.fr.stable.web.AbstractWeblet;
import com.fr.stable.web.AbstractWebletCreator;
import com.fr.web.core.reserve.ReportExportService;
import com.fr.web.core.service.ActionDispatcherService;
import com.fr.web.core.service.AppletActionService;
import com.fr.web.core.service.DbCommitAction;
import com.fr.web.core.service.DemoPageService;
import com.fr.web.core.service.DialogService;
import com.fr.web.core.service.EmailService;
import com.fr.web.core.service.FlashPrintService;
import com.fr.web.core.service.JsLogService;
import com.fr.web.core.service.LogActionDispatcher;
import com.fr.web.core.service.PageContentService;
import com.fr.web.core.service.PdfPrintService;
import com.fr.web.core.service.PrintExportService;
import com.fr.web.core.service.PrintPreviewService;
import com.fr.web.core.service.RegisterRedirectService;
import com.fr.web.core.service.RegisterService;
import com.fr.web.core.service.UtilsService;
import com.fr.web.core.service.WatermarkService;
import com.fr.web.core.service.WebCommandService;
import com.fr.web.core.service.WidgetService;
import com.fr.web.core.service.WriteService;
import com.fr.web.referrer.DesignSessionReferrer;
import com.fr.web.reportlet.ClassGroupReportletCreator;
import com.fr.web.reportlet.ClassReportletCreator;
import com.fr.web.reportlet.GroupReportletCreator;
import com.fr.web.reportlet.ReportletCreator;
import com.fr.web.weblet.ClassFormletCreator;
import com.fr.web.weblet.FormletCreator;

import java.util.function.Supplier;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 程序的启动：web应用启动时创建每个服务（各一次）并按它的op登记，登记打开模板的weblet创建者
 * 和会话来源的创建者。服务或创建者的类加载失败时（例如许可证检查不通过）记日志，不登记它，其余照常登记。
 */
public class ReportServiceStarter implements ServletContextListener {

    private static boolean started = false;

    @Override
    public void contextInitialized(ServletContextEvent event) {
        start();
    }

    /**
     * 创建并登记，只做一次
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        registerServices();
        registerWebletCreators();
        AbstractWeblet.registerReferrerBuilder(new DesignSessionReferrer.Builder());
    }

    private static void registerServices() {
        registerService(ActionDispatcherService::getInstance);
        registerService(AppletActionService::new);
        registerService(DbCommitAction::getInstance);
        registerService(DemoPageService::new);
        registerService(DialogService::new);
        registerService(EmailService::new);
        registerService(FlashPrintService::new);
        registerService(JsLogService::new);
        registerService(LogActionDispatcher::new);
        registerService(PageContentService::new);
        registerService(PdfPrintService::new);
        registerService(PrintExportService::new);
        registerService(PrintPreviewService::new);
        registerService(RegisterRedirectService::new);
        registerService(RegisterService::new);
        registerService(UtilsService::new);
        registerService(WatermarkService::new);
        registerService(WebCommandService::new);
        registerService(WidgetService::new);
        registerService(WriteService::new);
        registerService(ReportExportService::new);
    }

    private static void registerWebletCreators() {
        registerWebletCreator(() -> ReportletCreator.KEY);
        registerWebletCreator(() -> FormletCreator.KEY);
        registerWebletCreator(() -> GroupReportletCreator.KEY);
        registerWebletCreator(() -> ClassReportletCreator.KEY);
        registerWebletCreator(() -> ClassGroupReportletCreator.KEY);
        registerWebletCreator(() -> ClassFormletCreator.KEY);
    }

    private static void registerService(Supplier<Service> creation) {
        try {
            WebServiceRegistry.registerService(creation.get());
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error("Service not registered: " + e, e);
        }
    }

    private static void registerWebletCreator(Supplier<AbstractWebletCreator> creation) {
        try {
            WebServiceRegistry.registerWebletCreator(creation.get());
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error("Weblet creator not registered: " + e, e);
        }
    }
}
