/*
 * One laid-out report page: its settings, page attributes, header and footer, watermark, and the
 * blocks (clipped pages) placed on it. Paper size and margins come from the settings' paper
 * setting; without one, the paper is sized to enclose every block plus the margins, and for height
 * also the header and footer heights. A page is built either from a result report or, through
 * XMLReportPage, from XML child elements read one at a time. Images and web sizes are computed at
 * screen resolution, and PagePainter draws the page.
 */
package com.fr.page;

import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.base.iofile.attr.WatermarkAttr;
import com.fr.json.JSONObject;
import com.fr.report.core.ReportUtils;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.report.ResultReport;
import com.fr.report.stable.ReportSettings;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 一张报表页：纸张、页边距、页眉页脚、水印和页上的各块（裁剪页）
 */
public class ReportPage implements ReportPageProvider, XMLReadable {

    /**
     * 屏幕的分辨率
     */
    private static final int SCREEN_RESOLUTION = 96;

    /**
     * 报表中每页都用的页眉页脚
     */
    private static final int DEFAULT_HF = 0;

    /**
     * Null for pages read from XML; then only the default header and footer type can be answered.
     */
    private ResultReport report;

    protected ReportSettingsProvider reportSettings;

    protected ReportPageAttrProvider reportPageAttr;

    protected ReportHFProvider header;

    protected ReportHFProvider footer;

    protected WatermarkAttr watermarkAttr = new WatermarkAttr();

    protected List<ClippedPageProvider> clippedPages = new ArrayList<ClippedPageProvider>();

    /**
     * One-based page numbers, defaulting to page 1 of 1.
     */
    protected int currentPageNumber = 1;

    protected int totalPages = 1;

    protected int firstPage = 1;

    /**
     * Set only by readXML in this class; zero otherwise.
     */
    protected int bsCurrentPageNumber;

    protected int bsTotalPageNumber;

    /**
     * The horizontal and vertical block indices of this page.
     */
    protected int[] xy = new int[]{0, 0};

    /**
     * Set by deriveResolution; toImage and the web sizes still use SCREEN_RESOLUTION.
     */
    protected int resolution = SCREEN_RESOLUTION;

    /**
     * For subclasses that fill the fields themselves, such as XMLReportPage.
     */
    protected ReportPage() {
    }

    /**
     * 报表的一页
     *
     * @param report            报表
     * @param currentPageNumber 页码
     * @param x                 横向第几块
     * @param y                 纵向第几块
     */
    public ReportPage(ResultReport report, int currentPageNumber, int x, int y) {
        this.report = report;
        this.reportSettings = ReportUtils.getReportSettings(report);
        this.header = report.getHeader(DEFAULT_HF);
        this.footer = report.getFooter(DEFAULT_HF);
        // Only ElementCase reports have page attributes; for others this stays null.
        if (report instanceof ElementCase) {
            this.reportPageAttr = ((ElementCase) report).getReportPageAttr();
        }
        // Without a result workbook, the empty default watermark remains.
        if (report.getResultWorkBook() != null) {
            this.watermarkAttr = ReportUtils.getWatermarkAttrFromTemplateAndGlobal(report.getResultWorkBook());
        }
        this.currentPageNumber = currentPageNumber;
        this.xy = new int[]{x, y};
    }

    @Override
    public ReportPageProvider deriveResolution(int resolution) {
        // Changes this page in place and returns it, passing the resolution to every block.
        this.resolution = resolution;
        for (ClippedPageProvider page : clippedPages) {
            page.deriveResolution(resolution);
        }
        return this;
    }

    @Override
    public ClippedPageProvider[] getPages() {
        // A new array on each call, so changing it does not change the page's blocks.
        return clippedPages.toArray(new ClippedPageProvider[0]);
    }

    @Override
    public void addClippedPage(ClippedPageProvider clippedPage) {
        clippedPages.add(clippedPage);
    }

    @Override
    public ReportSettingsProvider getReportSettings() {
        return reportSettings;
    }

    @Override
    public ReportPageAttrProvider getReportPageAttr() {
        return reportPageAttr;
    }

    @Override
    public ReportHFProvider getHeader() {
        return header;
    }

    @Override
    public ReportHFProvider getFooter() {
        return footer;
    }

    @Override
    public ReportHFProvider getHeader(int type) {
        // With a report, any header type is looked up there; without one, only DEFAULT_HF returns
        // the stored header and other types give null.
        if (report != null) {
            return report.getHeader(type);
        }
        return type == DEFAULT_HF ? header : null;
    }

    @Override
    public ReportHFProvider getFooter(int type) {
        if (report != null) {
            return report.getFooter(type);
        }
        return type == DEFAULT_HF ? footer : null;
    }

    /**
     * 页上的水印
     *
     * @return 水印
     */
    public WatermarkAttr getWatermarkAttr() {
        return watermarkAttr;
    }

    private PaperSettingProvider paperSetting() {
        return reportSettings == null ? null : reportSettings.getPaperSetting();
    }

    private boolean isLandscape() {
        PaperSettingProvider paper = paperSetting();
        return paper != null && paper.getOrientation() == PaperSettingProvider.LANDSCAPE;
    }

    private PaperSize paperSize() {
        PaperSettingProvider paper = paperSetting();
        return paper == null ? null : paper.getPaperSize();
    }

    /**
     * 页边距；没有纸张设置时没有页边距
     */
    private Margin margin() {
        PaperSettingProvider paper = paperSetting();
        // A missing paper setting or margin gives zero margins; a single null side becomes zero in
        // valueOf.
        return paper == null || paper.getMargin() == null ? new Margin(UNIT.ZERO, UNIT.ZERO, UNIT.ZERO, UNIT.ZERO) : paper.getMargin();
    }

    /**
     * 纸张宽度；没有纸张设置时为各块的宽度加左右页边距
     */
    @Override
    public UNIT getPaperWidth() {
        // Example: a block at offset 0 with width 500 and one at offset 400 with width 400 give
        // content width 800, to which the left and right margins are added.
        PaperSize size = paperSize();
        if (size == null) {
            return contentWidth().add(getMarginLeft()).add(getMarginRight());
        }
        // Landscape swaps the sides: the page width is the paper's stored height.
        return isLandscape() ? size.getHeight() : size.getWidth();
    }

    /**
     * 纸张高度；没有纸张设置时为各块的高度加上下页边距和页眉页脚
     */
    @Override
    public UNIT getPaperHeight() {
        PaperSize size = paperSize();
        if (size == null) {
            UNIT height = contentHeight().add(getMarginTop()).add(getMarginBottom());
            // Header and footer heights are added only when the paper is sized by its content.
            if (reportSettings != null) {
                height = height.add(reportSettings.getHeaderHeight()).add(reportSettings.getFooterHeight());
            }
            return height;
        }
        return isLandscape() ? size.getWidth() : size.getHeight();
    }

    /**
     * The right-most block edge; zero when there are no blocks.
     */
    private UNIT contentWidth() {
        UNIT width = UNIT.ZERO;
        for (ClippedPageProvider page : clippedPages) {
            UNIT right = page.getOffsetX().add(page.getActualWidth());
            if (right.compareTo(width) > 0) {
                width = right;
            }
        }
        return width;
    }

    private UNIT contentHeight() {
        UNIT height = UNIT.ZERO;
        for (ClippedPageProvider page : clippedPages) {
            UNIT bottom = page.getOffsetY().add(page.getActualHeight());
            if (bottom.compareTo(height) > 0) {
                height = bottom;
            }
        }
        return height;
    }

    @Override
    public UNIT getMarginTop() {
        return valueOf(margin().getTop());
    }

    @Override
    public UNIT getMarginLeft() {
        return valueOf(margin().getLeft());
    }

    @Override
    public UNIT getMarginBottom() {
        return valueOf(margin().getBottom());
    }

    @Override
    public UNIT getMarginRight() {
        return valueOf(margin().getRight());
    }

    private static UNIT valueOf(UNIT unit) {
        return unit == null ? UNIT.ZERO : unit;
    }

    @Override
    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    @Override
    public void setCurrentPageNumber(int currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }

    @Override
    public int getTotalPages() {
        return totalPages;
    }

    @Override
    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public int getFirstPage() {
        return firstPage;
    }

    @Override
    public int getBsCurrentPageNumber() {
        return bsCurrentPageNumber;
    }

    @Override
    public int getBsTotalPageNumber() {
        return bsTotalPageNumber;
    }

    @Override
    public int[] getXY() {
        return xy;
    }

    @Override
    public int getWebPageWidth() {
        // Always at 96 dpi, whatever resolution has been derived.
        return getPaperWidth().toPixI(SCREEN_RESOLUTION);
    }

    @Override
    public int getWebPageHeight() {
        return getPaperHeight().toPixI(SCREEN_RESOLUTION);
    }

    @Override
    public void writePageIndex(JSONObject output) throws Exception {
        output.put("currentPageIndex", currentPageNumber);
        output.put("reportTotalPage", totalPages);
    }

    @Override
    public void writeScriptForWebPage(PrintWriter out) {
        out.print("<script type=\"text/javascript\">");
        // Sets the page index only if a contentPane object exists in the browser window.
        out.print("if(window.contentPane){contentPane.currentPageIndex=" + currentPageNumber
                + ";contentPane.reportTotalPage=" + totalPages + ";}");
        out.print("</script>");
    }

    /**
     * 以屏幕分辨率画成图片
     */
    @Override
    public BufferedImage toImage() {
        return toImage(false, false);
    }

    @Override
    public BufferedImage toImage(boolean isPrint, boolean isShowAsImageInWeb) {
        // Clamped to 1 pixel because BufferedImage rejects a zero width or height.
        int width = Math.max(1, getPaperWidth().toPixI(SCREEN_RESOLUTION));
        int height = Math.max(1, getPaperHeight().toPixI(SCREEN_RESOLUTION));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        new PagePainter(this, g2d, SCREEN_RESOLUTION, isPrint, isShowAsImageInWeb).convert();
        return image;
    }

    /**
     * 打印时整页平移后的页：左、上页边距加上偏移，右、下页边距减去，纸张与内容大小不变；没有纸张设置时不平移
     *
     * @param x 水平偏移
     * @param y 垂直偏移
     * @return 平移后的页
     */
    public ReportPage deriveOffset(UNIT x, UNIT y) throws CloneNotSupportedException {
        // The shallow clone shares the settings object with this page, so the settings are cloned
        // before the margin is replaced.
        ReportPage shifted = (ReportPage) clone();
        if (paperSetting() != null) {
            shifted.reportSettings = (ReportSettingsProvider) reportSettings.clone();
            Margin m = margin();
            // Example: top 10, bottom 10 and y = 3 give top 13 and bottom 7; the paper size is not
            // touched. A non-null paper setting implies non-null settings.
            shifted.reportSettings.getPaperSetting().setMargin(new Margin(valueOf(m.getTop()).add(y), valueOf(m.getLeft()).add(x),
                    valueOf(m.getBottom()).subtract(y), valueOf(m.getRight()).subtract(x)));
        }
        return shifted;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ReportPage cloned = (ReportPage) super.clone();
        // A new list, so adding blocks to the copy does not add them here; the blocks themselves
        // are shared. The xy array is copied as well.
        cloned.clippedPages = new ArrayList<ClippedPageProvider>(clippedPages);
        cloned.xy = xy.clone();
        return cloned;
    }

    /**
     * 从xml读回每一部分
     */
    @Override
    public void readXML(XMLableReader reader) {
        // Called once per XML element; only child elements are handled and other tags are ignored.
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if ("PageAttr".equals(tagName)) {
            // Missing attributes read as page 1 of 1, block 0,0 and bs values of 0.
            currentPageNumber = reader.getAttrAsInt("currentpagenumber", 1);
            totalPages = reader.getAttrAsInt("totalpagenumber", 1);
            xy = new int[]{reader.getAttrAsInt("x", 0), reader.getAttrAsInt("y", 0)};
            bsCurrentPageNumber = reader.getAttrAsInt("bsCurrentPageNumber", 0);
            bsTotalPageNumber = reader.getAttrAsInt("bsTotalPageNumber", 0);
        } else if ("ReportSettings".equals(tagName)) {
            // Each ReportSettings element replaces the settings object.
            ReportSettings settings = new ReportSettings();
            reader.readXMLObject(settings);
            reportSettings = settings;
        } else if ("ClippedPage".equals(tagName)) {
            // Each ClippedPage element adds a block, in the order the elements are read.
            ClippedPage.XMLClippedPage page = new ClippedPage.XMLClippedPage();
            reader.readXMLObject(page);
            addClippedPage(page);
        }
    }

    /**
     * 从xml读回的报表页：页属性、报表设定和各块
     */
    public static class XMLReportPage extends ReportPage {

        /**
         * Starts with an empty ReportSettings, so the settings are non-null even when the XML has
         * no ReportSettings element; the report, header and footer stay null.
         */
        public XMLReportPage() {
            this.reportSettings = new ReportSettings();
        }
    }
}
