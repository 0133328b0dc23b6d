/*
 * Paints one report page onto a Graphics2D for preview, export or printing. convert first runs
 * preparePaint, which fills the paper white when not printing and paints the background. It then
 * draws the header and footer and replaces g2d with a child copy whose origin sits at the paint
 * area, shifted for centering. After that, each clipped page paints itself with this painter, the
 * watermark goes on top, and the copy is disposed. elementBounds, placeX and placeY are set during
 * preparation and read again by paintWatermark, so preparation must come first. prepareCell paints
 * cell backgrounds and content in one pass and all borders in a second.
 */
package com.fr.page;

import com.fr.base.BaseFormula;
import com.fr.base.BaseUtils;
import com.fr.base.DynamicNumberList;
import com.fr.base.ImageProvider;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.Utils;
import com.fr.base.background.ColorBackground;
import com.fr.base.iofile.attr.WatermarkAttr;
import com.fr.data.PresentationType;
import com.fr.general.Background;
import com.fr.general.GeneralUtils;
import com.fr.interruption.Condition;
import com.fr.interruption.Conditions;
import com.fr.interruption.ExporterScene;
import com.fr.io.exporter.HTMLPainter;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.ReportHelper;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.cellattr.BrokenCellInfo;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.PageExportCellElement;
import com.fr.report.core.PaintUtils;
import com.fr.report.fun.PrintCellValueProvider;
import com.fr.stable.core.Converter;
import com.fr.stable.monitor.MemoryHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 在Graphics2D里画出页面。
 * 这里我们从 ReportPage 输出到 Graphics2D。
 *
 */
public class PagePainter implements Converter, PagePainterProvider {

    /**
     * 需要传入的Graphics2D对象。
     */
    protected Graphics2D g2d;

    /**
     * 画出的放大倍数(dpi)。
     */
    protected int resolution;

    /**
     * The page already derived at the painting resolution; preparePaint reads it first, so it must
     * be set through a constructor that takes a page.
     */
    private ReportPageProvider reportPage;

    /**
     * True for printing, false for preview or export; it decides the white paper fill and which
     * background flag needBackground checks.
     */
    private boolean isPrint;

    /**
     * When true, the page background and cell content are painted even if the settings say not to.
     */
    private boolean isShowAsImageInWeb;

    /**
     * Centering offsets set in prepareContentArea; they stay 0 unless centering is on, and
     * paintWatermark translates back by them.
     */
    private int placeX = 0;
    private int placeY = 0;
    /**
     * Paint area computed in preparePaint; its size also sets the watermark area.
     */
    private Rectangle2D elementBounds;

    /**
     * 构造函数。
     *
     */
    public PagePainter() {
    }

    /**
     * 构造函数。
     *
     * @param reportPage 要画出的真实页面。
     * @param g2d        需要传入的Graphics2D对象。
     * @param resolution 画出页面的放大倍数(dpi)
     * @param isPrint    要画出的报表页面是打印还是预览
     */
    public PagePainter(ReportPageProvider reportPage, Graphics2D g2d, int resolution, boolean isPrint) {
    	// Uses false for isShowAsImageInWeb, so the report settings alone decide background and
    	// content painting.
    	this(reportPage, g2d, resolution, isPrint, false);
	}

	/**
     * 构造函数。
     *
     * @param reportPage 要画出的真实页面。
     * @param g2d        需要传入的Graphics2D对象。
     * @param resolution 画出页面的放大倍数(dpi)
     * @param isPrint    要画出的报表页面是打印还是预览
     * @param isShowAsImageInWeb 是否是在Web中显示为图片(设置的扩展属性)
     */
    public PagePainter(ReportPageProvider reportPage, Graphics2D g2d, int resolution, boolean isPrint, boolean isShowAsImageInWeb) {
        // Only the derived page is kept, so every later size conversion and clipped page works at
        // this resolution.
        this.reportPage = reportPage.deriveResolution(resolution);
        this.g2d = g2d;
        this.resolution = resolution;
        this.isPrint = isPrint;
        this.isShowAsImageInWeb = isShowAsImageInWeb;
    }

    /**
     * 执行画图。
     */
    public void convert() {
        // Must run before paintPages, because it computes elementBounds and the centering offsets
        // and swaps g2d for the translated copy that the pages draw on.
        preparePaint();
        try {
            paintPages();
        } finally {
            // In finally so the content-area copy is released even when a page or the watermark
            // throws.
            g2d.dispose();
        }
    }

    /**
     * 画出所有的页面。
     *
     */
    private void paintPages() {
        ClippedPageProvider[] pages = reportPage.getPages();
        for (int i = 0; i < pages.length; i++) {
            // Each clipped page draws itself, given this painter and the g2d already translated to
            // the content area.
            pages[i].paintPage(this, g2d, resolution);
        }
        // Painted after all pages so the watermark lies over the cells.
        paintWatermark();
    }

    /**
     * 在所有画出的页面上画出水印
     */
    private void paintWatermark(){
        // Header and footer heights in pixels; the watermark area is extended by both.
        int headerHeight = reportPage.getReportSettings().getHeaderHeight().toPixI(resolution);
        int footerHeight = reportPage.getReportSettings().getFooterHeight().toPixI(resolution);
        // Undoes the centering offsets and moves up by the header height. With elementBounds.y 100
        // and a header of 40, the watermark origin ends at y 60, so it spans header, content and
        // footer.
        g2d.translate(-placeX, -placeY - headerHeight);
        // The cast requires the derived page to be a ReportPage.
        WatermarkAttr wa = ((ReportPage)this.reportPage).getWatermarkAttr();
        // An empty watermark attribute draws nothing, and the translation above then has no
        // visible effect.
        if(!wa.isEmpty()){
        	WatermarkPainter wp = WatermarkPainter.createPainter(wa, resolution);
	        wp.paint(g2d, (int)elementBounds.getWidth(), (int)elementBounds.getHeight() + headerHeight + footerHeight);
        }
    }

    /**
     * 准备画图。
     */
    protected void preparePaint() {
    	ReportSettingsProvider reportSettings = reportPage.getReportSettings();
    	
    	// Paper size and side margins in pixels; the header and footer width is the paper width
    	// minus both side margins.
    	int iWidth = reportPage.getPaperWidth().toPixI(resolution);
    	int iHeight = reportPage.getPaperHeight().toPixI(resolution);
    	int leftMargin = reportPage.getMarginLeft().toPixI(resolution);
    	int rightMargin = reportPage.getMarginRight().toPixI(resolution);
        // Preview and export get a white sheet on the caller's graphics first; printing leaves the
        // paper as it is.
        if (!isPrint) {
            ColorBackground.getInstance(Color.white).paint(g2d, new Rectangle2D.Double(0, 0, iWidth, iHeight));
        }

        /**
         * 计算全局背景区域
         */
        dealWithBackground(g2d, reportSettings, isPrint);
        
        /* 画页眉、页脚。*/
        prepareHF(iWidth - leftMargin - rightMargin, reportSettings);

        // Computed after the header and footer are drawn, and needed by prepareContentArea and
        // paintWatermark.
        elementBounds = ReportHelper.getPaintArea(reportPage, resolution);
        // The g2d passed here is the field, which dealWithBackground has already replaced with a
        // child copy.
        prepareContentArea(g2d, reportSettings);
    }

    /**
     * 准备画页眉和页脚。
     *
     * @param width          要画图的宽度。
     * @param reportSettings 当前报表的报表设定。
     */
    protected void prepareHF(int width, ReportSettingsProvider reportSettings) {
        /*画页眉。*/
        ReportHFProvider header = reportPage.getHeader();
        // The header box starts at the left and top margins and is as high as the header height
        // setting.
        if (header != null) {
            header.paint(g2d,
            		new Rectangle2D.Double(reportPage.getMarginLeft().toPixI(resolution), reportPage.getMarginTop().toPixI(resolution),
            				width, reportSettings.getHeaderHeight().toPixI(resolution)),
                    width, reportPage.getCurrentPageNumber(), reportPage.getTotalPages(),reportPage.getFirstPage(), true, resolution);
        }
        /*画页脚。*/
        ReportHFProvider footer = reportPage.getFooter();
        if (footer != null) {
            // The footer top is paper height minus bottom margin minus footer height, worked in
            // floats and then truncated; for example, 1123 − 38 − 57 gives 1028.
            footer.paint(g2d,
            		new Rectangle2D.Double(reportPage.getMarginLeft().toPixI(resolution),
            				(int) (reportPage.getPaperHeight().toPixF(resolution) - reportPage.getMarginBottom().toPixF(resolution) - reportSettings.getFooterHeight().toPixF(resolution)),
                    width, reportSettings.getFooterHeight().toPixI(resolution)),
                    width, reportPage.getCurrentPageNumber(), reportPage.getTotalPages(),reportPage.getFirstPage(), true, resolution);
        }
    }

    /**
     * 导出背景区域
     * reportSettings 报表设定
     * isprint 是否是打印
     *
     */
    private void dealWithBackground(Graphics2D g2d, ReportSettingsProvider reportSettings, boolean isprint) {
        // Works on a child copy from here on, so the translations made later for the content area
        // do not move drawing through the caller's Graphics2D. This copy is disposed once the
        // content area copy replaces it, and that last copy is disposed in convert.
        this.g2d = (Graphics2D) g2d.create();
        // The background covers the whole paper, margins included.
        int paperWidth = reportPage.getPaperWidth().toPixI(resolution);
        int paperHeight = reportPage.getPaperHeight().toPixI(resolution);
        
        Background bg = reportSettings.getBackground();
        // The white PDF fill is used only when no background is wanted, so a chosen background is
        // never painted over.
        if (needBackground(reportSettings, bg)) {
        	bg.paint(this.g2d, new Rectangle2D.Double(0, 0, paperWidth, paperHeight));
        } else if (this.isPDFPrint()) {
            // PDF打印时没有背景则画白色背景
            ColorBackground.getInstance(Color.WHITE).paint(this.g2d, new Rectangle2D.Double(0, 0, paperWidth, paperHeight));
        }
    }
    
    /**
     * 准备内容区域：平移到画图区域，并按设定水平、垂直居中。
     *
     * @param g2d            要传入的Graphics2D对象。
     * @param reportSettings 当前报表的报表设定。
     */
    private void prepareContentArea(Graphics2D g2d, ReportSettingsProvider reportSettings) {
        this.g2d = (Graphics2D) g2d.create();
        g2d.dispose();
        // Moves the origin to the paint area's top-left corner before the centering offsets are
        // added.
        this.g2d.translate(elementBounds.getX(), elementBounds.getY());
        Dimension size = ReportHelper.getCellElmentsSize(reportPage, resolution);
        if (reportSettings.isHorizontalCenterOnPage()) {
            // Half of the leftover space: an area 700 wide holding content 500 wide gives placeX
            // (700 − 500) / 2 = 100. Content wider than the area gives a negative offset.
            placeX = (int) (elementBounds.getWidth() - size.getWidth()) / 2;
        }
        if (reportSettings.isVerticalCenterOnPage()) {
            placeY = (int) (elementBounds.getHeight() - size.getHeight()) / 2;
        }
        // Applied on top of the area translation; paintWatermark removes it again.
        this.g2d.translate(placeX, placeY);
    }

    /**
     * pdf打印的时候用这种方法来判断是否是pdf
     *
     */
    private boolean isPDFPrint() {
        // Tells PDF output apart by the text of the current graphics copy's toString.
        return this.g2d.toString().contains("PdfGraphics2D");
    }

    private boolean needBackground(ReportSettingsProvider rs, Background back) {
        // Needs a non-null background plus one of three things: print background when printing,
        // export background when not printing, or show as image in web.
        return back != null && (
        		(this.isPrint && rs.isPrintBackground()) || (!this.isPrint && rs.isExportBackground()) || isShowAsImageInWeb
        );
    }

    /**
     * 预处理单元格元素：先画出单元格的背景和内容，边框在最后统一再画。
     *
     */
    public void prepareCell(ClippedPageProvider cp, DynamicNumberList columnList, DynamicNumberList rowList, int leftMoveDeviation, int topMoveDeviation) {
        // Three parallel lists filled by paintCellAfterPrepare, one entry per cell at the same
        // index, and read back in the border pass.
        List cells = new ArrayList();
        List cellBounds = new ArrayList();
        List cellClips = new ArrayList();
        Iterator cellElements = cp.cellIterator();
        // Condition that reports progress to the memory alarm, which may interrupt the export.
        Condition cell = Conditions.get(ExporterScene.PDF_CELL);
        int index = 0;
        while (cellElements.hasNext()) {
            PageExportCellElement pce = new PageExportCellElement((CellElement) cellElements.next());
            CellGUIAttr guiAttr = pce.getCellGUIAttr();
            if (guiAttr == null) {
                guiAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
            }

            // Grid rectangle: x is the column, y the row, and width and height are the column and
            // row spans.
            Rectangle cellRectangle = new Rectangle(pce.getColumn(), pce.getRow(), pce.getColumnSpan(), pce.getRowSpan());
            // The pixel start is taken from the ranges 0..column and 0..row, and the pixel size
            // from the ranges covering the spans.
            Rectangle bounds = new Rectangle(columnList.getRangeValue(0, cellRectangle.x), rowList.getRangeValue(0, cellRectangle.y),
                    columnList.getRangeValue(cellRectangle.x, cellRectangle.x + cellRectangle.width), rowList.getRangeValue(cellRectangle.y, cellRectangle.y + cellRectangle.height));
            // The deviations move grid positions into the clipped page's drawing position.
            bounds.x += leftMoveDeviation;
            bounds.y += topMoveDeviation;

            this.paintCellAfterPrepare(pce, guiAttr, bounds, cells, cellBounds, cellClips);
            /* 每处理一部分单元格就检查一次内存是否报警 */
            index ++;
            // (index & 7) == 0 when index is a multiple of 8, so memory is checked after every
            // eighth cell.
            if ((index & 7) == 0) {
                cell.setMetric(index);

                MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(cell);
            }
        }

        /*再重新画边框*/
        int size = cells.size();
        // Borders go last so that no later cell's background can paint over a border already
        // drawn.
        for (int i = 0; i < size; i++) {
            CellElement style = (CellElement) cells.get(i);
            Rectangle bounds = (Rectangle) cellBounds.get(i);
            Rectangle clip = (Rectangle) cellClips.get(i);
            Style.paintBorder(g2d, style.getStyle(), bounds, clip);
            // Checks at i = 0, 8, 16 and so on, but reports the total cell count rather than i.
            if ((i & 7) == 0) {
                cell.setMetric(index);

                MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(cell);
            }
        }
    }

    /**
     * 做完准备工作后画单元格
     *
     */
    private void paintCellAfterPrepare(PageExportCellElement pce, CellGUIAttr guiAttr, Rectangle rect, List cells, List bounds, List clips) {
        Rectangle clip;
        // The clip comes from the split-cell info when it has one; otherwise it covers the whole
        // cell with its origin at the cell's top-left corner.
        BrokenCellInfo info = pce.getBrokenCellInfo();
        if (info != null && info.getClipInfo() != null) {
            clip = info.getClipInfo();
        } else {
            clip = new Rectangle(0, 0, rect.width, rect.height);
        }
        if (info != null && info.getPaintInfo() != null) {
            Rectangle rect0 = info.getPaintInfo();
            // Paint info moves the cell and replaces its size: x 100 with offset −20 and width 300
            // becomes x 80, width 300.
            rect.x += rect0.x;
            rect.y += rect0.y;
            rect.width = rect0.width;
            rect.height = rect0.height;
        }

        // Recorded before the size check, so zero-sized cells still get their borders. The stored
        // rect is the same object that paintCellContent may later resize.
        cells.add(pce);
        bounds.add(rect);
        clips.add(clip);

        // 单元格宽度或者高度为0时不画背景和内容
        if (!needPaintCell(rect)) {
            // Nothing to paint in an empty area; only the border pass still sees this cell.
            return;
        }

        /* 画单元格背景。*/
        if (this.shouldPaintCellBackground(guiAttr)) {
            Style.paintBackground(g2d, pce.getStyle(), rect, clip);
        }

        /*画单元格内容*/
        paintCellContent(guiAttr, isPrint, pce, rect, clip);
    }

    /**
     *
     * 判断是否要画出单元格，如果单元格宽度或者高度小于1，就不画
     *
     * @param bounds 需要判断的单元格位置
     */
    private boolean needPaintCell(@NotNull Rectangle bounds) {
        return 0 < bounds.width && 0 < bounds.height;
    }

    /*
     * 复制bounds，并减去上下边框宽度的一半，用作paintcontent中的bounds
     * */
    private Rectangle cloneAndMinusBorderMistake(Style style, Rectangle bounds) {
        // Works on a clone so the stored cell bounds, later used for borders, keep their height. A
        // top border of 1 and a bottom border of 2 take (1 + 2 + 1) / 2 = 2 pixels off the height;
        // the width is unchanged.
        Rectangle newRectangle = (Rectangle) bounds.clone();
        newRectangle.height -= ((BaseUtils.getBorderWidth(style.getBorderTop())
                + BaseUtils.getBorderWidth(style.getBorderBottom()) + 1) / 2);
        return newRectangle;
    }

    /**
     * 是否显示单元格的背景
     *
     */
    private boolean shouldPaintCellBackground(CellGUIAttr guiAttr) {
        // Both branches test guiAttr.isPrintBackground, so the result is that flag whatever
        // isPrint is.
        return (this.isPrint && guiAttr.isPrintBackground())
                ||
                (!this.isPrint && guiAttr.isPrintBackground());
    }

    /**
     * 画出单元格的内容。
     *
     */
    protected void paintCellContent(CellGUIAttr guiAttr, boolean isPrint, PageExportCellElement pce, Rectangle bounds, Rectangle clip) {
        // Content is skipped when the attribute turns it off, unless the page is shown as an image
        // in web.
        if (!guiAttr.isPrintContent() && !isShowAsImageInWeb) {
            return;
        }

        // 断开的单元格优先使用原始值
        BrokenCellInfo info = pce.getBrokenCellInfo();
        Object value = null;
        // The split-cell info's original value wins when it is non-null; otherwise the cell's own
        // value is used.
        if (info == null || (value = info.getOriValue()) == null) {
            value = pce.getValue();
        }
        // Unwraps formulas until the value is no longer a formula, including a formula whose
        // result is another formula.
        while (value instanceof BaseFormula) {
            value = ((BaseFormula) value).getResult();
        }

        // 如果是0值，不需要显示
        boolean isShowZeroValue = guiAttr.isPrintZeroValue();
        // The whole text must match: "0", "-0.00" and "00" are hidden, while "0.5" and "10" are
        // shown.
        if (!isShowZeroValue && value != null && value.toString().matches("[\\-]?0[\\.]?[0]*")) {
            return;
        }

        value = Utils.resolveOtherValue(value, guiAttr.isShowAsImage(), PresentationType.EXPORT);
        final ExtraReportClassManager mgr = ExtraReportClassManager.getInstance();
        // Every registered provider may replace the value in turn, each one receiving the previous
        // result and the clip size.
        Set set = mgr.getArray("PrintCellValueProvider");
        for (Iterator itor = set.iterator(); itor.hasNext(); ) {
            PrintCellValueProvider cvPro = (PrintCellValueProvider) itor.next();
            value = cvPro.getCellValue(pce, guiAttr, value, clip.width, clip.height);
        }
        /*
         * 图片和Painter不显示为HTML
         */
        if (needHTMLPainter(value, guiAttr.isShowAsHTML())) {
            // Any other value is turned into its string and painted as HTML.
            value = new HTMLPainter(GeneralUtils.objectToString(value));
        }

        /*单元格自适应并换行时，如果该单元格有跨行，bounds增加clip的y坐标和clip的高度。*/
        if (bounds.width == clip.width && bounds.height != clip.height && value instanceof String) {
        	// Only for a String cell whose clip has the full width but not the full height. Bounds
        	// at y 200 and height 300 with a clip at y 100 and height 120 become y 300 and height
        	// 120, and the clip is reset to the origin.
        	value = PaintUtils.clipBlockValue(value, pce.getStyle(), bounds, clip, resolution , guiAttr.isShowAsHTML() );//裁剪Block value。
        	bounds.setBounds(bounds.x + clip.x, bounds.y + clip.y, clip.width, clip.height);
        	clip.setLocation(0, 0);
        }
        // Uses a border-adjusted copy of the bounds for the content, while the borders use the
        // stored bounds.
        Style.paintContent(g2d, value, resolution, pce.getStyle(), cloneAndMinusBorderMistake(pce.getStyle(), bounds), clip);
    }

    private boolean needHTMLPainter(Object value, boolean isShowAsHTML){
    	// Images, Painters and image providers keep their own drawing even when HTML display is
    	// on.
    	return isShowAsHTML 
    			&& !(value instanceof Image) && !(value instanceof Painter) && !(value instanceof ImageProvider);
    }

    /**
     * Float elements are placed by their pixel distances within the clipped page and then moved by
     * hMove and vMove; each one's clip covers the whole element.
     */
    public void prepareFloat(ClippedPageProvider cp, DynamicNumberList columnList, DynamicNumberList rowList, int hMove, int vMove) {
        Iterator floatIt = cp.floatIterator();
        while (floatIt.hasNext()) {
            FloatElement fe = (FloatElement) floatIt.next();
            Rectangle bounds;
            bounds = new Rectangle(fe.getLeftDistance_inClippedPage().toPixI(resolution),
                    fe.getTopDistance_inClippedPage().toPixI(resolution),
                    fe.getWidth().toPixI(resolution),
                    fe.getHeight().toPixI(resolution));
            Rectangle clip = new Rectangle(0, 0, bounds.width, bounds.height);

            bounds.x += hMove;
            bounds.y += vMove;

            paintFloatElement(bounds, clip, fe);
        }
    }

    private void paintFloatElement(Rectangle bounds, Rectangle clip, FloatElement fe) {
        PaintUtils.paintFloatElement(g2d, fe, bounds, clip, resolution);
    }
}
