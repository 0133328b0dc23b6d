/*
 * Runs as a servlet context listener. On context start it records the web root path, runs the
 * one-time registration in start, and then loads the widget library from the current workspace.
 * start is guarded by a static flag under the class lock, so only its first call registers
 * anything, while each context start reads the widget library again. Every service and weblet
 * creator, the cell build actions and the background transfer are created inside a try that
 * catches Throwable and logs only the innermost cause, as found by rootMessage.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.background.BackgroundUtils;
import com.fr.form.ui.WidgetManager;
import com.fr.log.FineLoggerFactory;
import com.fr.module.ModuleContext;
import com.fr.page.ArrayPageSet;
import com.fr.page.ClippedECPage;
import com.fr.page.PageXmlOperator;
import com.fr.page.PaperSetting;
import com.fr.page.ReportPage;
import com.fr.page.SheetPage;
import com.fr.report.core.actor.NoPageActor;
import com.fr.report.core.actor.PageActor;
import com.fr.report.core.actor.ViewActor;
import com.fr.report.core.actor.WriteActor;
import com.fr.stable.ActorFactory;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.Service;
import com.fr.stable.web.AbstractWeblet;
import com.fr.stable.web.AbstractWebletCreator;
import com.fr.stable.xml.XMLTools;
import com.fr.web.background.BackgroundImageTransfer;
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
import com.fr.web.output.json.JSONOutlet.ApiVersion;
import com.fr.web.output.json.JSONOutlet.JsonOutletType;
import com.fr.web.output.json.cell.CellColRowBuildAction;
import com.fr.web.output.json.cell.CellNameHyperlinkGroupBuildAction;
import com.fr.web.output.json.cell.CellPropertyBuildAction;
import com.fr.web.output.json.cell.CellStyleBuildAction;
import com.fr.web.output.json.cell.JSONCellOutletFactory;
import com.fr.web.output.json.cell.PageCellValueBuildAction;
import com.fr.web.output.json.cell.PageCellValueBuildV2Action;
import com.fr.web.referrer.DesignSessionReferrer;
import com.fr.web.reportlet.ClassGroupReportletCreator;
import com.fr.web.reportlet.ClassReportletCreator;
import com.fr.web.reportlet.GroupReportletCreator;
import com.fr.web.reportlet.ReportletCreator;
import com.fr.web.weblet.ClassFormletCreator;
import com.fr.web.weblet.FormletCreator;
import com.fr.workspace.WorkContext;
import com.fr.workspace.server.ServerWorkspaceRegister;

import java.io.File;
import java.io.FileInputStream;
import java.util.function.Supplier;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 程序的启动：web应用启动时登记分页与页面输出按名字创建的类，创建每个服务（各一次）并按它的op登记，
 * 登记打开模板的weblet创建者、背景图片的显示方式和会话来源的创建者，启动远程设计的工作目录服务，读入工作目录resources下的控件库。服务或创建者的类加载失败时（例如许可证检查不通过）记日志，不登记它，其余照常登记。
 */
public class ReportServiceStarter implements ServletContextListener {

    /**
     * Static, so the guard holds for the whole class loader, not for a single listener instance.
     */
    private static boolean started = false;

    @Override
    public void contextInitialized(ServletContextEvent event) {
        // ServletContext.getRealPath returns null when the container cannot map "/" to a
        // directory, and that null is passed on as it is.
        FRContext.getCommonOperator().setWebRootPath(event.getServletContext().getRealPath("/"));
        start();
        readWidgets();
    }

    /**
     * 创建并登记，只做一次
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        // The flag is set before any step runs, so a later call returns at once even if a step
        // below threw; nothing is registered twice and a failed step is not retried.
        started = true;
        // registerPageClasses and registerActors have no try of their own, so an exception from
        // either one ends start and skips the steps after it.
        registerPageClasses();
        registerCellBuildActions();
        registerActors();
        registerServices();
        registerWebletCreators();
        registerBackgroundImageTransfer();
        AbstractWeblet.registerReferrerBuilder(new DesignSessionReferrer.Builder());
        // The workspace module for remote design starts last, after all services are registered.
        ModuleContext.startModule(new ServerWorkspaceRegister());
    }

    /**
     * 控件库（widgets.xml）读入控件管理器，文件不在时控件库为空
     */
    private static void readWidgets() {
        // The path is resolved against the current workspace path at call time, under its
        // resources directory.
        File file = new File(new File(WorkContext.getCurrent().getPath(), "resources"), WidgetManager.getInstance().fileName());
        try {
            // A missing file, or a directory with that name, is skipped without any log entry.
            if (file.isFile()) {
                XMLTools.readInputStreamXML(WidgetManager.getInstance(), new FileInputStream(file));
            }
        } catch (Exception e) {
            // Read errors are logged with the path and do not stop the context from starting.
            FineLoggerFactory.getLogger().error("Widget library " + file + " not read: " + e.getMessage(), e);
        }
    }

    /**
     * 报表分页与页面输出时按名字创建的类
     */
    private static void registerPageClasses() {
        // Each class is registered under its own simple name.
        StableFactory.registerMarkedClass("ReportPage", ReportPage.class);
        StableFactory.registerMarkedClass("ClippedECPage", ClippedECPage.class);
        StableFactory.registerMarkedClass("SheetPage", SheetPage.class);
        StableFactory.registerMarkedClass("ArrayPageSet", ArrayPageSet.class);
        StableFactory.registerMarkedClass("PageXmlOperator", PageXmlOperator.class);
        StableFactory.registerMarkedClass("PaperSetting", PaperSetting.class);
    }

    /**
     * 分页与填报的页面输出json时每个单元格依次执行的动作：行列、值（附件先标上attachIn）、样式（读attachIn）、超链、扩展属性。
     * 最初的api版本图片内联为Base64，此后的版本给出图片地址
     */
    private static void registerCellBuildActions() {
        try {
            // Page output and write output get the same five actions; the ORIGINAL list and the
            // latest-version list differ only in the value action.
            for (JsonOutletType type : new JsonOutletType[]{JsonOutletType.Page, JsonOutletType.Write}) {
                JSONCellOutletFactory.registerBuildActions(type, ApiVersion.ORIGINAL, new Class[]{CellColRowBuildAction.class,
                        PageCellValueBuildAction.class, CellStyleBuildAction.class, CellNameHyperlinkGroupBuildAction.class, CellPropertyBuildAction.class});
                JSONCellOutletFactory.registerBuildActions(type, ApiVersion.getLastVersion(), new Class[]{CellColRowBuildAction.class,
                        PageCellValueBuildV2Action.class, CellStyleBuildAction.class, CellNameHyperlinkGroupBuildAction.class, CellPropertyBuildAction.class});
            }
        } catch (Throwable e) {
            // The loop sits inside one try, so a failure while registering for Page also skips
            // Write; only the root message is logged, without a stack trace.
            FineLoggerFactory.getLogger().error("Cell build actions not registered: " + rootMessage(e));
        }
    }

    /**
     * 分页预览（page）、单页预览（nopage）、填报（write）与数据分析（view）的执行者
     */
    private static void registerActors() {
        // These names are the keys that callers look up; e.g. FormSessionIDInfor asks ActorFactory
        // for "page" to compute the form's blocks.
        ActorFactory.registerActor("page", new PageActor());
        ActorFactory.registerActor("nopage", new NoPageActor());
        ActorFactory.registerActor("write", new WriteActor());
        ActorFactory.registerActor("view", new ViewActor());
    }

    private static void registerServices() {
        // Two services come from getInstance, and the other twenty-one are constructed here. Each
        // supplier runs only inside the try of registerService, so an error while one service
        // class is initialized or constructed is logged, and the rest still register.
        registerService(ActionDispatcherService.class, ActionDispatcherService::getInstance);
        registerService(AppletActionService.class, AppletActionService::new);
        registerService(DbCommitAction.class, DbCommitAction::getInstance);
        registerService(DemoPageService.class, DemoPageService::new);
        registerService(DialogService.class, DialogService::new);
        registerService(EmailService.class, EmailService::new);
        registerService(FlashPrintService.class, FlashPrintService::new);
        registerService(JsLogService.class, JsLogService::new);
        registerService(LogActionDispatcher.class, LogActionDispatcher::new);
        registerService(PageContentService.class, PageContentService::new);
        registerService(PdfPrintService.class, PdfPrintService::new);
        registerService(PrintExportService.class, PrintExportService::new);
        registerService(PrintPreviewService.class, PrintPreviewService::new);
        registerService(RegisterRedirectService.class, RegisterRedirectService::new);
        registerService(RegisterService.class, RegisterService::new);
        registerService(UtilsService.class, UtilsService::new);
        registerService(WatermarkService.class, WatermarkService::new);
        registerService(WebCommandService.class, WebCommandService::new);
        registerService(WidgetService.class, WidgetService::new);
        registerService(WriteService.class, WriteService::new);
        registerService(ReportExportService.class, ReportExportService::new);
        // AttachmentService registers under op fr_attach.
        registerService(AttachmentService.class, AttachmentService::new);
        registerService(SessionIDService.class, SessionIDService::new);
    }

    private static void registerWebletCreators() {
        // The creators are registered in this order, and each supplier reads the creator's KEY
        // only inside the try of registerWebletCreator.
        registerWebletCreator(ReportletCreator.class, () -> ReportletCreator.KEY);
        registerWebletCreator(FormletCreator.class, () -> FormletCreator.KEY);
        // 按类名的组合报表先于组合报表，后者接其余所有组合路径
        registerWebletCreator(ClassGroupReportletCreator.class, () -> ClassGroupReportletCreator.KEY);
        registerWebletCreator(GroupReportletCreator.class, () -> GroupReportletCreator.KEY);
        registerWebletCreator(ClassReportletCreator.class, () -> ClassReportletCreator.KEY);
        registerWebletCreator(ClassFormletCreator.class, () -> ClassFormletCreator.KEY);
    }

    /**
     * 背景图片在页面上的显示方式：图片由请求环境取出，页面按地址取
     */
    private static void registerBackgroundImageTransfer() {
        try {
            // Any Throwable, including a class initialization error, is caught so that a missing
            // transfer does not stop startup.
            BackgroundUtils.registerImageDisplayModeProcessor(new BackgroundImageTransfer());
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error("Background image transfer not registered: " + rootMessage(e));
        }
    }

    /**
     * The type argument only names the class in the log line, while the service itself comes from
     * creation; a failure shows as, e.g., "Service com.fr.web.core.service.EmailService not
     * registered: ...".
     */
    private static void registerService(Class<?> type, Supplier<Service> creation) {
        try {
            WebServiceRegistry.registerService(creation.get());
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error("Service " + type.getName() + " not registered: " + rootMessage(e));
        }
    }

    /**
     * Follows the same pattern as registerService, but for weblet creators.
     */
    private static void registerWebletCreator(Class<?> type, Supplier<AbstractWebletCreator> creation) {
        try {
            WebServiceRegistry.registerWebletCreator(creation.get());
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error("Weblet creator " + type.getName() + " not registered: " + rootMessage(e));
        }
    }

    /**
     * 类加载失败的最初原因，例如许可证检查的拒绝
     */
    public static String rootMessage(Throwable e) {
        // Walks getCause to the innermost throwable and returns its toString, which is the class
        // name plus the message; e.g. an ExceptionInInitializerError caused by
        // IllegalStateException("denied") yields "java.lang.IllegalStateException: denied".
        Throwable cause = e;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause.toString();
    }
}
