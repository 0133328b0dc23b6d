/*
 * Tests how web requests are routed to weblet creators, and the start-up steps of
 * ReportServiceStarter. Four creators are registered once for the whole class: one per template
 * extension, one with no extension, and one that matches bracketed viewlets paths by its own rule.
 * Each returns a fixed proxy weblet, and the ones built by creator() also record it in CREATED.
 * The routing test feeds one-parameter requests, the forwarding test drives BaseServlet.service
 * with a forwarded GET and reads CREATED, and the start-up tests point the web root at a given
 * path and put the previous root back afterwards.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.ServerConfig;
import com.fr.base.extension.FileExtension;
import com.fr.form.ui.TreeEditor;
import com.fr.form.ui.WidgetManager;
import com.fr.page.PaperSetting;
import com.fr.page.PaperSettingProvider;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.web.AbstractWebletCreator;
import com.fr.stable.web.PathMarkerImpl;
import com.fr.stable.web.TemplatePathMarker;
import com.fr.stable.web.Weblet;
import com.fr.web.BaseServlet;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.DispatcherType;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A template path goes to the creator of its type (its match decides); a path of no type to the
 * creators that make weblets by class name.
 */
class WebServiceRegistryTest {

    /**
     * Fixed weblets, one per creator, so assertSame can tell which creator handled a request; each
     * proxy answers null to every call.
     */
    private static final Weblet REPORT = weblet();
    private static final Weblet FORM = weblet();
    private static final Weblet BY_CLASS = weblet();
    private static final Weblet GROUP = weblet();

    /**
     * Weblets handed out by the creators built in creator(), in order of creation; the forwarding
     * test clears it and then expects one entry.
     */
    private static final List<Weblet> CREATED = new CopyOnWriteArrayList<Weblet>();

    /**
     * Runs once before all tests, as the creators go into the static registry that every test here
     * shares.
     */
    @BeforeAll
    static void registerCreators() {
        WebServiceRegistry.registerWebletCreator(creator(FileExtension.CPT, REPORT));
        WebServiceRegistry.registerWebletCreator(creator(FileExtension.FRM, FORM));
        // A null suffix serves paths with no template extension, such as the class name in
        // pathGoesToTheCreatorOfItsType.
        WebServiceRegistry.registerWebletCreator(creator(null, BY_CLASS));
        // like the group reportlets: paths in brackets, by its own match
        WebServiceRegistry.registerWebletCreator(new AbstractWebletCreator() {
            // This creator is tied to the viewlets parameter, not viewlet.
            public TemplatePathMarker[] queryPathMarker() {
                return new TemplatePathMarker[]{PathMarkerImpl.VIEWLETS};
            }

            public boolean match(String servletPath) {
                // Both brackets are required: "[a.cpt][b.cpt]" matches, while a bare "a.cpt" under
                // viewlets does not.
                return servletPath.startsWith("[") && servletPath.endsWith("]");
            }

            public Weblet createWebletByRequest(HttpServletRequest request, HttpServletResponse response) {
                return GROUP;
            }
        });
    }

    @Test
    void pathGoesToTheCreatorOfItsType() {
        assertSame(REPORT, WebServiceRegistry.createWeblet(request("viewlet", "sales/a.cpt"), null));
        assertSame(FORM, WebServiceRegistry.createWeblet(request("viewlet", "sales/a.frm"), null));
        assertSame(BY_CLASS, WebServiceRegistry.createWeblet(request("viewlet", "com.demo.SalesReportlet"), null));
        // A request with neither viewlet nor viewlets gets no weblet.
        assertNull(WebServiceRegistry.createWeblet(request("op", "x"), null));
        assertSame(GROUP, WebServiceRegistry.createWeblet(request("viewlets", "[a.cpt][b.cpt]"), null));
        // Under viewlets only the bracket creator is registered, so an unbracketed path finds no
        // creator.
        assertNull(WebServiceRegistry.createWeblet(request("viewlets", "a.cpt"), null));
    }

    @Test
    void anOldRequestForwardedToThePlatformsViewOpensItsTemplate() throws Exception {
        // The forward target is built from the configured servlet name, and the deployment
        // descriptor must map exactly that path.
        String target = "/" + ServerConfig.getInstance().getServletName() + "/view/report";
        // Read relative to the working directory, so the test expects to run from the module root.
        String webXml = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/web.xml")), StandardCharsets.UTF_8);
        assertTrue(webXml.contains("<url-pattern>" + target + "</url-pattern>"), webXml);

        // what OldWeblet.dealWeblet forwards: the path in the attribute, op naming the view
        Map<String, String> parameters = Collections.singletonMap("op", "view");
        // A forwarded request: the template path comes as the viewlet attribute rather than a
        // parameter, op is view, and the dispatcher type is FORWARD.
        HttpServletRequest forwarded = (HttpServletRequest) Proxy.newProxyInstance(WebServiceRegistryTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getMethod":
                            return "GET";
                        case "getParameter":
                            return parameters.get(args[0]);
                        case "getAttribute":
                            return "viewlet".equals(args[0]) ? "sales/a.cpt" : null;
                        case "getDispatcherType":
                            return DispatcherType.FORWARD;
                        default:
                            return null;
                    }
                });
        HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(WebServiceRegistryTest.class.getClassLoader(),
                new Class[]{HttpServletResponse.class}, (proxy, method, args) -> null);
        // Cleared so creations from earlier tests are not counted.
        CREATED.clear();
        // the weblet is then handed to WebletDealWith, which refuses to load without a licence
        new BaseServlet().service(forwarded, res);
        // Exactly one creation, by the cpt creator, shows that the path in the attribute was
        // routed by its extension.
        assertEquals(1, CREATED.size());
        assertSame(REPORT, CREATED.get(0));
    }

    @Test
    void theStartUpReadsTheWidgetLibraryOfTheWorkspace(@TempDir Path webRoot) throws Exception {
        // The widget library file is placed under WEB-INF/resources of the temporary web root.
        File resources = webRoot.resolve("WEB-INF/resources").toFile();
        resources.mkdirs();
        Files.write(new File(resources, "widgets.xml").toPath(), ("<WidgetManager><WidgetConfigMap>"
                + "<WidgetConfig name=\"region\" class=\"com.fr.form.ui.UserDefinedWidgetConfig\">"
                + "<Widget class=\"com.fr.form.ui.TreeEditor\"/></WidgetConfig>"
                + "</WidgetConfigMap></WidgetManager>").getBytes(StandardCharsets.UTF_8));
        // The web root is global state of the common operator; it is saved here and restored in
        // finally so later tests see the old root.
        String old = FRContext.getCommonOperator().getWebRootPath();
        try {
            new ReportServiceStarter().contextInitialized(new ServletContextEvent(servletContext(webRoot.toString())));
            // The config named region must yield the TreeEditor declared in the file, which shows
            // the starter read the file under the root that getRealPath answered.
            assertInstanceOf(TreeEditor.class, WidgetManager.getProviderInstance().getWidgetConfig("region").toWidget());
        } finally {
            FRContext.getCommonOperator().setWebRootPath(old);
            // The loaded widget configs are cleared as well, since WidgetManager is shared between
            // tests.
            WidgetManager.getInstance().clearAllWidgetConfig();
        }
    }

    @Test
    void startRegistersThePaperSettingTheSetupCommandMakes() {
        // After start, the PaperSetting marker in StableFactory must give a PaperSetting instance.
        ReportServiceStarter.start();
        assertInstanceOf(PaperSetting.class, StableFactory.getMarkedInstanceObjectFromClass("PaperSetting", PaperSettingProvider.class));
    }

    @Test
    void theStartUpTakesTheWebRootOfTheServletContext() {
        String old = FRContext.getCommonOperator().getWebRootPath();
        try {
            // getRealPath answers "/srv/app" for any argument, and contextInitialized must store
            // exactly that as the web root.
            new ReportServiceStarter().contextInitialized(new ServletContextEvent(servletContext("/srv/app")));
            assertEquals("/srv/app", FRContext.getCommonOperator().getWebRootPath());
        } finally {
            FRContext.getCommonOperator().setWebRootPath(old);
        }
    }

    /**
     * Proxy context that answers only getRealPath, with the same root whatever path is asked;
     * every other method gives null.
     */
    private static ServletContext servletContext(String webRoot) {
        return (ServletContext) Proxy.newProxyInstance(WebServiceRegistryTest.class.getClassLoader(),
                new Class[]{ServletContext.class}, (proxy, method, args) -> "getRealPath".equals(method.getName()) ? webRoot : null);
    }

    /**
     * Creator on the viewlet marker with the given suffix; each creation is appended to CREATED
     * before the weblet is returned.
     */
    private static AbstractWebletCreator creator(final FileExtension suffix, final Weblet weblet) {
        return new AbstractWebletCreator() {
            public TemplatePathMarker[] queryPathMarker() {
                return new TemplatePathMarker[]{PathMarkerImpl.VIEWLET};
            }

            public FileExtension suffix() {
                return suffix;
            }

            public Weblet createWebletByRequest(HttpServletRequest request, HttpServletResponse response) {
                CREATED.add(weblet);
                return weblet;
            }
        };
    }

    /**
     * A new proxy per call, so identity alone separates the four weblets.
     */
    private static Weblet weblet() {
        return (Weblet) Proxy.newProxyInstance(WebServiceRegistryTest.class.getClassLoader(),
                new Class[]{Weblet.class}, (proxy, method, args) -> null);
    }

    /**
     * A request carrying one parameter; any other parameter name and every other method give null.
     */
    private static HttpServletRequest request(String name, String value) {
        final Map<String, String> parameters = Collections.singletonMap(name, value);
        return (HttpServletRequest) Proxy.newProxyInstance(WebServiceRegistryTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) ->
                        "getParameter".equals(method.getName()) ? parameters.get(args[0]) : null);
    }
}
