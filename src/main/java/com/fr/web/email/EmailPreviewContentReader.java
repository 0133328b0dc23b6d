/*
 * Renders a workbook's report pages as one HTML block for an email body. getContentTag stacks
 * every clipped page of the later page sets below the first page, keeps the running height in
 * totalHeight, and passes the merged page to the inherited createAndfillPageContentTag.
 * writeContent reads totalHeight to size the outer div, so it relies on getContentTag having run
 * first on the same instance. That field lives on a lazily built singleton, so every caller of
 * getInstance shares it. Loading the class runs checkLicense.
 */
package com.fr.web.email;

import com.fr.common.annotations.Open;
import com.fr.page.ClippedPage;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetChainProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.html.Tag;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.web.Repository;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.service.PrintPreviewPageRenderer;
import com.fr.web.output.html.HTMLOutlet;
import com.fr.web.output.html.chwriter.PageCellWriter;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;

@Open
public class EmailPreviewContentReader extends PrintPreviewPageRenderer {
    /**
     * Volatile so that double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile EmailPreviewContentReader instance;
    /**
     * Running height of the stacked pages, in the report's unit. getContentTag writes it and
     * writeContent reads it.
     */
    private UNIT totalHeight = UNIT.ZERO;

    private EmailPreviewContentReader() {
    }

    public static EmailPreviewContentReader getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (EmailPreviewContentReader.class) {
                if (instance == null) {
                    instance = new EmailPreviewContentReader();
                }
            }
        }
        return instance;
    }

    @Override
    protected PageCellWriter createPageCellWriter(Repository ra, int anchorMode, ReportSettingsProvider settings) {
        return PageCellWriter.createPageCellWriterForEmail(ra, anchorMode, settings);
    }

    public synchronized Tag getContentTag(HttpServletRequest req, ReportSessionIDInfor sessionIDInfor) throws Exception {
        // The first page of the first page set becomes the base page that every later clipped page
        // is appended to.
        PageSetChainProvider pages = sessionIDInfor.getWorkBook2Show().generateReportPageSet(null);
        PageSetProvider firstReportPageSet = pages.getReportPageSet(0);
        ReportPageProvider rpp = firstReportPageSet.getPage(0);
        ClippedPageProvider[] clippedPages = rpp.getPages();
        // If the base page has no clipped pages, the height starts at zero.
        this.totalHeight = UNIT.ZERO;
        if (clippedPages.length > 0) {
            this.totalHeight = clippedPages[0].getActualHeight();
        }
        if (firstReportPageSet != null) {
            // Starts at 1 because page 0 is the base. Example: base height 100, gap g, next page
            // height 50. That page gets offset 100+g and the total becomes 150+g.
            for (int i = 1; i < pages.size(); i++) {
                ClippedPageProvider[] clippedPages1 = pages.getPage(i).getPages();
                for (int j = 0; j < clippedPages1.length; j++) {
                    ClippedPageProvider tmpPage = clippedPages1[j];
                    // 每个模块之间加一段间隔
                    totalHeight = totalHeight.add(FU.DEFAULT_HEIGHT_FU);

                    ((ClippedPage) tmpPage).setOffsetY(totalHeight);

                    // The page's height is added only after its offset is set, so the offset marks
                    // the page's top edge.
                    totalHeight = totalHeight.add(tmpPage.getActualHeight());

                    // Appends to the base page, which ends up holding all clipped pages in order.
                    rpp.addClippedPage(tmpPage);
                }
            }
        }
        return this.createAndfillPageContentTag(sessionIDInfor, rpp, req);
    }

    @Override
    protected void writeContent(Tag div, ReportPageProvider report, PageCellWriter writer, boolean isMobile, boolean isReadonly, boolean isFormSubmitOnChange, Repository ra) throws Exception {
        // Rescales the page to the repository's resolution before it is written.
        ReportPageProvider provider = report.deriveResolution(ra.getResolution());

        HTMLOutlet hw = new HTMLOutlet(provider, writer, ra);
        // The height is totalHeight converted to whole pixels at 96 dpi. Relative positioning
        // makes this div the containing block for any absolutely positioned children.
        div.cls("contentMailDIV")
                .css("height", totalHeight.toPixI(96) + "px").css("position", "relative");
        hw.setShowHeaderAndFooter(true);
        hw.out(div);
    }

    // 许可证对象的取值方法必须是native的，否则视为非法
    private static void checkLicense() {
        // Throws a RuntimeException when there is no license. Otherwise it checks every public
        // method, inherited ones included, whose name starts with is, get or max or matches a
        // listed name; each must be native, and only getJSONObject is exempt. Because this runs
        // from the static initializer, a throw surfaces as ExceptionInInitializerError and the
        // class cannot be used.
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] names = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String name = method.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get")
                    || name.startsWith("max") || ArrayUtils.contains(names, name))
                    && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }

    static {
        checkLicense();
    }
}
