/*
 * Serves the web client's bundled JavaScript and CSS. It joins registered resource files, prefixes
 * rendered server values, and caches the text in shared concurrent maps. dealWithEmbResource
 * routes a request's resource parameter to the matching builder and writes the result. A listener
 * registered at class load clears the caches and bumps the JS or CSS version stamp when those
 * resource types change, so the next request rebuilds from the current registrations. Builders do
 * a lock-free lookup and then recheck under the class lock, so concurrent first requests normally
 * compute an entry once.
 */
package com.fr.web;

import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.data.NetworkHelper;
import com.fr.form.ui.WidgetInfoConfig;
import com.fr.general.ComparatorUtils;
import com.fr.general.IOUtils;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.Aggregate;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.bridge.Transmitter;
import com.fr.stable.bridge.container.ResourceRegister;
import com.fr.stable.bridge.container.ResourceType;
import com.fr.stable.bridge.event.StableCustomerRegister;
import com.fr.stable.bridge.event.StableFactoryCustomer;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResourceHelper {
    /**
     * Cached concatenation of the fixed third-party script list used by the default bundle; null
     * means it is not built yet.
     */
    private static String UN_NECESSARY_JS;
    /**
     * Cached concatenation of the files registered under finereport.js; it is reset together with
     * the default cache.
     */
    private static String NO_REPLACE_JS = null;
    /**
     * Timestamp version stamps, volatile so that request threads see the listener's updates
     * without locking; both start at the same load time.
     */
    private static volatile long jsVersion;
    private static volatile long cssVersion;
    /**
     * Per-locale i18n script text; it is assigned once at class load and afterwards only cleared.
     */
    private static Map<Locale, String> LOCALE_MAP;
    /**
     * Holds both script and style text, so clearing it for a JS change also drops cached CSS.
     */
    private static final Map<FileCacheKey, String> DEFAULT_CACHE_MAP;
    private static final StableFactoryCustomer STABLE_FACTORY_CUSTOMER;

    static {
        // Runs first, so a failed license check aborts initialization before any listener or
        // resource registration happens.
        checkLicense();
        UN_NECESSARY_JS = null;
        NO_REPLACE_JS = null;
        jsVersion = System.currentTimeMillis();
        cssVersion = ResourceHelper.jsVersion;
        LOCALE_MAP = new ConcurrentHashMap<>();
        DEFAULT_CACHE_MAP = new ConcurrentHashMap<>();
        STABLE_FACTORY_CUSTOMER = new StableFactoryCustomer() {
            @Override
            public void resourceUpdated(ResourceType type) {
                // Any update of either type drops all cached text, then moves only the stamp of
                // the type that changed; a style change therefore leaves jsVersion alone but still
                // empties the script caches.
                ResourceHelper.clearAllJsCache();
                if (ResourceType.StyleTypeFile.equals(type)) {
                    ResourceHelper.cssVersion = System.currentTimeMillis();
                } else {
                    if (ResourceType.JavaScriptFile.equals(type)) {
                        ResourceHelper.jsVersion = System.currentTimeMillis();
                    }
                }
            }
        };
        // Subscribes only to style and script file updates.
        StableCustomerRegister.getInstance()
                .add(ResourceHelper.STABLE_FACTORY_CUSTOMER, new ResourceType[]{ResourceType.StyleTypeFile, ResourceType.JavaScriptFile});
        // Registers two named script groups with StableFactory: the core third-party libraries and
        // the jQuery plugins.
        StableFactory.registerJavaScriptFiles(ResourceHelper.class, new ResourceRegister("fr.third.js") {
            @Override
            public String[] filePaths() {
                return new String[]{"/com/fr/web/underscore.js", "/com/fr/web/jquery.js"};
            }
        });
        StableFactory.registerJavaScriptFiles(ResourceHelper.class, new ResourceRegister("jq.plugin.js") {
            @Override
            public String[] filePaths() {
                return new String[]{"/com/fr/web/jquery-migrate.js", "/com/fr/web/core/js/third/jquery.hotkeys.js",
                        "/com/fr/web/core/js/third/jquery.draggable.js", "/com/fr/web/core/js/third/jquery.droppable.js",
                        "/com/fr/web/core/js/third/jquery.resizable.js", "/com/fr/web/core/js/third/jquery.sortable.js",
                        "/com/fr/web/core/js/third/jquery.form.min.js"};
            }
        });
    }

    /**
     * UN_NECESSARY_JS is reset only here, not by clearDefaultJsCache.
     */
    public static void clearAllJsCache() {
        ResourceHelper.UN_NECESSARY_JS = null;
        clearDefaultJsCache();
        clearLocaleJsCache();
    }

    public static long getJsVersion() {
        return ResourceHelper.jsVersion;
    }

    public static long getCssVersion() {
        return ResourceHelper.cssVersion;
    }

    public static void clearLocaleJsCache() {
        ResourceHelper.LOCALE_MAP.clear();
    }

    public static void clearDefaultJsCache() {
        ResourceHelper.DEFAULT_CACHE_MAP.clear();
        ResourceHelper.NO_REPLACE_JS = null;
    }

    /**
     * First reads without a lock, then rechecks under the class lock so that concurrent first
     * requests build the text once. ConcurrentHashMap rejects null keys, so a null locale throws
     * NullPointerException.
     */
    public static String fetchI18NJs(Locale locale) throws Exception {
        String js = ResourceHelper.LOCALE_MAP.get(locale);
        if (js == null) {
            synchronized (ResourceHelper.class) {
                js = ResourceHelper.LOCALE_MAP.get(locale);
                if (js == null) {
                    js = createI18NJs(locale);
                    ResourceHelper.LOCALE_MAP.put(locale, js);
                }
            }
        }
        return js;
    }

    /**
     * Specific names are tested before the generic .js and .css suffixes, so finereport.js and
     * i18n.js never reach the file-name cache. A name that matches none of the cases gets a
     * content type but no body.
     */
    public static void dealWithEmbResource(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String fileName = WebUtils.getHTTPRequestParameter(req, "resource");
        boolean pre = WebUtils.getHTTPRequestBoolParameter(req, "__pre__");
        PrintWriter out = WebUtils.createPrintWriter(res);
        WebUtils.setResourceContentType(fileName, res);
        // __pre__ serves a registered aggregate: its transmitter produces the text when one is
        // present, otherwise the aggregate's files are joined.
        if (pre) {
            Aggregate aggregate = StableFactory.getJavaScriptAggregate(fileName);
            Transmitter transmitter = aggregate.getTransmitter();
            String js;
            if (transmitter != null) {
                js = transmitter.transmit(req, res, aggregate.getFiles());
            } else {
                js = contactArrayString(aggregate.getFiles());
            }
            writeJS(res, js);
        } else if (ComparatorUtils.equals("finereport.js", fileName)) {
            writeJS(res, createDefaultJs(WebUtils.getLocale(req)));
        } else if (ComparatorUtils.equals("toolbar.css", fileName)) {
            String style = createToolbarCss(req);
            // createToolbarCss may return null, and StringReader rejects null, so an empty string
            // is used instead.
            if (style == null) {
                style = "";
            }
            writeCss(out, style);
        } else {
            if (ComparatorUtils.equals("i18n.js", fileName)) {
                writeJS(res, fetchI18NJs(WebUtils.getLocale(req)));
            } else if (ComparatorUtils.equals("finereport.chart.js", fileName)) {
                // Browsers that should load canvas get the bundle cached under chart_ie instead of
                // the regular chart file name.
                if (Browser.resolve(req).shouldLoadCanvas()) {
                    writeJS(res, createJavaScriptWithCache("chart_ie"));
                } else {
                    writeJS(res, createJavaScriptWithCache("finereport.chart.js"));
                }
            } else if (fileName.toLowerCase().endsWith(".js")) {
                writeJS(res, createJavaScriptWithCache(fileName));
            } else if (fileName.toLowerCase().endsWith(".css")) {
                writeCss(out, createStyleWithCache(fileName));
            }
        }
        // Closes the writer created at the top; the JS branches obtain and close their own writer
        // inside writeJS.
        out.flush();
        out.close();
    }

    /**
     * Always rebuilds and overwrites the entry, ignoring any cached value; callers that want
     * caching go through createJavaScriptWithCache.
     */
    public static String forceInitJSCache(String fileName) throws Exception {
        FileCacheKey key = new FileCacheKey(fileName);
        String[] jsFiles = StableFactory.getJavaScriptFiles(fileName);
        String js = contactArrayString(jsFiles);
        // Only fr.base.js gets the rendered prelude that defines window.FR and its server fields
        // ahead of the file contents.
        if (ComparatorUtils.equals(fileName, "fr.base.js")) {
            String basicScript = "if (window.FR == null) {window.FR = {};}" + "FR.servletURL = '${servletURL}';" + "FR.serverURL = '${serverURL}';"
                    + "FR.server = '${serverURL}${contextPath}';" + "FR.fineServletURL = '${fineServletURL}';" + "FR.fineContextPath = '${fineContextPath}';"
                    + "FR.PROJECTNAME = '${lic_PROJECTNAME}';" + "FR.shouldSendHeartBeat = ${session_heart_beat};";
            // The placeholders are filled from a fresh Calculator, so the cached text keeps
            // whatever values were current when it was built.
            Calculator calculator = Calculator.createCalculator();
            basicScript = TemplateUtils.render(basicScript, calculator);
            js = basicScript + js;
        }
        ResourceHelper.DEFAULT_CACHE_MAP.put(key, js);
        return js;
    }

    /**
     * Works like forceInitJSCache, but for style files and without a prelude.
     */
    public static String forceInitStyleCache(String fileName) {
        FileCacheKey key = new FileCacheKey(fileName);
        String[] cssFiles = StableFactory.getStyleFiles(fileName);
        String css = contactArrayString(cssFiles);
        ResourceHelper.DEFAULT_CACHE_MAP.put(key, css);
        return css;
    }

    /**
     * forceInitJSCache runs under the class lock only when the recheck still finds no entry.
     */
    private static String createJavaScriptWithCache(String fileName) throws Exception {
        FileCacheKey key = new FileCacheKey(fileName);
        String js = ResourceHelper.DEFAULT_CACHE_MAP.get(key);
        if (js == null) {
            synchronized (ResourceHelper.class) {
                js = ResourceHelper.DEFAULT_CACHE_MAP.get(key);
                if (js == null) {
                    js = forceInitJSCache(fileName);
                }
            }
        }
        return js;
    }

    private static String createStyleWithCache(String fileName) {
        FileCacheKey key = new FileCacheKey(fileName);
        String css = ResourceHelper.DEFAULT_CACHE_MAP.get(key);
        if (css == null) {
            synchronized (ResourceHelper.class) {
                css = ResourceHelper.DEFAULT_CACHE_MAP.get(key);
                if (css == null) {
                    css = forceInitStyleCache(fileName);
                }
            }
        }
        return css;
    }

    /**
     * The content type and charset are set before WebUtils creates the writer. The writer is
     * closed afterwards, so nothing more is written through it.
     */
    public static void writeJS(HttpServletResponse res, String js) throws IOException {
        String jscharset = ServerConfig.getInstance().getServerCharset();
        res.setContentType("text/javascript;charset=" + jscharset);
        PrintWriter printwriter = WebUtils.createPrintWriter(res);
        printwriter.write(js);
        printwriter.flush();
        printwriter.close();
    }

    /**
     * Sets the same content type as writeJS, but the caller owns the returned writer and must
     * flush and close it.
     */
    public static PrintWriter createJSWriter(HttpServletResponse res) throws IOException {
        String jscharset = ServerConfig.getInstance().getServerCharset();
        res.setContentType("text/javascript;charset=" + jscharset);
        return WebUtils.createPrintWriter(res);
    }

    /**
     * Cached CSS is stored unrendered and passes through the template processor on each write, so
     * placeholders in style files are resolved per request; out is left open.
     */
    private static void writeCss(PrintWriter out, String css) throws IOException {
        Reader reader = new StringReader(css);
        TemplateUtils.dealWithTemplate(reader, out);
    }

    private static String createI18NJs(Locale locale) {
        StringBuffer sb = ensureI18n(locale);
        return sb.toString();
    }

    /**
     * On a template read error this logs and throws, so no caller caches the text and the next
     * request reads the template again.
     */
    private static StringBuffer ensureI18n(Locale locale) {
        StringBuffer jsResource = new StringBuffer();
        JSONObject localeObj = JSONObject.create();
        mixLocaleData(locale, localeObj);
        Map model = new HashMap();
        model.put("i18n_props", localeObj);
        String path = "/com/fr/web/core/js/i18n4properties.js";
        try {
            String js = TemplateUtils.renderTemplate(path, model);
            jsResource.append(js);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
        return jsResource;
    }

    /**
     * Copies every client-side key and value for the locale into the JSON object that the i18n
     * template receives as i18n_props.
     */
    private static void mixLocaleData(Locale l, JSONObject localeObj) {
        Map<String, String> kvs = InterProviderFactory.getClientProvider().getEntireKV(l);
        Set<Entry<String, String>> set = kvs.entrySet();
        for (Entry<String, String> entry : set) {
            localeObj.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * The prelude is rendered on every call and goes into the cache key. Requests that render
     * different server values, such as another serverURL, therefore get separate bundles for each
     * locale.
     */
    public static String createDefaultJs(Locale locale) throws Exception {
        String basicScript = "if (window.FR == null) {window.FR = {};}" + "FR.servletURL = '${servletURL}';" + "FR.serverURL = '${serverURL}';"
                + "FR.server = '${serverURL}${contextPath}';" + "FR.fineServletURL = '${fineServletURL}';" + "FR.fineContextPath = '${fineContextPath}';"
                + "FR.PROJECTNAME = '${lic_PROJECTNAME}';" + "FR.shouldSendHeartBeat = ${session_heart_beat};";
        Calculator calculator = Calculator.createCalculator();
        basicScript = TemplateUtils.render(basicScript, calculator);
        FileCacheKey key = new FileCacheKey("finereport.js", locale, basicScript);
        String js = ResourceHelper.DEFAULT_CACHE_MAP.get(key);
        // This read takes no lock; initDefaultJs rechecks under the class lock.
        if (js == null) {
            js = initDefaultJs(locale, key);
        }
        return js;
    }

    private static String initDefaultJs(Locale locale, FileCacheKey key) throws Exception {
        synchronized (ResourceHelper.class) {
            String cache = ResourceHelper.DEFAULT_CACHE_MAP.get(key);
            if (cache != null) {
                return cache;
            }
            // Local copies mean a concurrent clearAllJsCache, which takes no lock, can null the
            // fields without affecting the text assembled in this call.
            String UN_NECESSARY_JS_INNER = ResourceHelper.UN_NECESSARY_JS;
            if (UN_NECESSARY_JS_INNER == null) {
                // A fixed list rather than the registered groups: it omits jquery.form.min.js, and
                // its paths do not follow changes to those registrations.
                String[] necessary = {"/com/fr/web/underscore.js", "/com/fr/web/jquery.js", "/com/fr/web/jquery-migrate.js",
                        "/com/fr/web/core/js/third/jquery.hotkeys.js", "/com/fr/web/core/js/third/jquery.draggable.js",
                        "/com/fr/web/core/js/third/jquery.droppable.js", "/com/fr/web/core/js/third/jquery.resizable.js",
                        "/com/fr/web/core/js/third/jquery.sortable.js",};
                // A trailing newline separates the libraries from the i18n script appended after
                // them.
                UN_NECESSARY_JS_INNER = new StringBuffer().append(contactArrayString(necessary)).append("\n").toString();
                ResourceHelper.UN_NECESSARY_JS = UN_NECESSARY_JS_INNER;
            }

            String NO_REPLACE_JS_INNER = ResourceHelper.NO_REPLACE_JS;
            if (NO_REPLACE_JS_INNER == null) {
                NO_REPLACE_JS_INNER = contactArrayString(StableFactory.getJavaScriptFiles("finereport.js"));
                ResourceHelper.NO_REPLACE_JS = NO_REPLACE_JS_INNER;
            }

            String basicScript = "if (window.FR == null) {window.FR = {};}" + "FR.servletURL = '${servletURL}';" + "FR.serverURL = '${serverURL}';"
                    + "FR.server = '${serverURL}${contextPath}';" + "FR.fineServletURL = '${fineServletURL}';" + "FR.fineContextPath = '${fineContextPath}';"
                    + "FR.PROJECTNAME = '${lic_PROJECTNAME}';" + "FR.shouldSendHeartBeat = ${session_heart_beat};";
            Calculator calculator = Calculator.createCalculator();
            basicScript = TemplateUtils.render(basicScript, calculator);
            // Bundle order: the rendered prelude that defines window.FR, the third-party
            // libraries, the locale messages, then the files registered under finereport.js. The
            // i18n text is built fresh here rather than read from LOCALE_MAP.
            StringBuffer sb = new StringBuffer().append(basicScript).append(UN_NECESSARY_JS_INNER).append(createI18NJs(locale))
                    .append(NO_REPLACE_JS_INNER);
            cache = sb.toString();
            ResourceHelper.DEFAULT_CACHE_MAP.put(key, cache);
            return cache;
        }
    }

    public static String createDefaultCss() throws Exception {
        // Uses the same style cache entry as a request for finereport.css, so both return the same
        // text.
        return createStyleWithCache("finereport.css");
    }

    private static String createToolbarCss(HttpServletRequest req) {
        // A saved servletURL variable takes precedence; only when it is empty is one built from
        // the request and the configured servlet name.
        String servletURL = (String) Calculator.getSavedVariables().get("servletURL");
        if (StringUtils.isEmpty(servletURL)) {
            servletURL = NetworkHelper.createServletURL(req, ServerConfig.getInstance().getServletName());
        }
        Browser browser = Browser.resolve(req);
        // The request's browser is resolved because the icon CSS is requested per browser; the
        // result may be null.
        return WidgetInfoConfig.getInstance().getIconManager().getCssFile(servletURL, browser);
    }

    /**
     * Joins the named classpath files through IOUtils.concatFiles, with '\n' as the separator.
     */
    private static String contactArrayString(String[] ss) {
        return IOUtils.concatFiles(ss, '\n');
    }

    private static void checkLicense() {
        // 校验许可证对象：取值类方法必须为native，否则抛异常
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // getMethods includes inherited public methods; getJSONObject is the only name skipped.
        Method[] publicMethods = license.getClass().getMethods();
        String[] specialMethod = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method publicMethod : publicMethods) {
            String name = publicMethod.getName();
            if (name.equals("getJSONObject")) {
                continue;
            }
            if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(specialMethod, name)) && !Modifier.isNative(publicMethod.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }

}
