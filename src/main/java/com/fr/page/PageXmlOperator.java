/*
 * Writes report pages to XML and reads them back. xmlizable writes a PAGES root holding one
 * REPORTPAGE element, with page attributes, optional settings, header, footer and every clipped
 * page, and then the shared style list. deXmlizable builds an XML-backed page for each REPORTPAGE
 * and loads the style list into the shared synchronized list. The single-page pair saves and
 * restores only each page's paper setting, one entry per page in array order. Read failures are
 * logged and whatever was read so far is returned.
 */
package com.fr.page;

import com.fr.log.FineLoggerFactory;
import com.fr.report.stable.ReportSettings;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import javax.xml.stream.XMLStreamException;
import com.fr.xml.SynchronizedStyleList;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Operate pages to xml.
 *
 */
public class PageXmlOperator implements PageXmlProvider {

    /**
     * 报表页面xml化
     *
     * @param reportPage   内容
     * @param out          输出流
     * @param isOnlyXmlize 是否输出报表设定
     */
    public void xmlizable(ReportPageProvider reportPage, OutputStream out, boolean isOnlyXmlize) {
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // PAGES wraps one REPORTPAGE and, after it, the shared style list.
        writer.startTAG("PAGES");
        //外层包着的Pages标签,下面是单个page
        writer.startTAG("REPORTPAGE");
        /*输出页属性*/
        writer.startTAG("PageAttr").attr("currentpagenumber", reportPage.getCurrentPageNumber())
                .attr("totalpagenumber", reportPage.getTotalPages())
                .attr("x", reportPage.getXY()[0])
                .attr("y", reportPage.getXY()[1])
                .attr("bsCurrentPageNumber", reportPage.getBsCurrentPageNumber())
                .attr("bsTotalPageNumber", reportPage.getBsTotalPageNumber())
                .end();
        // Report settings are written only when this flag is true and the page has settings.
        if (isOnlyXmlize) {
            ReportSettingsProvider reportSetting = reportPage.getReportSettings();
            if (reportSetting != null) {
                reportSetting.writeXML(writer);
            }
        }
        //输出页头
        ReportHFProvider header = reportPage.getHeader();
        if (header != null) {
            // The boolean tells header (true) from footer (false).
            header.writeXML(writer, true, 0);
        }
        //输出页脚
        ReportHFProvider footer = reportPage.getFooter();
        if (footer != null) {
            footer.writeXML(writer, false, 0);
        }

        //输出Clippedpages
        ClippedPageProvider[] clippedPages = reportPage.getPages();
        for (int i = 0; i < clippedPages.length; i++) {
            ClippedPageProvider clippedPage = clippedPages[i];
            // Called on each clipped page at 96 dpi just before that page is written.
            clippedPage.deriveResolution(96);
            writer.startTAG("ClippedPage");
            clippedPage.writeXML(writer);
            writer.end();
        }
        // Closes REPORTPAGE, so the style list is written as its sibling under PAGES.
        writer.end();
        //输出所有的格式
        SynchronizedStyleList.getSynchronizedStyleList().xmlizeStyleList(writer);
        writer.end();
        // Flushed before closing so buffered output reaches the stream.
        writer.flush();
        writer.close();
    }

    /**
     * 把XML的流转回page
     *
     * @param xmlString XML的流
     * @return 报表的页面
     */
    public ReportPageProvider deXmlizable(String xmlString) {
        final List pageList = new ArrayList();
        try {
            XMLableReader reader = XMLableReader.createXMLableReader(xmlString);
            // A root other than PAGES reads nothing and leads to a null result.
            if ("PAGES".equals(reader.getTagName())) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isAttr()) {
                            // Attributes of the root clear the list before any page is added.
                            pageList.clear();
                        }
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if ("REPORTPAGE".equals(tagName)) {
                                // Each REPORTPAGE gets a fresh XML-backed page that reads its own
                                // subtree.
                                ReportPage xmlPage = new ReportPage.XMLReportPage();
                                pageList.add(xmlPage);
                                reader.readXMLObject(xmlPage);
                            } else if ("StyleList".equals(tagName)) {
                                // Styles go into the shared singleton list, so they are restored
                                // for all pages and not just this one.
                                SynchronizedStyleList.getSynchronizedStyleList().deXmlizeStyleList(reader);
                            }
                        }
                    }
                });
            }
        } catch (XMLStreamException e1) {
            // A parse error is logged and the pages read before it are still used.
            FineLoggerFactory.getLogger().error(e1.getMessage(), e1);
        }

        // Only the first page read is returned, or null when none was read. Any further
        // REPORTPAGE elements are parsed but dropped.
        return pageList.isEmpty() ? null : (ReportPage) pageList.get(0);
    }

    /**
     * 输出每页的纸张设置
     *
     * @param printArray 打印的
     * @param out        输出流
     */
    public void xmlizable4SinglePage(BaseSinglePagePrintable[] printArray, OutputStream out) {
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writer.startTAG("PAGES");
        // One REPORTPAGE per array entry, in array order.
        for (int i = 0; i < printArray.length; i++) {
            writer.startTAG("REPORTPAGE");
            // A page with no paper setting still gets an empty REPORTPAGE. deXmlizable4SinglePage
            // reads it back as a page with no paper setting, so the array stays aligned with printArray.
            PaperSettingProvider psp = printArray[i].getPaperSetting();
            /*
             * 这里只输出PaperSetting.
             */
            if (psp != null) {
                // A fresh settings object carries only the paper setting, so nothing else is
                // written.
                ReportSettings reportSetting = new ReportSettings();
                reportSetting.setPaperSetting(psp);//提取paperSetting,设置进reportSetting
                reportSetting.writeXML(writer);
            }
            writer.end();
        }
        writer.end();
        writer.flush();
        writer.close();
    }

    /**
     * 从输入流读出每页的纸张设置
     *
     * @param in 输入流
     * @return 单个的页面
     */
    public BaseSinglePagePrintable[] deXmlizable4SinglePage(InputStream in) {
        final List<BaseSinglePagePrintable> tmpList = new ArrayList<BaseSinglePagePrintable>();//存储将要打印的页
        try {
            // The stream is decoded as UTF-8.
            final XMLableReader xmlReader = XMLableReader.createXMLableReader(new InputStreamReader(in, "UTF-8"));
            try {
                if ("PAGES".equals(xmlReader.getTagName())) {
                    xmlReader.readXMLObject(new XMLReadable() {
                        public void readXML(final XMLableReader reader) {
                            if (reader.isChildNode()) {
                                String tagName = reader.getTagName();
                                if ("REPORTPAGE".equals(tagName)) {
                                    /*
                                     * 这里只读取需要的paperSetting属性.
                                     */
                                    final int sizeBefore = tmpList.size();
                                    xmlReader.readXMLObject(new XMLReadable() {
                                        public void readXML(final XMLableReader xmlReader) {
                                            // One printable is created for each ReportSettings
                                            // element. A REPORTPAGE without one gets no paper setting.
                                            if (xmlReader.isChildNode() && "ReportSettings".equals(xmlReader.getTagName())) {
                                                ReportSettings rs = new ReportSettings();
                                                xmlReader.readXMLObject(rs);
                                                BaseSinglePagePrintable sp = new SinglePagePrintable(rs.getPaperSetting());
                                                tmpList.add(sp);
                                            }
                                        }

                                    });
                                    if (tmpList.size() == sizeBefore) {
                                        // Placeholder with a null paper setting for a page that
                                        // had no ReportSettings.
                                        tmpList.add(new SinglePagePrintable(null));
                                    }
                                }
                            }
                        }
                    });
                }
            } finally {
                // Closed in finally even when reading fails partway.
                xmlReader.close();
            }
        } catch (Exception e) {
            // Any failure, including a decoding error, is logged, and the pages read so far are
            // returned.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        //把tmpList转成数组返回
        BaseSinglePagePrintable[] bs = new SinglePagePrintable[tmpList.size()];
        // The array is already the right size, so toArray fills it and returns it as
        // SinglePagePrintable elements.
        return tmpList.toArray(bs);
    }
}
