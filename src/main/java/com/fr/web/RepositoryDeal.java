/*
 * Carries one front-end request's context (the raw request, session info, servlet URL, browser,
 * resolution, font scale and a locale-aware calculator) and turns report objects into addresses
 * the page can load. checkoutObject is the main path: it picks an optional plugin URL prefix, then
 * builds image, widget, viewlet or attachment addresses from the servlet URL and the session id.
 * Images become either an attachment URL or, for older mobile clients, inline base64. The
 * calculator is built once in the constructor and serves both i18n template rendering and formula
 * evaluation.
 */
package com.fr.web;

import com.fr.base.ImageProvider;
import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.data.NetworkHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.http.HttpToolbox;
import com.fr.json.JSONObject;
import com.fr.plugin.injectable.PluginModule;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CheckOut;
import com.fr.stable.CodeUtils;
import com.fr.stable.CommonCodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.ServletURLTransformer;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.BrowserProvider;
import com.fr.stable.web.Device;
import com.fr.stable.web.Repository;
import com.fr.stable.web.SessionProvider;
import org.apache.http.NameValuePair;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.impl.FineImageResource;
import com.fr.web.impl.ImageResource;
import com.fr.web.utils.WebUtils;

import java.awt.Image;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/*
  前台交互信息的仓库类。
 */
public class RepositoryDeal implements Repository {

    /**
     * 真正的请求
     */
    private HttpServletRequest req;
    /**
     * 报表session id信息
     */
    protected TemplateSessionIDInfo sessionIDInfor;
    
    /**
     * Base URL that every checked-out address starts from, unless a plugin transformer replaces
     * the prefix.
     */
    private String servletURL;
    
    private Browser browser;
    /**
     * 计算器，主要用来对模板进行区域化信息
     */
    private Calculator i18nCalculator;
    /**
     * 分辨率
     */
    private int resolution = 96;
    /**
     * 字体缩放系数
     */
    private double fontScale = 1;
    
    static {
        checkLicense();
    }
    
    public RepositoryDeal(HttpServletRequest req, TemplateSessionIDInfo sessionIDInfor) {
        this(req, sessionIDInfor, 96);
    }
    
    public RepositoryDeal(HttpServletRequest req, TemplateSessionIDInfo sessionIDInfor, int resolution) {
        this.req = req;
        // Must be set before initCalculator, which reads its locale parameter and stores it on the
        // calculator.
        this.sessionIDInfor = sessionIDInfor;
        // 优先使用保存在计算器变量中的地址，没有时再通过request获取
        this.servletURL = (String)Calculator.getSavedVariables().get("servletURL"); 
        if (servletURL == null) {
        		// Built from the request and the configured report servlet name.
        		this.servletURL = NetworkHelper.createServletURL(req, ServerConfig.getInstance().getReportServletName());
		}

        // Without a request, a default Browser is used instead of one resolved from the request.
        this.browser = req != null?Browser.resolve(req):new Browser();
        this.resolution = resolution;
        // Runs last, so the session info is already in place.
        initCalculator();
    }
    
    private void initCalculator() {
        // The guard makes repeated calls do nothing; the calculator is created only once per
        // instance.
        if (i18nCalculator == null) {
            // 国际化变量
            i18nCalculator = Calculator.createCalculator();
            // With no session the locale string is empty, so the locale comes from the request.
            String localeStr = sessionIDInfor == null ? ""
                    : (String)sessionIDInfor.getParameterValue("fr_locale");
            // A blank or missing fr_locale session parameter falls back to the request locale.
            Locale locale = StringUtils.isNotBlank(localeStr) ? GeneralUtils.createLocale(localeStr) :
                    WebUtils.getLocale(req);
            i18nCalculator.set("__locale__", locale);
            // Puts the session on the calculator so that formulas evaluated with it can reach the
            // session.
            i18nCalculator.setAttribute(SessionProvider.KEY, sessionIDInfor);
        }
    }

    /**
     * 获取浏览器
     *
     * @return 浏览器
     */
    @Override
    public BrowserProvider getBrowser() {
        return browser;
    }

    /**
     * 获取设备
     *
     * @return 设备
     */
    @Override
    public Device getDevice() {
        // Resolved from the request on every call, unlike the browser, which is fixed in the
        // constructor.
        return WebUtils.getDevice(req);
    }

    public double getFontScale() {
        return fontScale;
    }

    public void setFontScale(double fontScale) {
        this.fontScale = fontScale;
    }

    /**
     * 将interCheckOut的对象返回的地址checkout
     *
     * @param obj 要checkOut的对象
     * @param className
     *            类的名称，如果是interCheckOut.CHECKOUTIMAGE
     * @return 值。
     */
    @Override
    public String checkoutObject(Object obj, String className) {
        // Starts from the plain servlet URL; a matching transformer may replace it in each branch.
        String rpt = servletURL;
        ServletURLTransformer transformer = findServletURLTransformer();
        // A null object with class name "image" yields the URL of a blank gif resource, so the
        // page still gets a valid image address.
        if (obj == null && ComparatorUtils.equals("image", className)) {
            if (transformer != null) {
                rpt = transformer.prefixForImage(servletURL, className);
            }
            return rpt + "?op=resource&resource=/com/fr/web/images/s.gif";
        } else if (obj instanceof JSONObject) {
            if (transformer != null) {
                rpt = transformer.prefixForWrite(servletURL, obj, className);
            }
            JSONObject json = (JSONObject) obj;
            // The JSON is URL-encoded into location, ftype is left out when className is null, and
            // sessionIDInfor must be non-null here.
            return rpt + "?op=widget" + (className == null ? "" : "&ftype=" + className) + "&location="
                    + CodeUtils.encodeURIComponent(json.toString()) + "&sessionID=" + sessionIDInfor.getSessionID();
        } else {
            // Any other object, including null with a non-image class name, is routed by the
            // CheckOut value that matches className.
            CheckOut checkOut = CheckOut.getByValue(className);
            if (transformer != null) {
                rpt = transformer.prefixForResource(servletURL, checkOut);
            }

            switch (checkOut) {
                case CHECKOUTFORMLET:
                    // Formlets and reportlets share the same viewlet encoding, using the object's
                    // string form as the path.
                    return encodeViewlet(rpt, String.valueOf(obj));
                case CHECKOUTREPORTLET:
                    return encodeViewlet(rpt, String.valueOf(obj));
                case CHECKOUTWIDGET:
                    // Widget URLs carry the object's string form and the session id.
                    return rpt + "?op=widget" + "&widgetname=" + obj +
                            "&sessionID=" + sessionIDInfor.getSessionID();
                case CHECKOUTIMAGE:
                    // Gives an image URL or base64, depending on the client API version.
                    return checkOutImageByApiVersion(obj, rpt);
                default:
                    break;

            }
        }
        // Reached for CheckOut values the switch does not handle.
        return "";
    }


    /**
     * 拼接成viewlet 需要CE走一次
     * @param servletURL base url
     * @param viewlet
     * @return when it is null or empty, return empty, else return codes
     */
    protected String  encodeViewlet(String servletURL, String viewlet) {
        // If either argument is null, the result is an empty string instead of a URL.
        if (servletURL == null || viewlet == null) {
            return "";
        }
        // 首先对路径进行编码,注意引用的资源有可能包含中文
        List params = URLUtils.parse("viewlet=" + viewlet);
        List<String> nameList = new ArrayList<String>();
        List<String> valueList = new ArrayList<String>();
        // Each name and value is encoded twice, so a space becomes %20 and then %2520; a null part
        // becomes an empty string.
        for (Iterator it = params.iterator(); it.hasNext(); ) {
            NameValuePair pair = (NameValuePair) it.next();
            String name = pair.getName();
            // 按照兼容CE
            String properName = name == null ? "" : CommonCodeUtils.encodeURIComponent(CommonCodeUtils.encodeURIComponent(name));
            String value = pair.getValue();
            String properValue = value == null ? "" : CommonCodeUtils.encodeURIComponent(CommonCodeUtils.encodeURIComponent(value));
            nameList.add(properName);
            valueList.add(properValue);
        }

        // HttpToolbox appends the encoded pairs as the query of servletURL.
        return HttpToolbox.appendQuery(servletURL, nameList.toArray(new String[nameList.size()]), valueList.toArray(new String[valueList.size()]));

    }
    /**
     * 得到image的地址
     * @param image 图片
     * @return
     */
    public String checkoutImage(Object image) {
        // Unlike checkOutImageByApiVersion, this always builds an attachment URL and never base64.
        String rpt = prefixForResource(CheckOut.CHECKOUTIMAGE);
        ImageResourceProvider provider =  createImageResource(image);
        // Objects that are neither Image nor ImageProvider give an empty string.
        if (provider == null) {
            return StringUtils.EMPTY;
        }
        // The provider's attachment JSON gets op and cmd added, and every key then becomes a query
        // parameter.
        JSONObject jo = provider.createAttachmentJSON();
        jo.put("op", "fr_attach");
        jo.put("cmd", "ah_image");
        return buildImageResourceUrl(rpt, jo);
    }

    private String checkOutImageByApiVersion(Object image, String rpt) {
        ImageResourceProvider provider =  createImageResource(image);
        if (provider == null) {
            return StringUtils.EMPTY;
        }
        // Older mobile clients get the image inline as base64 instead of a URL.
        if (checkBase64Required()){
            return provider.createBase64();
        }

        JSONObject jo = provider.createAttachmentJSON();
        jo.put("op", "fr_attach");
        jo.put("cmd", "ah_image");
        return buildImageResourceUrl(rpt, jo);
    }



    private boolean checkBase64Required(){
         boolean requiresBase64 = false;
        // Only mobile devices are considered; other devices always get URLs.
        if (getDevice().isMobile()) {
            int version = WebUtils.getHTTPRequestIntParameter(this.getHttpServletRequest(), "fine_api_v_json");
            /*
             * 移动端有新的api版本要求，根据对应的api版本判定是否用base64处理图片
             */
            if (2 > version) {
                // Versions below 2, such as 1, require base64; version 2 and above get attachment
                // URLs.
                requiresBase64 = true;
            }
        }
        return requiresBase64;
    }

    private ImageResourceProvider createImageResource(Object image){
        ImageResourceProvider provider = null;
        if (image instanceof Image) {
            provider =  new ImageResource((Image) image, sessionIDInfor);
        }
        // This is checked after Image, so an object that is both ends up as a FineImageResource.
        if (image instanceof ImageProvider) {
            provider =  new FineImageResource((ImageProvider) image);
        }
        return provider;
    }
    private String buildImageResourceUrl(String rpt, JSONObject jo){
        StringBuffer buffer = new StringBuffer();
        buffer.append(rpt);

        // The first key is preceded by "?" and every later one by "&". For example, rpt "/report"
        // gives "/report?op=fr_attach&cmd=ah_image" plus the provider's own keys, in the JSON
        // object's key order.
        boolean addQuestionMarker = true;
        Iterator iterator = jo.keys();
        for (; iterator.hasNext(); ) {
            String key = GeneralUtils.objectToString(iterator.next());
            if(addQuestionMarker) {
                buffer.append("?");
                addQuestionMarker = false;
            } else {
                buffer.append("&");
            }
            // Values are appended exactly as optString returns them.
            buffer.append(key).append("=").append(jo.optString(key));
        }
        return buffer.toString();
    }

    /**
     * 取得servletURL
     *
     * @return servletURL
     */
    @Override
    public String getServletURL() {
        return servletURL;
    }
    
    /**
     * 取得HttpServletRequest
     *
     * @return HttpServletRequest
     */
    @Override
    public HttpServletRequest getHttpServletRequest() {
        return req;
    }
    
    /**
     * 将param对应的参数质取出
     *
     * @param param 参数名
     * @return 参数名对应的值
     */
    @Override
    public String getHTTPRequestParameter(String param) {
        return WebUtils.getHTTPRequestParameter(req, param);
    }

    /**
     * 国际化获取显示数据。
     *
     * @param text 需要显示的数据。
     * @return 国际化后的数据。
     */
    @Override
    public String i18n(String text) {
        if(text == null) {
            // Null text passes through as null.
            return null;
        }
        // The text is rendered as a template against the calculator, which holds the locale set in
        // initCalculator.
        return TemplateUtils.renderTpl(i18nCalculator, text);
    }

    /**
     * 得到计算器的对象中，用来控制校验公式及排序等计算。
     *
     * @return 计算器
     */
    @Override
    public CalculatorProvider getCalculator() {
        return i18nCalculator;
    }

    /**
     * 返回用户设置的分辨率.
     *
     * @return 分辨率.
     */
    @Override
    public int getResolution() {
        return resolution;
    }
    
    /**
     * 获取填报使用的参数map
     * @return HashMap里装载的填报参数
     */
    @Override
    public Map<String, Object> getReportParameterMap() {
        // Needs non-null session info, as getSessionID does.
        return sessionIDInfor.getParameterMap();
    }
    
    @Override
    public String getSessionID() {
        return sessionIDInfor.getSessionID();
    }
    
    private ServletURLTransformer findServletURLTransformer() {
        // Without the plugin class manager, no transformer is used.
        ExtraClassManagerProvider classManager = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
        ServletURLTransformer transformer = null;
        if (classManager != null) {
            for (Object tran : classManager.getArray("ServletURLTransformer")) {
                ServletURLTransformer curTran = (ServletURLTransformer) tran;
                // The first transformer that accepts the current request wins, and later ones are
                // never asked.
                if (curTran.accept(getHttpServletRequest())) {
                    transformer = curTran;
                    break;
                }
            }
        }
        return transformer;
    }
    
    private String prefixForResource(CheckOut checkOut) {
        ServletURLTransformer transformer = findServletURLTransformer();
        if (transformer != null) {
            // Falls back to the plain servlet URL when no transformer accepts the request.
            return transformer.prefixForResource(servletURL, checkOut);
        } else {
            return servletURL;
        }
    }

    /**
     * This is the same license check as in the other classes, run once when the class loads.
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
