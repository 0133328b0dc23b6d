/*
 * Shared helpers for the email-sending actions: they write a one-line JSON status reply, pick the
 * attachment file name and extension for a requested export format, and render the session's
 * report as an HTML fragment. getAttachFileFormat asks isLayerWithoutExcelExportAppProvider
 * whether any sheet is a LazyPage, so that an "excel" request yields "zip" instead of "xlsx"
 * unless an Excel export provider is registered for the "ldpage" export type. exportTemplateAsHtml
 * walks the content tag tree through getAllClsGroup and inlines only the stylesheet rules whose
 * class names appear in it.
 */
package com.fr.page.web;

import com.fr.io.exporter.ExcelExportType;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.ResultWorkBookProvider;
import com.fr.report.fun.ExcelExportAppProvider;
import com.fr.report.report.LazyPage;
import com.fr.stable.StringUtils;
import com.fr.stable.html.Tag;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.reserve.ExcelOperate;
import com.fr.web.email.EmailPreviewContentReader;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EmailActionTools {
    protected void getPrintWriterWhileSendFailed(HttpServletResponse response) throws IOException {
        printMessage(response, "{\"status\":\"error\"}");
    }

    protected void getPrintWriterSuccessful(HttpServletResponse response) throws IOException {
        printMessage(response, "{\"status\":\"success\"}");
    }

    protected void getPrintWriterWhileUserDefined(HttpServletResponse response) throws IOException {
        printMessage(response, "{\"status\":\"userdefined\"}");
    }

    /**
     * The writer is closed right after one line, so the response body holds exactly that single
     * status object.
     */
    private void printMessage(HttpServletResponse response, String msgInfor) throws IOException {
        PrintWriter output = WebUtils.createPrintWriter(response);
        output.println(msgInfor);
        output.flush();
        output.close();
    }

    protected String getAttachFileName(HttpServletRequest request, ReportSessionIDInfor se) throws Exception {
        // An explicit __filename__ parameter wins. When it is null or empty, the web title is used
        // with every whitespace character and then every comma turned into an underscore, e.g.
        // "Sales Report, Q1" becomes "Sales_Report__Q1".
        String fileName = WebUtils.getHTTPRequestParameter(request, "__filename__");

        if (StringUtils.isEmpty(fileName)) {
            fileName = se.getWebTitle().replaceAll("\\s", "_").replaceAll(",", "_");
        }

        return fileName;
    }

    protected String getAttachFileFormat(String format, ReportSessionIDInfor se, HttpServletRequest req) {
        // The format is lowercased so "PDF" and "pdf" match the same constant. An unknown name
        // makes FormatType.parse return null.
        return FormatType.parse(format.toLowerCase(), isLayerWithoutExcelExportAppProvider(se, req));
    }

    /**
     * excelAppProviderCanDealWithTheCurrentBook
     *
     * @param sessionIDInfor sessionInfo
     * @return boolean
     */
    private boolean isLayerWithoutExcelExportAppProvider(ReportSessionIDInfor sessionIDInfor, HttpServletRequest req) {
        // isLayer starts true as soon as any result report is a LazyPage, and the scan stops at
        // the first one.
        ResultWorkBook wb = sessionIDInfor.getWorkBook2Show();
        boolean isLayer = false;
        for (int i = 0; i < wb.getReportCount(); i++) {
            if (wb.getResultReport(i) instanceof LazyPage) {
                isLayer = true;
                break;
            }
        }

        ExcelExportType type = new ExcelOperate().createExcelExportType(req, sessionIDInfor);
        // Only for the "ldpage" export type: every registered provider is checked, and any
        // provider with the same export type clears the flag so the plain xlsx extension is kept.
        if ("ldpage".equalsIgnoreCase(type.getExportType())) {
            for (ExcelExportAppProvider appProvider : (Set<ExcelExportAppProvider>) (Set) ExtraReportClassManager.getInstance().getArray("ExcelExportAppProvider")) {
                if (appProvider.exportType().equalsIgnoreCase(type.getExportType())) {
                    isLayer = false;
                }
            }
        }
        return isLayer;
    }


    /**
     * 导出template成为html
     *
     * @param workBook ResultWorkBookProvider
     * @return 将template导出成的html
     * @throws Exception
     */
    public static String exportTemplateAsHtml(ResultWorkBookProvider workBook) throws Exception {
        // Wraps the workbook in a fresh session built from an empty parameter map and passes a
        // null request. The HTML therefore does not depend on any live request parameters.
        return exportTemplateAsHtml(null, new ReportSessionIDInfor(Collections.emptyMap()).buildResultWorkBook((ResultWorkBook) workBook));
    }


    /**
     * 导出template成为html
     *
     * @param request HttpServletRequest
     * @return 将template导出成的html
     * @throws Exception
     */
    public static String exportTemplateAsHtml(HttpServletRequest request, ReportSessionIDInfor sessionInfor) throws Exception {
        //保存所有的css节点
        Map<String, String> cssMap = EmailCssHolder.getInstance().getCssMap("/com/fr/web/core/css/report.core.css");
        Set<String> clsSet = new HashSet<String>();

        //遍历tag树拿到全部的class属性
        Tag contentTag = EmailPreviewContentReader.getInstance().getContentTag(request, sessionInfor);
        // getAllClsGroup yields one class-list string per distinct tag. Splitting each string on
        // single spaces gives the individual class names, which the set deduplicates.
        Set<String> allClsSet = getAllClsGroup(contentTag);
        for(String str : allClsSet) {
                clsSet.addAll(Arrays.asList(str.split(" ")));
        }

        //根据class属性获取所有的css
        StringBuffer desCssStr = new StringBuffer();
        for (String cls : clsSet) {
            // Rules are looked up under "." plus the class name, so only stylesheet entries keyed
            // by a plain class selector can be matched; classes without a rule are skipped.
            String style = cssMap.get("." + cls);
            if (StringUtils.isNotEmpty(style)) {
                desCssStr.append(style);
            }
        }
        //针对表格,赋予一下新属性
        desCssStr.append("table.x-table{overflow:visible;line-height:1;}");
        desCssStr.append("td{line-height:1 !important;}");
        // The result is a style element carrying the id _fr_content_style, followed directly by
        // the serialized content tag.
        String tplHtml = "<style type=\"text/css\" id=\"_fr_content_style\">" +
                desCssStr + "</style>" + contentTag;
        return tplHtml;
    }

    /**
     * Depth-first recursion over the tag tree. Children that are not Tag instances, such as text,
     * are skipped, and a null node contributes an empty set.
     */
    private static Set<String> getAllClsGroup(Tag node) {
        Set<String> result = new HashSet<String>();
        if (node != null) {
            result.add(node.getClassList().toString());
            List subList = node.getSubHtmlList();
            if (subList != null) {
                for (int i = 0; i < subList.size(); i++) {
                    Object element = subList.get(i);
                    if(element instanceof Tag) {
                        result.addAll(getAllClsGroup((Tag) element));
                    }
                }
            }
        }
        return result;
    }

    //附件格式
    private enum FormatType {
        /**
         * The second value is the file extension used for attachments; "html" exports are zipped,
         * and "excel" and "excel03" give xlsx and xls.
         */
        FORMAT_EXCEL("excel", "xlsx"),
            FORMAT_EXCEL_03("excel03", "xls"),
        FORMAT_HTML("html", "zip"),
        FORMAT_TEXT("text", "txt"),
        FORMAT_WORD("word", "doc"),
        FORMAT_PDF("pdf", "pdf"),
        FORMAT_SVG("svg", "svg"),
        FORMAT_CSV("csv", "csv"),
        FORMAT_ZIP("zip", "zip");

        String formatType;  //文件路径 eg:excel
        String realType;  //真实的格式 eg:xlsx

        FormatType(String f, String r) {
            this.formatType = f;
            this.realType = r;
        }

        public String getFormatType() {
            return formatType;
        }

        public String getRealType() {
            return realType;
        }

        /**
         * Matches the exact lowercase format name. Only "excel" combined with isLayer switches to
         * "zip"; "excel03" is unaffected, and an unmatched name returns null.
         */
        public static String parse(String format, boolean isLayer) {
            for (FormatType f : FormatType.values()) {
                if (f.getFormatType().equals(format)) {
                    if (format.equals(FORMAT_EXCEL.getFormatType()) && isLayer) {
                        return FORMAT_ZIP.getRealType();
                    }
                    return f.getRealType();
                }
            }
            return null;
        }
    }
}
