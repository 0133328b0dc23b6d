/*
 * Writes one report page as HTML tags. out converts margins, header and footer heights to pixels
 * at the repository's resolution, then adds to a div an optional header image, the page content
 * and an optional footer image. The content is a relatively positioned div with one absolutely
 * positioned block per clipped part of the page, and ClipWriter writes each block as a table
 * through the shared cell writer. showHeaderAndFooter and frozenColumnRow are read inside out, so
 * set them before calling it.
 */
package com.fr.web.output.html;

import com.fr.page.ClippedPageProvider;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.stable.ColumnRow;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.web.core.TreeHTMLWriter;
import com.fr.web.core.reportcase.WebReportCase;
import com.fr.web.core.utils.ReportHTMLWriterUtils;
import com.fr.web.output.AbstractOutlet;
import com.fr.web.output.common.ReportHFUtils;
import com.fr.web.output.html.chwriter.CellHtmlWriter;
import com.fr.web.output.html.chwriter.ViewCellWriter;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * 把一张报表页写成html：各块写成绝对定位的表格，可带页眉页脚
 */
public class HTMLOutlet extends AbstractOutlet<Tag> {

    private final ReportPageProvider page;

    /**
     * Shared by every block on the page; each ClipWriter writes its cells through it.
     */
    private final CellHtmlWriter cellWriter;

    private final Repository repo;

    /**
     * False by default; the header and footer are written only when this is set and their height
     * is above zero.
     */
    private boolean showHeaderAndFooter;

    private ColumnRow frozenColumnRow;

    /**
     * page and repo are dereferenced on every call to out, so both must be non-null.
     */
    public HTMLOutlet(ReportPageProvider page, CellHtmlWriter cellWriter, Repository repo) {
        this.page = page;
        this.cellWriter = cellWriter;
        this.repo = repo;
    }

    public void setShowHeaderAndFooter(boolean showHeaderAndFooter) {
        this.showHeaderAndFooter = showHeaderAndFooter;
    }

    /**
     * 冻结的行列，写在页面的div上供浏览器冻结
     *
     * @param frozenColumnRow 冻结到的单元格，可为null
     */
    public void setFrozenColumnRow(ColumnRow frozenColumnRow) {
        this.frozenColumnRow = frozenColumnRow;
    }

    /**
     * 写进新的div
     *
     * @return div
     * @throws Exception 写出错
     */
    public Tag out() throws Exception {
        return out(new Tag("div"));
    }

    /**
     * 写进给定的div
     */
    @Override
    public Tag out(Tag div) throws Exception {
        // Every page measure is converted to whole pixels at this one resolution, so header,
        // content and footer positions agree.
        int resolution = repo.getResolution();
        ReportSettingsProvider settings = page.getReportSettings();
        int left = page.getMarginLeft().toPixI(resolution);
        int top = page.getMarginTop().toPixI(resolution);
        // Without report settings, header and footer heights are 0 and neither is written.
        int headerHeight = settings == null ? 0 : settings.getHeaderHeight().toPixI(resolution);
        int footerHeight = settings == null ? 0 : settings.getFooterHeight().toPixI(resolution);
        // Content width is paper width less both side margins; e.g. 794 px paper with 76 px on
        // each side gives 642 px.
        int contentWidth = page.getPaperWidth().toPixI(resolution) - left - page.getMarginRight().toPixI(resolution);
        // The frozen cell goes on the div as text only when one is set.
        if (frozenColumnRow != null) {
            div.attr("frozen", frozenColumnRow.toString());
        }
        if (showHeaderAndFooter && headerHeight > 0) {
            div.sub(hfTag(page.getHeader(), new Rectangle(left, top, contentWidth, headerHeight)));
        }
        // pageContentOutput does not read this rectangle; its blocks are placed only by their own
        // offsets.
        div.sub(pageContentOutput(new Rectangle2D.Double(left, top + headerHeight, contentWidth, 0)));
        if (showHeaderAndFooter && footerHeight > 0) {
            // The footer is placed up from the paper bottom: e.g. 1123 px paper, 96 px bottom
            // margin and 40 px footer put its top at 987 px.
            int footerTop = page.getPaperHeight().toPixI(resolution) - page.getMarginBottom().toPixI(resolution) - footerHeight;
            div.sub(hfTag(page.getFooter(), new Rectangle(left, footerTop, contentWidth, footerHeight)));
        }
        return div;
    }

    /**
     * 页上各块，每块一个绝对定位的表格
     */
    @Override
    public Tag pageContentOutput(Rectangle2D pageRect) throws Exception {
        int resolution = repo.getResolution();
        // Relative positioning makes this div the reference box for the absolutely positioned
        // blocks inside it.
        Tag content = new Tag("div").cls("pageContentDIV").css("position", "relative");
        ClippedPageProvider[] pages = page.getPages();
        // Each clipped part gets its own div, placed at the part's offset converted to pixels.
        for (ClippedPageProvider cp : pages) {
            // No form id or node visitor is passed; clippedPageOutput does not read them.
            Tag block = clippedPageOutput(cp, new Tag("div"), null, null);
            block.css("position", "absolute")
                    .css("left", cp.getOffsetX().toPixI(resolution) + "px")
                    .css("top", cp.getOffsetY().toPixI(resolution) + "px");
            content.sub(block);
        }
        return content;
    }

    /**
     * 一块写成表格放进cf
     */
    @Override
    public Tag clippedPageOutput(ClippedPageProvider cp, Tag cf, String formID, NodeVisitor nv) throws Exception {
        // The clip covers the whole part, from column 0 and row 0 to its column and row counts.
        WebReportCase wrc = new WebReportCase(cp);
        Rectangle clip = new Rectangle(0, 0, cp.getColumnCount(), cp.getRowCount());
        // A new ClipWriter is made for each part, and the page's current number is passed with the
        // cell writer.
        cf.sub(new ClipWriter().write(wrc, clip, page.getCurrentPageNumber(), cellWriter, repo));
        return cf;
    }

    /**
     * Builds an absolutely positioned div at the given pixel bounds; with a null provider the div
     * stays empty but still takes its place.
     */
    private Tag hfTag(ReportHFProvider hf, Rectangle bounds) {
        Tag tag = new Tag("div").css("position", "absolute").css("left", bounds.x + "px").css("top", bounds.y + "px")
                .css("width", bounds.width + "px").css("height", bounds.height + "px");
        if (hf != null) {
            // The header or footer is painted into an image and set as the div's background.
            ReportHTMLWriterUtils.writeTagBackground(tag, ReportHFUtils.createReportHFBufferedImage(hf, bounds, page, repo), repo);
        }
        return tag;
    }

    /**
     * 浏览器中显示的表格写法：树形报表收起的行列在表格中隐藏，预览的树节点按钮在一块写完后连成树
     */
    private static class ClipWriter extends TreeHTMLWriter {

        Tag write(WebReportCase wrc, Rectangle clip, int pageNum, CellHtmlWriter writer, Repository repo) {
            return clipReport2Html(wrc, clip, pageNum, writer, repo, true, false, false, "");
        }

        @Override
        protected void afterClipFinished(WebReportCase wrc, Rectangle tableClip, Repository loc, Tag[] trs, Tag body, CellHtmlWriter hrtwi) {
            // Only a ViewCellWriter links its tree node buttons after a block is done; any other
            // writer leaves the block as written.
            if (hrtwi instanceof ViewCellWriter) {
                ((ViewCellWriter) hrtwi).dealWithAllTreeNodeRelation(createCalculator(loc));
            }
        }
    }
}
