package com.fr.web.core;

import com.fr.log.FineLoggerFactory;
import com.fr.module.ModuleContext;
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
import com.fr.workspace.server.ServerWorkspaceRegister;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 服务的登记处与启动：启动时创建每个服务（一次），按它的op登记；并登记打开模板的weblet创建者。
 * 服务或创建者的类加载失败时（例如许可证检查不通过）记日志，不登记它，其余照常登记。
 */
public class WebServiceRegistry {

    private static final Map<String, Service> SERVICES = new ConcurrentHashMap<String, Service>();

    private static final List<AbstractWebletCreator> CREATORS = new CopyOnWriteArrayList<AbstractWebletCreator>();

    private static boolean started = false;

    private WebServiceRegistry() {
    }

    /**
     * 创建并登记全部服务与weblet创建者，只做一次
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        registerServices();
        registerWebletCreators();
        AbstractWeblet.registerReferrerBuilder(new DesignSessionReferrer.Builder());
        ModuleContext.startModule(new ServerWorkspaceRegister());
    }

    private static void registerServices() {
        registerService(new Callable<Service>() {
            public Service call() {
                return ActionDispatcherService.getInstance();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new AppletActionService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return DbCommitAction.getInstance();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new DemoPageService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new DialogService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new EmailService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new FlashPrintService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new JsLogService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new LogActionDispatcher();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new PageContentService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new PdfPrintService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new PrintExportService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new PrintPreviewService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new RegisterRedirectService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new RegisterService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new UtilsService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new WatermarkService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new WebCommandService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new WidgetService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new WriteService();
            }
        });
        registerService(new Callable<Service>() {
            public Service call() {
                return new ReportExportService();
            }
        });
    }

    private static void registerWebletCreators() {
        registerWebletCreator(new Callable<AbstractWebletCreator>() {
            public AbstractWebletCreator call() {
                return ReportletCreator.KEY;
            }
        });
        registerWebletCreator(new Callable<AbstractWebletCreator>() {
            public AbstractWebletCreator call() {
                return FormletCreator.KEY;
            }
        });
        registerWebletCreator(new Callable<AbstractWebletCreator>() {
            public AbstractWebletCreator call() {
                return GroupReportletCreator.KEY;
            }
        });
        registerWebletCreator(new Callable<AbstractWebletCreator>() {
            public AbstractWebletCreator call() {
                return ClassReportletCreator.KEY;
            }
        });
        registerWebletCreator(new Callable<AbstractWebletCreator>() {
            public AbstractWebletCreator call() {
                return ClassGroupReportletCreator.KEY;
            }
        });
        registerWebletCreator(new Callable<AbstractWebletCreator>() {
            public AbstractWebletCreator call() {
                return ClassFormletCreator.KEY;
            }
        });
    }

    private static void registerService(Callable<Service> creation) {
        try {
            registerService(creation.call());
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error("Service not registered: " + e, e);
        }
    }

    private static void registerWebletCreator(Callable<AbstractWebletCreator> creation) {
        try {
            CREATORS.add(creation.call());
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error("Weblet creator not registered: " + e, e);
        }
    }

    /**
     * 按服务的op登记服务，同一op后登记的替换先登记的
     *
     * @param service 服务
     */
    public static void registerService(Service service) {
        SERVICES.put(service.actionOP(), service);
    }

    /**
     * 处理op的服务
     *
     * @param op 请求的op
     * @return 服务，没有时为null
     */
    public static Service getService(String op) {
        return op == null ? null : SERVICES.get(op);
    }

    /**
     * 登记的weblet创建者，按登记的先后
     *
     * @return 创建者
     */
    public static List<AbstractWebletCreator> getWebletCreators() {
        return Collections.unmodifiableList(new ArrayList<AbstractWebletCreator>(CREATORS));
    }
}
