package com.fr.web.reportlet;

import com.fr.base.FRContext;
import com.fr.base.extension.FileExtension;
import com.fr.base.vcs.DesignerModeUtil;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.ListenerAdaptor;
import com.fr.general.Inter;
import com.fr.log.FineLoggerFactory;
import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBookTemplateDelegate;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.regist.LicenseEvent;
import com.fr.stable.ArrayUtils;
import com.fr.web.WebletException;
import com.fr.web.cache.ReportCacheManager;
import com.fr.web.cache.ReportEntry;
import com.fr.web.core.Reportlet;
import com.fr.web.request.ReportletRequest;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public class TemplateReportlet extends Reportlet {

    /**
     * 检查License对象
     */
    static {
        // Declared before the refresh block, so an invalid license stops initialisation before the
        // event listener is ever registered.
        checkLicense();
    }

    /**
     * Static and shared by all instances, and rewritten from the event listener. It starts false,
     * so reports are allowed until refresh decides otherwise.
     */
    private static boolean isReportletsOverflow = false;

    static {
        // Computes the flag once at load. The listener below keeps it current after license
        // changes.
        refresh();

        // License变化时重新判断报表数量是否超出限制
        EventDispatcher.listen(LicenseEvent.CHANGED, new ListenerAdaptor() {

            protected void on(Event event) {
                refresh();
            }
        });
    }

    private String bookPath;

    /**
     * 构造函数
     *
     * @param bookPath bookPath
     */
    public TemplateReportlet(String bookPath) {
        this.bookPath = bookPath;
    }

    private static void refresh() {
        try {
            // The comparison is strict. With a limit of 10, listing 12 CPT files under reportlets
            // sets the flag to true, while listing exactly 10 leaves it false.
            isReportletsOverflow = FRCoreContext.getLicense().maxReportletLevel() < FRContext.getFileNodes().list("reportlets", new FileExtension[]{FileExtension.CPT}, true).length;
        } catch (Exception e) {
            // Any failure, including a null license, is logged, and the flag keeps its previous
            // value because the assignment never happens.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 创建报表
     *
     * @return 创建的book
     * @throws WebletException 报表数量超出License限制
     */
    @Override
    public TemplateWorkBook createReport(ReportletRequest req) throws WebletException {
        // Fails before the cache lookup, so an over-limit installation never touches the entry.
        if (isReportletsOverflow) {
            throw new WebletException(Inter.getLocText("Fine-Engine_Report_EX_Reportlets_Count_Overflow"));
        }
        ReportEntry entry = ReportCacheManager.getInstance().getReportEntry(bookPath);
        // Either request parameter turns sharing on just by being present, whatever its value.
        // Without a request, sharing stays false.
        boolean isClusterRDShare = false;
        if (req != null) {
            isClusterRDShare = req.getParameter("__cluster_rd_share") != null;
            if (!isClusterRDShare) {
                isClusterRDShare = req.getParameter("__cache__") != null;
            }
            // When isVcsMode accepts the mode parameter, the entry's path prefix is cleared before
            // the delegate is built around it.
            if (DesignerModeUtil.isVcsMode(req.getParameter("mode"))) {
                entry.setPathPrefix("");
            }
        }

        return new WorkBookTemplateDelegate(entry, isClusterRDShare);
    }

    /**
     * 设置模板的路径
     *
     * @param tplPath 模板的路径
     */
    @Override
    public void setTplPath(String tplPath) {
        // Replaces the path that the next createReport call uses for its cache lookup.
        this.bookPath = tplPath;
    }

    /**
     * 空实现
     */
    @Override
    public void setParameterMap(Map parameterMap) {
    }

    public String getTplPath() {
        return bookPath;
    }

    /**
     * 检查License对象是否合法
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] excluded = new String[]{"signature",
                "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String methodName = method.getName();
            // Throws unless every public is, get or max method, and every excluded name, other
            // than getJSONObject, is native.
            if (!methodName.equals("getJSONObject") && (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(excluded, methodName)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
