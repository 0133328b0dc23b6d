/*
 * Entry servlet for web reports that lets a cluster redirect interceptor see each HTTP request
 * first. When the interceptor takes the request over, handling stops; otherwise the base servlet
 * serves it as usual. The interceptor is created in init, so service depends on the container
 * calling init first.
 */
package com.fr.web;

import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.cluster.ReportClusterRedirectInterceptor;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Path conversion and serve. Servlet for web report. Generally, we must configured in the web.xml, such as the package
 * name .
 * <p>
 * servletName | servlet's name servletClass | servlet's class path
 * <p>
 * <p>
 * configured as: <servlet> <servlet-name>servletName</servlet-name>
 * <servlet-class>servletClass</servlet-class> </servlet>
 */
public class ReportServlet extends BaseServlet {

	private ReportClusterRedirectInterceptor reportClusterRedirectInterceptor;
    static {
        checkLicense();
    }
    @Override
    public void init() throws ServletException {
		reportClusterRedirectInterceptor = new ReportClusterRedirectInterceptor();
        // Flags the interceptor as serving this report servlet.
        reportClusterRedirectInterceptor.setReportServlet(true);
	}

	@Override
	public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException {

		if (req instanceof HttpServletRequest) {
			try {
				boolean preHandle = reportClusterRedirectInterceptor.preHandle((HttpServletRequest)req, (HttpServletResponse)res, null);
				// A false result ends handling here: the URI and query are logged at debug level,
				// and the base servlet never sees the request.
				if (!preHandle) {
					FineLoggerFactory.getLogger().debug("ReportServlet cluster redirect {} {}",
							((HttpServletRequest) req).getRequestURI(),
							((HttpServletRequest) req).getQueryString()
					);

					return;
				}
			} catch (Exception e) {
				// An interceptor failure is only logged, and the request falls through to normal
				// serving.
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
			}
		}

		// Non-HTTP requests skip the interceptor and arrive here directly.
		super.service(req, res);
	}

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
