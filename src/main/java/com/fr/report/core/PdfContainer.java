/*
 * Lays out PDF text elements as a vertical stack of blocks inside a fixed-size box and paints them
 * onto a Graphics2D. add converts each incoming element into a PdfParagraph or PdfTable block,
 * calculateHeight asks every block for its height, and draw then places the blocks using the
 * style's padding, spacing and vertical alignment. draw, getHeight and getHtmlContent all use the
 * same margin rule: the gap between two blocks is the larger of the previous bottom margin and the
 * next top margin. The class cannot be initialised unless the license check passes.
 */
package com.fr.report.core;

import com.fr.Container;
import com.fr.base.Style;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.core.utils.PdfUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.unit.PT;
import com.fr.third.v2.lowagie.text.Element;
import com.fr.third.v2.lowagie.text.Paragraph;
import com.fr.third.v2.lowagie.text.html.IndentAttribute;
import com.fr.third.v2.lowagie.text.pdf.PdfPTable;

import java.awt.Graphics2D;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PdfContainer implements Container {

    /**
     * Blocks in the order they were added; draw swaps in a new empty list when it finishes, so any
     * content is painted only once.
     */
    protected List<PdfBlock> pdfBlocks = new ArrayList<PdfBlock>();
    private float x = 0;
    /**
     * Drawing cursor relative to the box; y is not reset between draw calls.
     */
    private float y = 0;
    protected float width;
    protected float height;
    private Style style;
    private int resolution;
	static {
		checkLicense();
	}

    public List<PdfBlock> getPdfBlocks() {
        return pdfBlocks;
    }

    /**
     * currentX and currentY become the available width and height of the box, not a position.
     */
    public PdfContainer(float currentX, float currentY, Style style, int resolution) {
        this.width = currentX;
        this.height = currentY;
        this.style = style;
        this.resolution = resolution;
    }

    /**
     * Returns true when the element type was handled and false for unknown types; any exception
     * during conversion is logged and also gives false, possibly after earlier blocks were already
     * added.
     */
    public boolean add(Element e) {
        if (style == null) {
            style = Style.getInstance();
        }

        try {
            switch (e.type()) {
                case 15: {
                    // Height starts at 0 and is filled in later by calculateHeight.
                    PdfParagraph pdfBlock = new PdfParagraph(width, 0, style, resolution);
                    pdfBlock.add(e, style);
                    pdfBlocks.add(pdfBlock);
                    break;
                }
                case Element.PARAGRAPH: {
                    PdfParagraph pdfParagraph = new PdfParagraph(width, 0, style, resolution);
                    com.fr.third.v2.lowagie.text.Paragraph paragraph = (com.fr.third.v2.lowagie.text.Paragraph) e;
                    // Paragraph-level attributes are read before the children are added, so every
                    // child is laid out with them.
                    pdfParagraph.getOtherAttribute(paragraph);
                    for (Iterator<Element> it = paragraph.iterator(); it.hasNext(); ) {
                        Element element = it.next();
                        pdfParagraph.add(element, style);
                    }
                    pdfBlocks.add(pdfParagraph);
                    break;
                }
                // A list adds no block of its own; each item goes back through add, so nested
                // lists flatten into one sequence, and the items' return values are ignored.
                case Element.LIST: {
                    com.fr.third.v2.lowagie.text.List list = (com.fr.third.v2.lowagie.text.List) e;
                    if (list.isAlignindent()) {
                        list.normalizeIndentation();
                    }
                    ArrayList<Element> mList = list.getList();
                    for (Element element : mList) {
                        add(element);
                    }
                    break;
                }
                case 23: {
                    // A type-23 element that is not a PdfPTable fails the cast, and the catch
                    // below turns that into false.
                    PdfBlock pdfBlock = new PdfTable(width, style, resolution);
                    PdfPTable pdfPTable = (PdfPTable) e;
                    ((PdfTable) pdfBlock).addPdfPTable(pdfPTable);
                    pdfBlocks.add(pdfBlock);
                    break;
                }
                default: {
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Must run before draw or getHeight, because both read each block's stored height.
     */
    public void calculateHeight() {
        for (PdfBlock pdfBlock : pdfBlocks) {
            pdfBlock.calculateHeight();
        }
    }

    public void draw(Graphics2D graphics2D, String offsetFlag) throws Exception {
        if (pdfBlocks == null) {
            return;
        }
        if (pdfBlocks.isEmpty()) {
            return;
        }
        // Content height is measured first so vertical alignment can compare it with the box
        // height.
        float contaienrHeight = getHeight();

        applyVerticalAlignment(contaienrHeight, style);
        //添加上边框的距离
        y = y + PdfUtils.frPadding2px(style.getSpacingBefore(), resolution);
        float marginBottom = 0;
        for (PdfBlock pdfBlock : pdfBlocks) {
            IndentAttribute margin = pdfBlock.getMargin();
            float marginTop = margin.getTop();
            float calMarginBottom = margin.getBottom();
            // x is reset for every block, so all blocks start at the left padding.
            x = PdfUtils.frPadding2px(style.getPaddingLeft(), resolution);
            // Collapses margins: with a previous bottom of 6 and a top of 10 the gap is 6+4=10;
            // with 12 and 4 it stays 12.
            y += (marginBottom > marginTop) ? 0 : (marginTop - marginBottom);
            marginBottom = calMarginBottom;
            // The block draws in its own local coordinates, and translating back restores the
            // transform for the next block.
            graphics2D.translate(x, y);
            pdfBlock.draw(graphics2D, style);
            graphics2D.translate(-x, -y);
            y += pdfBlock.getHeight() + marginBottom;
        }
        pdfBlocks = new ArrayList<PdfBlock>();
    }


    /**
     * Only styles 0 and 3 move the content down. With a box height of 100 and content height 60,
     * centring shifts y by 20 and bottom alignment by 40; content taller than the box is never
     * shifted.
     */
    private void applyVerticalAlignment(float contaienrHeight, Style style) {
        float length;
        switch (style.getVerticalAlignment()) {
            // centre
            case 0:
                length = height - contaienrHeight;
                if (length > 0) {
                    y = y + length / 2;
                }
                break;
            // bottom
            case 3:
                length = height - contaienrHeight;
                if (length > 0) {
                    y = y + length;
                }
                break;
            default:
                break;

        }
    }

    /**
     * Adds spacing before, the collapsed margins, each block's height and its bottom margin (the
     * last block's included), then spacing after.
     */
    public float getHeight() {
        //添加上边框的距离
        double spacingBefore = PT.pt2pix(style.getSpacingBefore(), resolution);
        double spacingAfter = PT.pt2pix(style.getSpacingAfter(), resolution);
        float calculatedHeight = (float) (0 + spacingBefore);

        float marginBottom = 0;
        for (PdfBlock pdfBlock : pdfBlocks) {
            IndentAttribute margin = pdfBlock.getMargin();
            float marginTop = margin.getTop();
            float calMarginBottom = margin.getBottom();
            calculatedHeight += (marginBottom > marginTop) ? 0 : (marginTop - marginBottom);
            marginBottom = calMarginBottom;
            float pdfBlockHeight = pdfBlock.getHeight();
            calculatedHeight += marginBottom;
            calculatedHeight += pdfBlockHeight;
        }
        calculatedHeight += spacingAfter;
        return calculatedHeight;
    }


    /**
     * Joins the lines of all blocks, in block order, into one raw list.
     */
    public List getLines() {
        List list = new ArrayList();
        for (PdfParagraph pdfParagraph : (List<PdfParagraph>) (List) pdfBlocks) {
            list.addAll(pdfParagraph.getLines());
        }
        return list;
    }

    @Override
    public String getHtmlContent(double currentX, double currentY) {
        float calculatedHeight = 0;
        StringBuffer sb = new StringBuffer();
        double marginBottom = 0;
        for (int i = 0; i < pdfBlocks.size(); i++) {
            PdfBlock pdfBlock = pdfBlocks.get(i);
            IndentAttribute margin = pdfBlock.getMargin();
            double marginTop = margin.getTop();
            double calMarginBottom = margin.getBottom();
            calculatedHeight += (marginBottom > marginTop) ? 0 : (marginTop - marginBottom);
            marginBottom = calMarginBottom;
            float pdfBlockHeight = pdfBlock.getHeight();

            sb.append(pdfBlock.toHtmlString(currentX - calculatedHeight, currentY - calculatedHeight));
            calculatedHeight += marginBottom;
            calculatedHeight += pdfBlockHeight;
        }
        return sb.toString();
    }
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        // any non-native accessor on the license object means it was replaced
        Method[] declaredMethods = license.getClass().getMethods();
        // These names are matched exactly, alongside the is/get/max prefixes checked below.
        String[] methodNames = {
                "signature", "deadline", "companyName","projectName", "templateEncryptionKey"
        };

        for(Method method : declaredMethods) {
            String methodName = method.getName();
            // getJSONObject is the one accessor allowed to be non-native.
            if(methodName.equals("getJSONObject")) continue;
            // Any public method with a matching name or prefix that is not declared native rejects
            // the license and aborts class initialisation.
            if((methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(methodNames, methodName)) && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
