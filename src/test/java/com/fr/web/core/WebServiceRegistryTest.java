package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.extension.FileExtension;
import com.fr.page.PaperSetting;
import com.fr.page.PaperSettingProvider;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.web.AbstractWebletCreator;
import com.fr.stable.web.PathMarkerImpl;
import com.fr.stable.web.TemplatePathMarker;
import com.fr.stable.web.Weblet;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * A template path goes to the creator of its type; a path of no type to the creators that make
 * weblets by class name.
 */
class WebServiceRegistryTest {

    private static final Weblet REPORT = weblet();
    private static final Weblet FORM = weblet();
    private static final Weblet BY_CLASS = weblet();

    @BeforeAll
    static void registerCreators() {
        WebServiceRegistry.registerWebletCreator(creator(FileExtension.CPT, REPORT));
        WebServiceRegistry.registerWebletCreator(creator(FileExtension.FRM, FORM));
        WebServiceRegistry.registerWebletCreator(creator(null, BY_CLASS));
    }

    @Test
    void pathGoesToTheCreatorOfItsType() {
        assertSame(REPORT, WebServiceRegistry.createWeblet(request("viewlet", "sales/a.cpt"), null));
        assertSame(FORM, WebServiceRegistry.createWeblet(request("viewlet", "sales/a.frm"), null));
        assertSame(BY_CLASS, WebServiceRegistry.createWeblet(request("viewlet", "com.demo.SalesReportlet"), null));
        assertNull(WebServiceRegistry.createWeblet(request("op", "x"), null));
    }

    @Test
    void startRegistersThePaperSettingTheSetupCommandMakes() {
        ReportServiceStarter.start();
        assertInstanceOf(PaperSetting.class, StableFactory.getMarkedInstanceObjectFromClass("PaperSetting", PaperSettingProvider.class));
    }

    @Test
    void theStartUpTakesTheWebRootOfTheServletContext() {
        String old = FRContext.getCommonOperator().getWebRootPath();
        ServletContext context = (ServletContext) Proxy.newProxyInstance(WebServiceRegistryTest.class.getClassLoader(),
                new Class[]{ServletContext.class}, (proxy, method, args) -> "getRealPath".equals(method.getName()) ? "/srv/app" : null);
        try {
            new ReportServiceStarter().contextInitialized(new ServletContextEvent(context));
            assertEquals("/srv/app", FRContext.getCommonOperator().getWebRootPath());
        } finally {
            FRContext.getCommonOperator().setWebRootPath(old);
        }
    }

    private static AbstractWebletCreator creator(final FileExtension suffix, final Weblet weblet) {
        return new AbstractWebletCreator() {
            public TemplatePathMarker[] queryPathMarker() {
                return new TemplatePathMarker[]{PathMarkerImpl.VIEWLET};
            }

            public FileExtension suffix() {
                return suffix;
            }

            public Weblet createWebletByRequest(HttpServletRequest request, HttpServletResponse response) {
                return weblet;
            }
        };
    }

    private static Weblet weblet() {
        return (Weblet) Proxy.newProxyInstance(WebServiceRegistryTest.class.getClassLoader(),
                new Class[]{Weblet.class}, (proxy, method, args) -> null);
    }

    private static HttpServletRequest request(String name, String value) {
        final Map<String, String> parameters = Collections.singletonMap(name, value);
        return (HttpServletRequest) Proxy.newProxyInstance(WebServiceRegistryTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) ->
                        "getParameter".equals(method.getName()) ? parameters.get(args[0]) : null);
    }
}
