/*
 * Holds a report header or footer as left, centre and right lists of elements, plus a background
 * and a flag for printing that background. paint turns each list into positioned paintables and
 * draws them on a clipped, translated copy of the graphics. During that step it fills in
 * page-number text and evaluates formula elements. The lists are broken into rows at new-line
 * elements and offset for their alignment. readXML and writeXML persist the lists, background and
 * print flag, and clone copies the background separately. Loading the class first runs a license
 * check that throws if it fails.
 */
package com.fr.report.core;

import com.fr.base.BaseXMLUtils;
import com.fr.base.Utils;
import com.fr.base.headerfooter.FormulaHFElement;
import com.fr.base.headerfooter.HFElement;
import com.fr.base.headerfooter.HFElementXMLUtils;
import com.fr.base.headerfooter.HFPaintable;
import com.fr.base.headerfooter.ImageHFElement;
import com.fr.base.headerfooter.ImageHFPaintable;
import com.fr.base.headerfooter.NewLineHFElement;
import com.fr.base.headerfooter.NumberOfPageHFElement;
import com.fr.base.headerfooter.PageNumberHFElement;
import com.fr.base.headerfooter.TextHFElement;
import com.fr.base.headerfooter.TextHFPaintable;
import com.fr.general.Background;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.AbstractCellElement;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProviderContext;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportHF extends ReportHFBase {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * Assigned in the static block after the license check, as the decimal text of
     * Integer.MIN_VALUE.
     */
    public static final String IMAGE_HEADER_FOOTER;

    private Background background = null;
    /**
     * Defaults to true. writeXML writes the attribute only when it is false, and readXML falls
     * back to true when it is absent.
     */
    private boolean printBackground = true;

    static {
        // The check runs before the constant is set, so a failed check leaves the class unusable.
        checkLicense2();
        IMAGE_HEADER_FOOTER = String.valueOf(Integer.MIN_VALUE);
    }

    @Override
    public Background getBackground() {
        return background;
    }

    @Override
    public void setBackground(Background background) {
        this.background = background;
    }

    @Override
    public boolean isPrintBackground() {
        return printBackground;
    }

    @Override
    public void setPrintBackground(boolean printBackground) {
        this.printBackground = printBackground;
    }


    /**
     * An index of -1, or one at or past the list size, appends the element; any other index
     * inserts before it. For a list of 3, index 1 inserts at position 1 and index 5 appends.
     */
    private void addHFElement(int align, int index, HFElement element) {
        // 4为右对齐, 0为居中, 其余为左对齐
        if (align == 4) {
            if (index != -1 && index < this.getRightList().size()) {
                this.getRightList().add(index, element);
            } else {
                this.getRightList().add(element);
            }
        } else if (align == 0) {
            if (index != -1 && index < this.getCenterList().size()) {
                this.getCenterList().add(index, element);
            } else {
                this.getCenterList().add(element);
            }
        } else {
            if (index != -1 && index < this.getLeftList().size()) {
                this.getLeftList().add(index, element);
            } else {
                this.getLeftList().add(element);
            }
        }
    }

    /**
     * 在Graphics上画页眉页脚
     *
     * @param g2                画布
     * @param currentPageWidth  页眉页脚所在位置
     * @param currentPageWidth1 在页面上的可见宽度
     * @param pageNumber        当前页号
     * @param totalPageNumber   总页数
     * @param beginPageNumber1  起始页号
     * @param printing          是否是打印
     * @param resolution        分辨率
     */
    @Override
    public void paint(Graphics2D g2, Rectangle2D currentPageWidth,
                      int currentPageWidth1, int pageNumber, int totalPageNumber,
                      int beginPageNumber1, boolean printing, int resolution) {
        // The int width, not the rectangle, is the width used for alignment; the rectangle only
        // clips and sets the origin.
        List paintables = this.toPaintableList(currentPageWidth1, pageNumber, totalPageNumber,
				beginPageNumber1, resolution);
        // Working on a copy keeps the clip and translation away from the caller's graphics, and
        // the copy is disposed at the end.
        Graphics2D g = (Graphics2D) g2.create();
        g.clip(currentPageWidth);
        g.translate(currentPageWidth.getX(), currentPageWidth.getY());
        //画背景
        //打印时只有设置了打印背景才画背景
        if (this.background != null && (!printing || this.printBackground)) {
            this.background.paint(g, new Rectangle2D.Double(0.0D, 0.0D, currentPageWidth.getWidth(), currentPageWidth.getHeight()));
        }
        // Paintables come in left, centre, right order, each drawn at the location set relative to
        // the rectangle's top-left corner.
        for (int i = 0; i < paintables.size(); i++) {
            ((HFPaintable) paintables.get(i)).paint(g, resolution);
        }
        g.dispose();
    }

    /*转化HFElement对象为HFPaintable对象*/
    private List toPaintableList(int bodyWidth, int pageNumber, int totalPageNumber,
								 int pageOffset, int resolution) {
        // Row offsets are 0 for left, (page - row)/2 for centre and page - row for right: page 600
        // and row width 200 give 0, 200 and 400.
        List result = new ArrayList();
        result.addAll(Arrays.asList(
                hfElements2Paintables(this.getLeftList(), bodyWidth,
                        new AlignOffset() {
                            protected int calc(int pageWidth, int elemWidth) {
                                return 0;
                            }
                        }, pageNumber, totalPageNumber, pageOffset, resolution)
        ));
        result.addAll(Arrays.asList(
                hfElements2Paintables(this.getCenterList(), bodyWidth,
                        new AlignOffset() {
                            protected int calc(int pageWidth, int elemWidth) {
                                return (pageWidth - elemWidth) / 2;
                            }
                        }, pageNumber, totalPageNumber, pageOffset, resolution)
        ));
        result.addAll(Arrays.asList(
                hfElements2Paintables(this.getRightList(), bodyWidth,
                        new AlignOffset() {
                            protected int calc(int pageWidth, int elemWidth) {
                                return pageWidth - elemWidth;
                            }
                        }, pageNumber, totalPageNumber, pageOffset, resolution)
        ));
        return result;
    }

    private static abstract class AlignOffset {
        /*通过传入Page的宽度，每行Element的总宽度来计算，每行Element的左边坐标*/
        protected abstract int calc(int pageWidth, int elemWidth);
    }

    /**
     * rowList gathers the current row. A new-line element places that row at yOffset and moves
     * yOffset down by the row's tallest element. New-line elements never enter the result, and the
     * last row is placed after the loop.
     */
    private static HFPaintable[] hfElements2Paintables(List hfElements, int pageWidth,
													   AlignOffset alignOffset, int pageNumber,
													   int totalPageNumber, int pageOffset,
													   int resolution) {
        List result = new ArrayList();
        List rowList = new ArrayList();
        int yOffset = 0;

        for (int i = 0; i < hfElements.size(); i++) {
            HFElement hfElement = (HFElement) hfElements.get(i);
            // Runs for every element, new lines included, and sets page-number text on the element
            // as a side effect.
            HFPaintable hfPaintable = createPaintable(hfElement, pageNumber, totalPageNumber, pageOffset);
            if (hfElement instanceof NewLineHFElement) {
                setHFPaintableLocation(rowList, pageWidth, yOffset, alignOffset, resolution);
                double rowHeight = getHeightOfPaintableList(rowList, resolution);
                // An empty row measures 0, so a second consecutive new line advances by its own
                // height, giving a blank line.
                if (AssistUtils.equals(rowHeight, 0.0)) {
                    rowHeight = hfElement.getSize(resolution).getHeight();
                }
                yOffset = (int) (yOffset + rowHeight);
                rowList.clear();
            } else {
                // An Image result replaces the paintable with an image one. Any other result is
                // written back into the element with setText, so the next evaluation receives that
                // text as its default.
                if (hfElement instanceof FormulaHFElement) {
                    String oldText = ((FormulaHFElement) hfElement).getText();
                    String formulaContent = ((FormulaHFElement) hfElement).getFormulaContent();
                    Object pageNumberValue = evalHFPageNumberValue(formulaContent, pageNumber, totalPageNumber,
                            pageOffset, oldText);
                    if (pageNumberValue instanceof Image) {
                        hfPaintable = createPaintable(new ImageHFElement(((Image) pageNumberValue)), pageNumber, totalPageNumber, pageOffset);
                    } else {
                        ((FormulaHFElement) hfElement).setText(String.valueOf(pageNumberValue));
                    }
                }
                rowList.add(hfPaintable);
                result.add(hfPaintable);
            }
        }
        setHFPaintableLocation(rowList, pageWidth, yOffset, alignOffset, resolution);
        return (HFPaintable[]) result.toArray(new HFPaintable[result.size()]);
    }

    /**
     * A non-empty default with neither placeholder is returned without evaluation. Otherwise
     * placeholders become number + offset - 1 (page 3, offset 5 gives 7) and the text is
     * evaluated. A cell-element result is converted to its value, and an evaluation error returns
     * the substituted text.
     */
    private static Object evalHFPageNumberValue(String formulaContent, int pageNumber,
												int totalPageNumber, int pageOffset, String defaultValue) {
        String finalValue = formulaContent;
        int page_num_index = formulaContent.indexOf("$$page_number");
        int total_page_num_index = formulaContent.indexOf("$$totalPage_number");
        if (StringUtils.isNotEmpty(defaultValue) && page_num_index == -1 && total_page_num_index == -1) {
            return defaultValue;
        }
        // page_number和total_number 设定的时候减一
        finalValue = Utils.replace(finalValue, "$$page_number", String.valueOf(pageNumber + pageOffset - 1));
        finalValue = Utils.replace(finalValue, "$$totalPage_number", String.valueOf(totalPageNumber + pageOffset - 1));
        try {
            Calculator calculator = Calculator.createCalculator();
            Object result = calculator.eval(finalValue);
            if (result instanceof AbstractCellElement) {
                result = CalculatorProviderContext.getValueConverter().result2Value(result);
            }
            return result;

        } catch (UtilEvalError e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return finalValue;
        }
    }

    /**
     * Tallest element height in the list, or 0 for an empty list.
     */
    private static double getHeightOfPaintableList(List hfPaintables, int resolution) {
        double result = 0;
        for (int i = 0; i < hfPaintables.size(); i++) {
            result = Math.max(result, ((HFPaintable) hfPaintables.get(i)).getHFElement().getSize(resolution).getHeight());
        }
        return result;
    }

    /**
     * Sums the element widths, then lays the elements out left to right from the alignment offset
     * at the given y. The int accumulators truncate on each add: widths 10.6 and 20.7 sum to 10
     * and then 30.
     */
    private static void setHFPaintableLocation(List rowPaintables, int pageWidth,
											   double yOffset, AlignOffset alignOffset, int resolution) {
        // An empty row has nothing to place, which happens before the first element or after a
        // trailing new line.
        if (rowPaintables.isEmpty()) {
            return;
        }
        int elementWidth = 0;
        for (int i = 0; i < rowPaintables.size(); i++) {
            elementWidth += ((HFPaintable) rowPaintables.get(i)).getHFElement().getSize(resolution).getWidth();
        }
        int xOffset = alignOffset.calc(pageWidth, elementWidth);
        for (int i = 0; i < rowPaintables.size(); i++) {
            HFPaintable paintable = (HFPaintable) rowPaintables.get(i);
            paintable.setPaintLocation(new Point2D.Double(xOffset, yOffset));
            xOffset += paintable.getHFElement().getSize(resolution).getWidth();
        }
    }

    private static HFPaintable createPaintable(HFElement hfElement, int pageNumber,
											   int totalPageNumber, int pageOffset) {
        // Page-number text is number + offset - 1, and total-page text is "???" when the total is
        // negative. Image elements get an ImageHFPaintable and text elements a TextHFPaintable.
        // Any other type gets a paintable over a new empty text element.
        if (hfElement instanceof PageNumberHFElement) {
            ((PageNumberHFElement) hfElement).setText(String.valueOf(pageNumber + pageOffset - 1));
        } else if (hfElement instanceof NumberOfPageHFElement) {
            ((NumberOfPageHFElement) hfElement).setText(totalPageNumber < 0 ? "???" : String.valueOf
					(totalPageNumber + pageOffset - 1));
        }
        if (hfElement instanceof ImageHFElement) {
            return new ImageHFPaintable((ImageHFElement) hfElement);
        } else if (hfElement instanceof TextHFElement) {
            return new TextHFPaintable((TextHFElement) hfElement);
        }
        return new TextHFPaintable(new TextHFElement());
    }

    /**
     * 读取
     *
     * @param reader 流
     */
    @Override
	public void readXML(XMLableReader reader) {
        // Read from the element's attributes before its children are visited, defaulting to true.
        setPrintBackground(reader.getAttrAsBoolean("printBackground", true));
        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader reader) {
                // Each list tag clears its existing list, creating one first if it is null, then
                // refills it. Tags that are not recognised are ignored.
                if (reader.isChildNode()) {
                    String tagName = reader.getTagName();
                    if (tagName.equals("LeftList")) {
                        List list = getLeftList();
                        if (list == null) {
                            list = new ArrayList();
                            setLeftList(list);
                        }
                        list.clear();
                        readHFElement(list, reader);
                    } else if (tagName.equals("CenterList")) {
                        List list = getCenterList();
                        if (list == null) {
                            list = new ArrayList();
                            setCenterList(list);
                        }
                        list.clear();
                        readHFElement(list, reader);
                    } else if (tagName.equals("RightList")) {
                        List list = getRightList();
                        if (list == null) {
                            list = new ArrayList();
                            setRightList(list);
                        }
                        list.clear();
                        readHFElement(list, reader);
                    } else if (tagName.equals("Background")) {
                        setBackground(BaseXMLUtils.readBackground(reader));
                    }
                }
            }
        });
    }

    /**
     * 读取
     *
     * @param hfElementList 存放XML信息的链表
     * @param reader        流
     */
    private void readHFElement(final List hfElementList, XMLableReader reader) {
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    // Elements that HFElementXMLUtils cannot read come back null and are dropped.
                    HFElement hfElement = HFElementXMLUtils.readXML(reader);
                    if (hfElement != null) {
                        hfElementList.add(hfElement);
                    }
                }
            }
        });
    }

    public static final String PAGENUM_HEADER_FOOTER = "PAGENUM_HEADER_FOOTER";

    /**
     * 输出XML文件信息
     *
     * @param writer 输出流
     * @param flag   是否输出报表头部信息
     */
    @Override
	public void writeXML(XMLPrintWriter writer, boolean flag, int reportPageType) {
        // The flag picks a Header or a Footer tag, and the same body follows either way.
        if (flag) {
            writer.startTAG("Header");
        } else {
            writer.startTAG("Footer");
        }
        writer.attr("reportPageType", reportPageType);
        if (!this.printBackground) {//默认为真不输出
            writer.attr("printBackground", printBackground);
        }
		BaseXMLUtils.writeBackground(writer, background);
        List list = this.getLeftList();
        // A null list is omitted and an empty one is written as an empty tag. On reading, only
        // lists whose tag is present are cleared.
        if (list != null) {
            writeHFElementList(writer, list, "LeftList");
        }
        list = this.getCenterList();
        if (list != null) {
            writeHFElementList(writer, list, "CenterList");
        }
        list = this.getRightList();
        if (list != null) {
            writeHFElementList(writer, list, "RightList");
        }
        writer.end();
    }

    private void writeHFElementList(XMLPrintWriter writer, List list, String name) {
        writer.startTAG(name);
        for (int i = 0; i < list.size(); i++) {
            HFElementXMLUtils.writeXML(writer, (HFElement) list.get(i));
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Only the background is cloned here, and a null background is left as super.clone
        // produced it.
        ReportHF reportHF = (ReportHF) super.clone();
        if (this.getBackground() != null) {
            reportHF.setBackground((Background) this.getBackground().clone());
        }
        return reportHF;
    }

    /**
     * Throws when no license exists or when a public method of its class that is not native has a
     * name starting with is, get or max or is one of the listed names. getJSONObject is exempt.
     */
    private static void checkLicense2() {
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
