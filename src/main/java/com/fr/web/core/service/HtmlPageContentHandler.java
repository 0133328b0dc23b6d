package com.fr.web.core.service;

import com.fr.general.Inter;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.page.ReportPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.actor.ViewActor;
import com.fr.report.fun.ExportRegInfoProcessor;
import com.fr.report.fun.ReportHeavyTDProcessor;
import com.fr.stable.ArrayUtils;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.web.CopyrightInfoUtils;
import com.fr.web.RepositoryHelper;
import com.fr.web.SheetNameInfoUtils;
import com.fr.web.attr.ReportWebAttr;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.core.utils.ReportHTMLWriterUtils;
import com.fr.web.output.html.HTMLOutlet;
import com.fr.web.output.html.chwriter.PageCellWriter;
import com.fr.web.output.html.chwriter.ViewCellWriter;
import com.fr.web.request.ImageEmptyRepository;
import com.fr.web.session.SessionLocalManager;
import com.fr.web.utils.WebUtils;

import java.awt.Image;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HtmlPageContentHandler extends BaseReportPageHandler {

    static {
        checkLicense();
    }

    private static HtmlPageContentHandler instance = null;

    static {
        // Created after the license block above has run, so the shared instance exists only once
        // that check has passed.
        instance = new HtmlPageContentHandler();
    }

    public static HtmlPageContentHandler getInstance() {
        return instance;
    }

    /**
     * Protected, so that subclasses can override the hooks while callers go through getInstance.
     */
    protected HtmlPageContentHandler() {
    }


    //content div的宽 偏移
    private final static int CONTENT_WIDTH_OFFSET = 440;
    //content div的高 偏移
    private final static int CONTENT_HEIGHT_OFFSET = 400;

    /**
     * 读取页面内容
     *
     * @param sessionID sessionID
     * @param req    the HTTP request
     * @param res    the HTTP response
     * @throws Exception 如果执行过程中有异常发生，则抛出
     */
    public void readPageContent(String sessionID, HttpServletRequest req, HttpServletResponse res) throws Exception {
        ReportSessionIDInfor sessionIDInfo = getSessionIDInfo(sessionID);

        // An unknown session or page ends the call silently, and nothing is written.
        if (sessionIDInfo == null) {
            return;
        }
        ReportPageProvider reportPage = getCurrentReportPage(req, sessionIDInfo);

        if(reportPage == null) {
			return;
		}
        //重新计算分辨率
        writePageContentHtml(reportPage.deriveResolution(96), sessionIDInfo, req, res);
    }


    /**
     * 更新页面
     *
     * @param provider   页面
     * @param sessionID 会话信息
     * @param req  请求
     * @param res  响应
     */
    private void writePageContentHtml(ReportPageProvider provider, ReportSessionIDInfor sessionID,
                                             HttpServletRequest req, HttpServletResponse res) {
        try {
            StringWriter writer = new StringWriter();
            PrintWriter out = new PrintWriter(writer);

            // The page script goes into the buffer ahead of the div, so in the "html" string it
            // comes before the markup.
            provider.writeScriptForWebPage(out);

            // The logged duration covers building the tag and writing the JSON, but not the script
            // written above.
            long startTime = System.currentTimeMillis();
            createAndfillPageContentTag(sessionID, provider, req).writeHtml(out);
            JSONObject copyright;
            ExportRegInfoProcessor provide = (ExportRegInfoProcessor) ExtraReportClassManager.getInstance().getSingle("ExportRegInfoProcessor");
            if(provide != null){
                provide.addPromptDiv(req, out);
                copyright = CopyrightInfoUtils.createEmptyCopyright();
            } else {
                copyright = CopyrightInfoUtils.createJSONConfig(req);
            }

            // The buffer is flushed and closed before writer.toString() reads it into the JSON.
            out.flush();
            out.close();

            JSONObject jo = JSONObject.create();
            jo.put("html", writer.toString());
            // Unlike the JSON handler, the watermark here combines template and global settings
            // and uses the workbook already shown.
            jo.put("watermark", ReportUtils.getWatermarkAttrFromTemplateAndGlobal(sessionID.getExistWorkBook2Show()).createJSONConfig());
            jo.put("sheets", SheetNameInfoUtils.recalculateSheetName(req, sessionID));
            jo.put("copyright", copyright);
            WebUtils.printAsJSON(res, jo);

            long endTime = System.currentTimeMillis();
            FineLoggerFactory.getLogger().info(Inter.getLocText("Fine-Engine_Converting_ReportPage_To_Html_End_Time_Token"),
                    "\t", String.valueOf(endTime - startTime));
        } catch (Exception e) {
            // Every failure, including a failed JSON write, is rethrown in wrapped form and never
            // swallowed.
            throw SessionLocalManager.createLogPackedException(e);
        }
    }

    /**
     * 创建并填充web页面内容
     *
     * @param sessionID sessionID
     * @param provider  reportPageProvider
     * @param req       the HTTP request
     * @return web页面内容
     * @throws Exception 如果执行过程中有异常发生，则抛出
     */
    protected Tag createAndfillPageContentTag(ReportSessionIDInfor sessionID, ReportPageProvider provider,
                                              HttpServletRequest req) throws Exception {
        Tag tag = new Tag("div").cls("pageContentDIV");

        // Without a request, an ImageEmptyRepository stands in, so a page can still be rendered;
        // with one, the repository uses the same resolution of 96.
        Repository r = req == null ? new ImageEmptyRepository() : new ReportRepositoryDeal(req, sessionID, 96);

        FineLoggerFactory.getLogger().info(Inter.getLocText("Fine-Engine_Report_INFO_Start_Converting_ReportPage_To_Html"));
        // The cell writer always uses report index 0 and the settings of report 0, whichever page
        // is shown.
        PageCellWriter cellWriter = createPageCellWriter(r, 0,
                ReportUtils.getReportSettings(sessionID.getContextBook().getReport(0)));

        // With a null request, the page is never treated as paged.
        boolean isPagedByContidion = req != null && sessionID.getActor().isPageByPage(req);

        ReportWebAttr reportWebAttr = sessionID.getContextBook().getReportWebAttr();
        // The heavy-TD setting is applied only for browsers that require it; otherwise the
        // writer's default stays.
        if (r.getBrowser().shouldConsiderHeavyTD()) {
            cellWriter.setHeavy(ReportUtils.isWebPageTDHeavy(reportWebAttr));
        }

        ReportHeavyTDProcessor heavyTDProcessor = (ReportHeavyTDProcessor) ExtraReportClassManager
                .getInstance().getSingle("ReportHeavyTDProcessor");
        if (heavyTDProcessor != null) {
            // This optional extension decides about light heavy-TD for the session; without it,
            // the writer's default stays.
            cellWriter.setUseLightHeavyTD(heavyTDProcessor.shouldUseLightHeavyTD(sessionID));
        }

        cellWriter.setQuickModel(r.getBrowser().isQuirksModel());

        boolean needCenter = ReportUtils.isWebPageViewAtCenter(reportWebAttr);
        boolean isBackgroundPic = ReportUtils.isWebPagePaintModel(reportWebAttr);
        writeContent(tag, provider, cellWriter, needCenter, isBackgroundPic, isPagedByContidion, r);

        //分页且需要居中时，用center标签包裹内容
        if  (isPagedByContidion) {
        	// Wrapping happens only when all three hold: the page is paged, it should be centred,
        	// and the browser needs a center tag. An unpaged page is always returned as the bare
        	// div.
        	if (needCenter) {
				if (r.getBrowser().shouldWrapCenter()) {
					tag = new Tag("center").sub(tag);
				}
			}
        }
        
        return tag;
    }

    /**
     * Override hook; the base version always passes false as the last PageCellWriter argument.
     */
    protected PageCellWriter createPageCellWriter(Repository r, int reportIndex, ReportSettingsProvider rs) {
        return new PageCellWriter(r, reportIndex, rs, false);
    }

    protected void writeContent(Tag tag, ReportPageProvider provider, PageCellWriter cellWriter, boolean needCenter, boolean isBackgroundPic, boolean isPagedByContidion, Repository r) throws Exception {
        // The div takes the page's web width and height in pixels.
        tag.css("width", provider.getWebPageWidth() + "px").css("height", provider.getWebPageHeight() + "px");

        // Only browsers that ask for it get relative positioning for zoom CSS.
        if (r.getBrowser().shouldRelativePosition4ZoomCSS()){
            tag.css("position", "relative");
        }

        // Layout classes are added only in paged mode; the centred case gets both "contentDIV" and
        // "main-content-center".
        if (isPagedByContidion) {
            if (needCenter) {
                tag.cls("contentDIV").cls("main-content-center");
            } else {
                tag.cls("main-content-left");
            }
        }

        // When painting to a picture is chosen, the whole page becomes one background image and no
        // cell markup is written.
        if (isBackgroundPic) {
            writeBackgroundImage(provider, tag, r);
        } else {
            // The pages of an analysis session are written with the analysis on.
            TemplateSessionIDInfo session = RepositoryHelper.getSessionIDInfor(r);
            HTMLOutlet outlet = new HTMLOutlet(provider, session instanceof ReportSessionIDInfor
                    && ((ReportSessionIDInfor) session).getActor() instanceof ViewActor
                    ? new ViewCellWriter(r, 0, provider.getReportSettings(), true) : cellWriter, r);
            // When the page has no page attributes, null is passed as the freeze setting.
            outlet.setFrozenColumnRow(provider.getReportPageAttr() == null ? null : provider.getReportPageAttr().getFreezeColumnRow());
            outlet.setShowHeaderAndFooter(true);
            outlet.out(tag);
        }
    }

    private void writeBackgroundImage(ReportPageProvider provider, Tag tag, Repository r) {
        // Sets the height a second time, this time from the rendered image's height, after
        // writeContent has already set it from the page size.
        Image image = provider.toImage(false, true);
        tag.css("background-repeat", "no-repeat").css("height",  image.getHeight(null) + "px");
        ReportHTMLWriterUtils.writeTagBackground(tag, image, r);
    }

    /**
     * Throws when the license is absent, or when its class has a public non-native method that
     * starts with "is", "get" or "max" or is named in checkList. "getJSONObject" is skipped.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] checkList = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String methodName = method.getName();
            if (methodName.equals("getJSONObject")) continue;
            if ((methodName.startsWith("is")
                    || methodName.startsWith("get")
                    || methodName.startsWith("max")
                    || ArrayUtils.contains(checkList, methodName))
                    && !Modifier.isNative(method.getModifiers())
                    ) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }

}
