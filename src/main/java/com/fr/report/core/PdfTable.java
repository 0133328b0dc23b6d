/*
 * Wraps a PdfPTable as a drawable PDF block, paints it onto a Graphics2D and renders it as HTML.
 * addPdfPTable stores the table and fills in its total width when it has none. It then wraps each
 * cell's column text in a PdfContainer and computes row heights. draw and toHtmlString both walk
 * rows top to bottom and cells left to right from that state, so addPdfPTable must run before them
 * or before getHeight. Loading the class first runs a license check that throws if the license
 * object is missing or fails the check.
 */
package com.fr.report.core;

import com.fr.base.Style;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.core.utils.PdfUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CommonUtils;
import com.fr.stable.StringUtils;
import com.fr.third.v2.lowagie.text.Element;
import com.fr.third.v2.lowagie.text.pdf.BorderStyle;
import com.fr.third.v2.lowagie.text.pdf.ColumnText;
import com.fr.third.v2.lowagie.text.pdf.PdfPCell;
import com.fr.third.v2.lowagie.text.pdf.PdfPRow;
import com.fr.third.v2.lowagie.text.pdf.PdfPTable;
import com.fr.third.v2.lowagie.text.pdf.TableProperties;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Table in PDF.
 */
public class PdfTable extends AbstractPdfBlock {
    /**
     * Null until addPdfPTable is called, and every method that reads it dereferences it without a
     * null check.
     */
    private PdfPTable pdfPTable;

    public PdfPTable getPdfPTable() {
        return pdfPTable;
    }

    /**
     * Width available to the block, used to derive the table's total width when the table carries
     * none.
     */
    private float width;
    private Style style;
    /**
     * Passed to every cell container and to background painting.
     */
    private int resolution;

    static {
        // Runs once at class load, and a RuntimeException thrown here makes the class unusable.
        checkLicense();
    }

    public PdfTable(float width, Style style, int resolution) {
        this.width = width;
        this.style = style;
        this.resolution = resolution;
    }

    public void addPdfPTable(PdfPTable pdfPTable) {
        this.pdfPTable = pdfPTable;

        // Read before any width is derived, because the border is subtracted from both sides of
        // the derived width.
        float borderWidth = this.pdfPTable.getTableProperties().getBorderStyle().getBorderWidth();
        // Only a table with zero total width gets one: with width 500, percentage 80 and border 1
        // the result is 500*80/100 - 2*1 = 398.
        if (CommonUtils.equals(pdfPTable.getTotalWidth(), 0.0)) {
            pdfPTable.setTotalWidth(width * pdfPTable.getWidthPercentage() / 100 - 2 * borderWidth);
        }

        Iterator rowIt = pdfPTable.getRows().iterator();
        PdfPRow pdfPRow;
        while (rowIt.hasNext()) {
            pdfPRow = (PdfPRow) rowIt.next();
            PdfPCell[] pdfPCells = pdfPRow.getCells();
            // Null slots in a row's cell array get no container, and draw and toHtmlString skip
            // them too.
            for (int i = 0, len = pdfPCells.length; i < len; i++) {
                if (pdfPCells[i] == null) {
                    continue;
                }
                // The container is as wide as the cell and holds the elements of that cell's
                // column text.
                pdfPCells[i].addContent(createPdfContainerFromColumText(pdfPCells[i].getWidth(), pdfPCells[i].getColumn()));

            }
        }

        // Runs only after every cell has its container, so the heights are computed over the added
        // content.
        this.pdfPTable.calculateHeights(true);
    }

    /**
     * Column alignment 0 becomes style alignment 2, 1 becomes 0 and 2 becomes 4, and any other
     * value keeps this.style unchanged.
     */
    private PdfContainer createPdfContainerFromColumText(float width, ColumnText col) {
        Style style = this.style;
        // 列文本对齐方式(左、中、右)转为样式的水平对齐方式
        switch (col.getAlignment()) {
            case 0:
                style = this.style.deriveHorizontalAlignment(2);
                break;
            case 1:
                style = this.style.deriveHorizontalAlignment(0);
                break;
            case 2:
                style = this.style.deriveHorizontalAlignment(4);
                break;
            default:
                break;
        }

        // Starts with height 0, then calculateHeight measures the added elements; draw later
        // overwrites the height with the row height.
        PdfContainer container = new PdfContainer(width, 0, style, this.resolution);
        // A column with no composite elements yields an empty container.
        if (col.getCompositeElements() != null) {
            try {
                LinkedList elements = col.getCompositeElements();
                for (int i = 0; i < elements.size(); i++) {
                    container.add((Element) elements.get(i));
                }
                container.calculateHeight();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return container;
    }

    @Override
	public void draw(Graphics2D g2, Style hs) throws Exception {
        List rows = pdfPTable.getRows();
        TableProperties tp = pdfPTable.getTableProperties();

        float tempX = 0, tempY = 0;

        //画背景
        if (tp.getBackground() != null) {
            PdfUtils.parseAndDrawBackground(g2, new Rectangle2D.Float(0, 0,
                            pdfPTable.getTotalWidth(), pdfPTable.getTotalHeight()),
                    tp.getBackground(), hs.getFRFont().getSize(), this.resolution);
        }
        //cell依次向右,下展开即可
        BorderStyle bs = tp.getBorderStyle();
        float borderWidth = bs.getBorderWidth();
        float moveXY = borderWidth / 2;//为了保证边框画得是实线,标准画法
        float cellspacing = tp.getCellspacing();
        float cellpadding = tp.getCellpadding();
        float gap = 0 == cellspacing ? borderWidth : 2 * borderWidth;//两个格子间的间隙
        //画内部
        for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
            PdfPRow row = (PdfPRow) iterator.next();
            // Each row starts at gap + cellspacing - moveXY: with border 2 and spacing 0, gap is 2
            // and the first cell starts at x = 2 + 0 - 1 = 1.
            float c_tempX = tempX + gap + cellspacing - moveXY;
            // Every cell in the row uses the row's tallest height, so cells of one row line up.
            float height = row.getMaxHeights();
            for (int j = 0, columIndex = row.getCells().length; j < columIndex; j++) {
                PdfPCell cell = row.getCells()[j];
                if (null == cell) {
                    continue;
                }
                //撑大columntext的高度至与row等高,让背景和边框能够撑开来,并且画格子的背景和框
                PdfContainer pc = (PdfContainer) cell.getContainer();
                pc.height = height;
                // Invalid cells get no border or background, but their content is still drawn
                // below.
                if (!cell.isInvalid()) {
                    // The shift back by half the border centres the stroked border on the cell
                    // edge. The reverse translation right after painting returns to the table
                    // origin.
                    g2.translate(c_tempX, tempY + gap + cellspacing - moveXY);
                    //画框
                    PdfUtils.drawBlockBorder(g2, 0, 0, (int) (cell.getWidth() + borderWidth + 2 * cellpadding),
                            (int) (height + borderWidth + 2 * cellpadding), bs);
                    //画背景
                    if (cell.getBackground() != null) {
                        PdfUtils.parseAndDrawBackground(g2, new Rectangle2D.Float(0, 0,
                                        cell.getWidth() + 2 * cellpadding,
                                        height + 2 * cellpadding),
                                cell.getBackground(), hs.getFRFont().getSize(), this.resolution);
                    }
                    g2.translate(-c_tempX, -tempY - gap - cellspacing + moveXY);
                }
                //画内容
                g2.translate(c_tempX + moveXY, tempY + gap + cellspacing);
                ((PdfContainer) cell.getContainer()).draw(g2, "");
                g2.translate(-c_tempX - moveXY, -tempY - gap - cellspacing);

                // The next cell's x advances by width + gap + 2*padding + spacing: width 100, gap
                // 2, padding 3 and spacing 0 give 108.
                c_tempX +=
                        cell.getWidth() + gap + 2 * cellpadding + cellspacing;
            }
            // Rows advance the same way vertically, using the row's tallest height.
            tempY += height + gap + 2 * cellpadding + cellspacing;
        }
        // The outer border is drawn last, over the table's total size, so it lies on top of the
        // cell borders.
        PdfUtils.drawBlockBorder(g2, 0, 0, (int) pdfPTable.getTotalWidth(), (int) pdfPTable.getTotalHeight(), bs);
    }

    @Override
	public float getHeight() {
        // The value comes from calculateHeights in addPdfPTable, which is why calculateHeight
        // below has nothing to do.
        return pdfPTable.getTotalHeight();
    }

    @Override
	public void calculateHeight() {
        // do nothing
    }

    @Override
	public String toHtmlString(double heightOfPreviousPages, double clipBottomPosition) {
        // Becomes true once any row falls in the clip window; if none does, the result is an empty
        // string rather than an empty table.
        boolean inClipArea = false;
        StringBuffer strBuf = new StringBuffer();

        // Top of the current row, measured from the table's top.
        float height = 0;
        float rowHeight;

        TableProperties tp = pdfPTable.getTableProperties();
        strBuf.append("<table ").append(tp.toHtmlString());
        strBuf.append("style='").append(background2StyleAttr(tp.getBackground()))
				.append(StringUtils.isEmpty(tp.getLayout()) ? "" : "table-layout:" + tp.getLayout() + ";")
                .append("border-collapse:").append(tp.isCollapse() ? "collapse" : "separate").append(";")
                .append("width:").append(pdfPTable.getTotalWidth()).append("px;")
                .append("'>");
        //cell依次向右,下展开即可
        for (PdfPRow row : (ArrayList<PdfPRow>) pdfPTable.getRows()) {
            rowHeight = row.getMaxHeights();
            // A row is emitted only when PdfUtils.inClipArea accepts its span from height to
            // height + rowHeight against the page window.
            if (PdfUtils.inClipArea(height, height + rowHeight, heightOfPreviousPages, clipBottomPosition)) {
                inClipArea = true;
                // An explicit style height becomes a CSS height, and a zero height emits a bare
                // row tag.
                if(row.getStyleHeight() != 0){
                    strBuf.append("<tr style='height:").append(row.getStyleHeight()).append("px;'>");
                } else {
                    strBuf.append("<tr>");
                }
                for (PdfPCell cell : row.getCells()) {
                    if (null == cell) {
                        continue;
                    }
                    // A cell without a style width gets a style attribute only when it has a
                    // background.
                    if(cell.getStyleWidth() == 0) {
                        strBuf.append("<td");
                        if(null != cell.getBackground()) {
                            strBuf.append(" style='").append(background2StyleAttr(cell.getBackground()))
                                    .append("'");
                        }
                        strBuf.append(" colspan='").append(cell.getColspan()).append("'>")
                                .append(cell.getContainer().getHtmlContent(0, rowHeight)).append("</td>");
                    } else {
                        // background2StyleAttr returns an empty string for a null background, so
                        // this branch may carry only the width.
                        strBuf.append("<td style='width:").append(cell.getStyleWidth()).append("px;")
                                .append(background2StyleAttr(cell.getBackground())).append("' colspan='")
                                .append(cell.getColspan()).append("'>")
                                .append(cell.getContainer().getHtmlContent(0, rowHeight)).append("</td>");
                    }
                }
                strBuf.append("</tr>");
            }
            // Height grows for every row, emitted or not, so clip tests of later rows keep their
            // true offsets.
            height += row.getMaxHeights();
        }
        strBuf.append("</table>");
        return inClipArea ? strBuf.toString() : "";
    }

    /**
     * Emits "key:value;" for each entry whose value is non-empty, in map iteration order: {color:
     * red, font: ""} gives "color:red;". A null map gives "".
     */
    private String background2StyleAttr(Map<String, String> background) {
        if (null == background) {
            return "";
        }
        StringBuilder strBuf = new StringBuilder();
        for (Map.Entry<String, String> entry : background.entrySet()) {
            if (StringUtils.isEmpty(entry.getValue())) {
                continue;
            }
            strBuf.append(entry.getKey()).append(":").append(entry.getValue()).append(";");
        }
        return strBuf.toString();
    }

    /**
     * Throws when there is no license. Otherwise it throws on any public method of the license's
     * runtime class, inherited ones included, that is not native and is named with an is, get or
     * max prefix or is one of the listed names. getJSONObject is exempt.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] methodNames = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String name = method.getName();
            if (name.equals("getJSONObject")) continue;
            if ((name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(methodNames, name)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
