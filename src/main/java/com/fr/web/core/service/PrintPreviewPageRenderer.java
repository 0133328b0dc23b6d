/*
 * Renders print preview page content as HTML through the HtmlPageContentHandler hooks. It picks
 * the page to write, builds a print cell writer, and wraps the page in a contentDIV sized to the
 * page. The single shared instance is created in the static block right after the license check,
 * so if the check throws the class never initializes. In single-sheet mode, page numbers count
 * from the start of one sheet's chain of pages rather than from the whole print set.
 */
package com.fr.web.core.service;

import com.fr.cache.list.IntList;
import com.fr.log.FineLoggerFactory;
import com.fr.page.ReportPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.output.html.HTMLOutlet;
import com.fr.web.output.html.chwriter.PageCellWriter;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;

/**
 * 渲染打印预览页面内容
 */
public class PrintPreviewPageRenderer extends HtmlPageContentHandler {


    private static PrintPreviewPageRenderer instance = null;

    static {
        checkLicense();
        instance = new PrintPreviewPageRenderer();
    }


    protected PrintPreviewPageRenderer() {
    }

    public static PrintPreviewPageRenderer getInstance() {
        return instance;
    }

    @Override
    protected ReportPageProvider getReportPageBySessionIDInfo(HttpServletRequest request,
                                                         ReportSessionIDInfor iReportSessionIDInfor,
                                                         int pageWriteNumber) {
        // Single-sheet mode is on when __singlesheet__ is "true" in any case, and reportIndex must
        // then be numeric or parseInt throws. Each IntList entry is the global start page of a
        // chain.
        if("TRUE".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(request, "__singlesheet__"))){
            int chainIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(request, "reportIndex"));
            IntList intList = iReportSessionIDInfor
                    .getPrintPageSetChainPageInfo();
            int chainPages = 0;
            // A chain's page count is the gap to the next chain's start, or for the last chain the
            // gap to the total. For example, starts [0, 3, 7] with 10 pages give chain 1 four
            // pages and chain 2 three.
            if (intList.size() > chainIndex + 1) {
                chainPages = intList.get(chainIndex + 1)
                        - intList.get(chainIndex);
            } else {
                chainPages = iReportSessionIDInfor.getPrintPageCount()
                        - intList.get(chainIndex);
            }
            // The requested number is capped at the chain size and then offset by the chain start.
            // With the starts above, a request for 6 in chain 1 becomes 4 and is fetched as global
            // page 7.
            if (pageWriteNumber > chainPages) {
                pageWriteNumber = chainPages;
            }
            ReportPageProvider rssp = iReportSessionIDInfor
                    .getPrintPreviewReportPage(pageWriteNumber + intList.get(chainIndex));
            try {
                // The chain-relative number and total are set on the clone, not on the object the
                // session returned. A failed clone is logged and the method returns null.
                rssp = (ReportPageProvider) rssp.clone();
            } catch (CloneNotSupportedException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                return null;
            }
            rssp.setCurrentPageNumber(pageWriteNumber);
            rssp.setTotalPages(chainPages);
            return rssp;
        }

        // Outside single-sheet mode, the number goes straight to the session's print page set.
        return iReportSessionIDInfor.getPrintPreviewReportPage(pageWriteNumber);
    }

    @Override
    protected PageCellWriter createPageCellWriter(Repository repository, int pageWriteNumber, ReportSettingsProvider rs) {
        return PageCellWriter.createPageCellWriterForPrint(repository, pageWriteNumber, rs);
    }

    /**
     * Header and footer output is always switched on; this override never reads the isFixed flags.
     */
    @Override
    protected void writeContent(Tag tag, ReportPageProvider rssp, PageCellWriter writer, boolean isFixedHeader, boolean isFixedPageHeader, boolean isFixedPageFooter, Repository repository) throws Exception {
        //指定写contentDIV的宽度和高度
        tag.cls("contentDIV").css("width", rssp.getWebPageWidth() + "px").css("height", rssp.getWebPageHeight() + "px");
        HTMLOutlet outlet = new HTMLOutlet(rssp, writer, repository);
        outlet.setShowHeaderAndFooter(true);
        outlet.out(tag);
    }

    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            //没有TrialLicense和AuthorizedLicense
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] makeSures = {
                "signature", "deadline", "companyName", "projectName", "templateEncryptionKey"
        };
        for (Method m : methods) {
            String name = m.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(makeSures, name))) {
                if (!Modifier.isNative(m.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }
        }
    }


}
