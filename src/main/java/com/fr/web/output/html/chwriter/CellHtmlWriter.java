/*
 * Turns one report cell into an HTML td Tag for web output. Subclasses supply the cell position,
 * visibility, widget lookup and whether content is drawn. cell2Tag runs a fixed pipeline: it
 * builds the td with span attributes, sizes it and resolves the GUI attributes. It then wraps
 * hyperlinks, computes the raw value (also set as $$$ in the calculator), draws the background,
 * handles any widget and draws content, then applies the tooltip and registered tag transformers.
 * Per-cell state lives in resTag, cellWidth, cellHeight and cellGUIAttr, which later steps read,
 * so one writer instance handles one cell at a time.
 */
package com.fr.web.output.html.chwriter;

import com.fr.base.BaseFormula;
import com.fr.base.BaseUtils;
import com.fr.base.GraphHelper;
import com.fr.base.ImageProvider;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.Utils;
import com.fr.base.background.ColorBackground;
import com.fr.cache.Attachment;
import com.fr.data.DataUtils;
import com.fr.file.WebImage;
import com.fr.form.ui.CellShowValueRelated;
import com.fr.form.ui.DateEditor;
import com.fr.form.ui.MultiFileEditor;
import com.fr.form.ui.Widget;
import com.fr.form.ui.WidgetDependProvider;
import com.fr.general.DateUtils;
import com.fr.general.FArray;
import com.fr.js.HyperlinkUtils;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.page.ReportSettingsProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.core.PaintUtils;
import com.fr.report.fun.CellTagTransformer;
import com.fr.report.fun.CellValueProvider;
import com.fr.report.fun.ReportHeavyTDProcessor;
import com.fr.report.stable.PolyBlockAttr;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CodeUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.StringUtils;
import com.fr.stable.html.Html;
import com.fr.stable.html.Tag;
import com.fr.stable.html.TextHtml;
import com.fr.stable.web.Repository;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.reportcase.WebReportCase;
import com.fr.web.core.utils.ReportHTMLWriterUtils;
import com.fr.web.core.utils.StyleWithSize;
import com.fr.web.output.common.CellUtils;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public abstract class CellHtmlWriter {
    /**
     * Matches a script element from its opening tag to the nearest closing tag, newlines included
     * via [\d\D]; it is assigned in the static block only after the license check returns.
     */
    private static final Pattern PATTERN_SCRIPT;
    protected Repository repo;
    /**
     * The td for the current cell, replaced at the start of each cell2Tag and possibly swapped by
     * tag transformers, so callers should use the tag cell2Tag returns.
     */
    protected Tag resTag;
    /**
     * Pixel size of the current cell from CellUtils, read by background drawing, wrapper sizing
     * and text fitting.
     */
    protected int cellWidth;
    protected int cellHeight;
    /**
     * Non-null once makeSureCellGUIAttrNotEmpty has run; unwrapLobs, getHtmlValue and
     * addTooltip4Tag dereference it without checks, so that step must come first.
     */
    protected CellGUIAttr cellGUIAttr;
    /**
     * When true, showUseHeavy asks for a value wrapper whatever the shrink mode.
     */
    protected boolean heavy;
    private boolean isQuickModel;
    protected int reportIndex;
    protected int tableID;
    protected ReportSettingsProvider reportSettings;
    /**
     * True by default; while true, the wrapper is a plain div even if a ReportHeavyTDProcessor is
     * registered.
     */
    protected boolean isUseLightHeavyTD;
    protected static final String PADDING_TOP = "padding-top";
    protected static final String PADDING_BOTTOM = "padding-bottom";

    /**
     * Per-cell fields stay unset until cell2Tag runs for a cell.
     */
    public CellHtmlWriter(Repository repo, int reportIndex, ReportSettingsProvider reportSettings) {
        this.heavy = false;
        this.isQuickModel = false;
        this.tableID = 0;
        this.isUseLightHeavyTD = true;
        this.repo = repo;
        this.reportIndex = reportIndex;
        this.reportSettings = reportSettings;
    }

    /**
     * Lists every grid position a cell covers, row by row. For a cell at column 2, row 5 spanning
     * 2 columns and 3 rows it yields (2,5),(3,5),(2,6),(3,6),(2,7),(3,7); an unmerged cell yields
     * only its own position.
     */
    public static ColumnRow[] retriveCellElementPositions(CellElement ce) {
        if (ce.getColumnSpan() > 1 || ce.getRowSpan() > 1) {
            int currentRow = ce.getRow();
            int currentCol = ce.getColumn();
            int spanRow = ce.getRowSpan();
            int spanCol = ce.getColumnSpan();
            List list = new ArrayList();

            for(int i = currentRow; i < currentRow + spanRow; ++i) {
                for(int j = currentCol; j < currentCol + spanCol; ++j) {
                    list.add(ColumnRow.valueOf(j, i));
                }
            }

            return (ColumnRow[])list.toArray(new ColumnRow[list.size()]);
        } else {
            return new ColumnRow[]{ColumnRow.valueOf(ce.getColumn(), ce.getRow())};
        }
    }

    /**
     * The tooltip step runs after the whole pipeline, so transformers see the finished tag and the
     * raw value. $$$ is removed afterwards so it does not carry over to the next cell.
     * optionalCalculator must be non-null, because it is used unconditionally here and in
     * calculateRawValue.
     */
    public Tag cell2Tag(HtmlWriteCellBox currentCellBox, WebReportCase wrc, Rectangle expandRect, Rectangle baseRect, Calculator optionalCalculator) throws JSONException {
        Object rawValue = this.cell2Tag0(currentCellBox, wrc, expandRect, baseRect, optionalCalculator);
        this.addTooltip4Tag(optionalCalculator, rawValue);
        optionalCalculator.remove("$$$");
        return this.resTag;
    }

    /**
     * Order matters: resTag must exist before span, hide and width attributes are added. cellWidth
     * and cellHeight must be set before background and wrapper sizing, and cellGUIAttr must be
     * resolved before the value is unwrapped. The raw value, not the display value, is returned
     * for the tooltip step.
     */
    private Object cell2Tag0(HtmlWriteCellBox currentCellBox, WebReportCase wrc, Rectangle expandRect, Rectangle baseRect, Calculator optionalCalculator) {
        CellElement currentCe = currentCellBox.getCell();
        this.setShowWidgetAttr(wrc);
        this.initCellTagAndFillColumnRowSpan(expandRect);
        // A column whose pixel width is 0 gets a hidden td.
        this.hideCellWhenNeed(wrc.getColumnPixWidth(currentCe.getColumn()));
        this.calculateCellWidthAndHeight(wrc, baseRect);
        this.makeSureCellGUIAttrNotEmpty(currentCe);
        // Content goes into this holder, which is either the td or a hyperlink span inside it;
        // background and widget work target the td.
        Tag valueHolder = this.dealWithHyperlinkGroup(currentCe, this.resTag);
        ColumnRow cr = this.createAndMarkColumnRow(currentCellBox);
        Object displayValue = this.calculateRawValue(currentCe, optionalCalculator);
        // By default the background is drawn only for cells the subclass reports as visible.
        if (this.shouldDrawBackground(currentCellBox)) {
            List eventList = new ArrayList();
            ReportHTMLWriterUtils.style2Css4Background(new StyleWithSize(currentCe.getStyle(), this.cellWidth, this.cellHeight), this.resTag, this.cellGUIAttr, this.repo, displayValue, eventList);
        }

        this.dealWidgetWhenNotEmpty(wrc, currentCe, cr, displayValue, optionalCalculator);
        this.dealContent(currentCe, valueHolder, displayValue);
        this.processOtherAttributes(currentCellBox, optionalCalculator);
        this.anyElse(currentCellBox);
        return displayValue;
    }

    /**
     * Hook that runs before the new td is created; the base does nothing.
     */
    public void setShowWidgetAttr(WebReportCase wrc) {
    }

    public void dealContent(CellElement currentCe, Tag valueHolder, Object displayValue) {
        // The subclass decides whether anything is drawn; if it is, the pre-draw hook runs first.
        if (this.shouldDrawContent(displayValue, currentCe, valueHolder)) {
            this.dealBeforeDrawContent(currentCe);
            this.drawContent(currentCe, displayValue, valueHolder);
        }

    }

    public int getReportIndex() {
        return this.reportIndex;
    }

    /**
     * Spans of 1 are left out, so a rectangle 3 wide and 1 high writes only colSpan=3.
     */
    private void initCellTagAndFillColumnRowSpan(Rectangle expandRect) {
        this.resTag = new Tag("td");
        if (expandRect.width > 1) {
            this.resTag.attr("colSpan", expandRect.width + "");
        }

        if (expandRect.height > 1) {
            this.resTag.attr("rowSpan", expandRect.height + "");
        }

    }

    private void hideCellWhenNeed(int width) {
        if (width == 0) {
            this.resTag.css("display", "none");
        }

    }

    private void calculateCellWidthAndHeight(WebReportCase wrc, Rectangle baseRect) {
        Dimension cellDim = CellUtils.calculateCellDimension(wrc, baseRect);
        this.cellWidth = cellDim.width;
        this.cellHeight = cellDim.height;
        // The width attribute is written only when the browser profile asks for td widths.
        if (this.repo.getBrowser().isUseTDWidthInTable()) {
            this.resTag.attr("width", this.cellWidth + "");
        }

    }

    public void makeSureCellGUIAttrNotEmpty(CellElement currentCe) {
        this.cellGUIAttr = currentCe.getCellGUIAttr();
        if (this.cellGUIAttr == null) {
            this.cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
        }

    }

    /**
     * A null position leaves the td without an id. Both hooks write the same id by default and can
     * be overridden separately.
     */
    private ColumnRow createAndMarkColumnRow(HtmlWriteCellBox cellBox) {
        ColumnRow cr = this.getColumnRowOfBox(cellBox);
        if (cr != null) {
            this.writeLocationID(cr);
            this.columnRowPosition(cr);
        }

        return cr;
    }

    /**
     * Publishes the value under $$$ so later steps given the same calculator can read it; cell2Tag
     * removes it at the end.
     */
    public Object calculateRawValue(CellElement currentCe, Calculator optionalCalculator) {
        Object rawValue = this.calculateRawValue(currentCe);
        this.processUnwrappedRawValue(currentCe, rawValue);
        optionalCalculator.set("$$$", rawValue);
        return rawValue;
    }

    /**
     * A formula is replaced by its result. The value is then resolved according to the GUI
     * attributes, and an Attachment result is registered with the session.
     */
    public Object calculateRawValue(CellElement currentCe) {
        Object rawValue = this.getRawValue(currentCe);
        if (rawValue instanceof BaseFormula) {
            this.processFormula(currentCe, (BaseFormula)rawValue);
            rawValue = this.dealWithValue4Formula((BaseFormula)rawValue);
        }

        rawValue = this.unwrapLobs(currentCe, rawValue);
        return rawValue;
    }

    /**
     * The default processor adds a title only when tooltip text exists. Every registered
     * CellTagTransformer then runs even with a null tooltip, each receiving the tag returned by
     * the previous one.
     */
    private void addTooltip4Tag(Calculator optionalCalculator, Object value) {
        String tootip = this.cellGUIAttr.getTooltipText();
        if (tootip != null) {
            this.resTag = DefaultCellTooltipProcessor.getInstance().process(optionalCalculator, this.resTag, tootip, value);
        }

        Iterator iterator = ExtraReportClassManager.getInstance().getArray("CellTagTransformer").iterator();

        while(iterator.hasNext()) {
            CellTagTransformer processor = (CellTagTransformer)iterator.next();
            this.resTag = processor.process(optionalCalculator, this.resTag, tootip, value);
        }

    }

    /**
     * The cell's own adjust mode applies unless it is absent or 3, in which case the report's
     * shrink-to-fit mode applies. A mode of 1 or 2 gives false unless heavy is set. For example,
     * cell mode 3 with report mode 1 and heavy false gives false; report mode 0 gives true.
     */
    public boolean showUseHeavy(CellElement currentCe) {
        int shrink = currentCe.getCellGUIAttr() != null && currentCe.getCellGUIAttr().getAdjustMode() != 3 ? currentCe.getCellGUIAttr().getAdjustMode() : this.reportSettings.getShrinkToFitMode();
        return shrink != 1 && shrink != 2 || this.isHeavy();
    }

    /**
     * Re-derives the shown value from the raw value through getDisplayValue, unwrapLobs and the
     * value providers; a null result draws nothing. The wrapper height is clamped to at least 0.
     */
    protected void drawContent(CellElement currentCe, Object rawValue, Tag valueHolder) {
        Style valueStyle = currentCe.getStyle();
        rawValue = this.processDisplayValue(currentCe, valueStyle, this.unwrapLobs(currentCe, this.getDisplayValue(currentCe, rawValue)));
        if (rawValue != null) {
            int heightOfWrapper = Math.max(this.getHeightOfValueWrapper(currentCe), 0);
            valueHolder = this.getValueWrapper(valueHolder, valueStyle, currentCe, heightOfWrapper);
            if (this.shouldBeDisplayAsVerticalText(currentCe, valueStyle, rawValue)) {
                this.displayVerticalText(valueStyle, rawValue, valueHolder, heightOfWrapper);
            } else {
                this.displayNormalText(currentCe, rawValue, valueHolder, heightOfWrapper);
            }

        }
    }

    /**
     * Each registered CellValueProvider may replace the value in turn, seeing the previous
     * provider's output and the current cell size.
     */
    private Object processDisplayValue(CellElement currentCe, Style valueStyle, Object displayValue) {
        if (displayValue instanceof BaseFormula) {
            this.processFormula(currentCe, (BaseFormula)displayValue);
            displayValue = this.dealWithValue4Formula((BaseFormula)displayValue);
        }

        Set set = ExtraReportClassManager.getInstance().getArray("CellValueProvider");
        Iterator iterator = set.iterator();

        while(iterator.hasNext()) {
            CellValueProvider provider = (CellValueProvider)iterator.next();
            displayValue = provider.processBeforeToTag(displayValue, this.cellGUIAttr, valueStyle, this.cellWidth, this.cellHeight);
        }

        return displayValue;
    }

    /**
     * Values that must be painted rather than written as text take this path: painters, images,
     * attachments, image providers, show-as-image, underline sizes above 1, rotation, and the
     * listed vertical-text, text-style and alignment codes.
     */
    protected boolean shouldBeDisplayAsVerticalText(CellElement currentCe, Style valueStyle, Object displayValue) {
        int lineSize = GraphHelper.getLineStyleSize(valueStyle.getFRFont().getUnderline());
        return 1 == valueStyle.getVerticalText()
                || 3 == valueStyle.getTextStyle() || 2 == valueStyle.getTextStyle()
                || 6 == BaseUtils.getAlignment4Horizontal(valueStyle)
                || displayValue instanceof Painter
                || displayValue instanceof Image
                || displayValue instanceof Attachment
                || displayValue instanceof WebImage
                || displayValue instanceof ImageProvider
                || this.cellGUIAttr.isShowAsImage()
                || lineSize > 1
                || valueStyle.getRotation() != 0;
    }

    /**
     * An HTML string is first rendered into an image of the wrapper size, so it is painted like
     * other images; painterAsImage chooses the print variant.
     */
    protected void displayVerticalText(Style valueStyle, Object displayValue, Tag valueHolder, int heightOfWrapper) {
        int w = this.getWidthOfValueWrapper(valueStyle);
        Style style = this.getStyleOfValueWrapper(valueStyle);
        if (displayValue instanceof String) {
            if (this.cellGUIAttr.isShowAsHTML()) {
                displayValue = PaintUtils.createHTMLContentBufferedImage((String)displayValue, new Rectangle(w, heightOfWrapper), 0, 0, style);
            }
        }

        if (this.painterAsImage()) {
            ReportHTMLWriterUtils.value2PaintableTag4Print(displayValue, new StyleWithSize(style, w, heightOfWrapper), valueHolder, this.repo);
        } else {
            ReportHTMLWriterUtils.value2PaintableTag(displayValue, new StyleWithSize(style, w, heightOfWrapper), valueHolder, this.repo);
        }

    }

    protected void displayNormalText(CellElement currentCe, Object displayValue, Tag valueHolder, int heightOfWrapper) {
        Html valueAttached = this.getHtmlValue(currentCe, displayValue, valueHolder, heightOfWrapper);
        if (valueAttached != null) {
            valueHolder.sub(valueAttached);
        }

    }

    /**
     * Writes escaped formatted text, or, with showAsHtml, the value with script elements removed.
     * Text is produced only when the cell has no widget or its widget is an editor; otherwise the
     * result is null. Blank text also yields null, and a subscript or superscript font wraps the
     * text in sub or sup.
     */
    protected Html getHtmlValue(CellElement currentCe, Object displayValue, Tag valueHolder, int heightOfWrapper) {
        int w = this.getWidthOfValueWrapper(currentCe.getStyle());
        Style style = this.getStyleOfValueWrapper(currentCe.getStyle());
        String v = null;
        Widget w2 = this.getWidgetOfCell(currentCe);
        if (this.cellGUIAttr.isShowAsHTML()) {
            valueHolder.attr("showAsHtml", "true");
            if (w2 == null || w2.isEditor()) {
                String value = Utils.objectToString(displayValue);
                v = PATTERN_SCRIPT.matcher(value).replaceAll("");
            }
        } else if (w2 == null || w2.isEditor()) {
            String sValue = Style.valueToText(displayValue, currentCe.getStyle().getFormat());
            dealWithAlignRight(valueHolder, style, displayValue, sValue);
            // Refits the style to this text in the wrapper at the repository's resolution; the
            // font of the returned style decides sub or sup below.
            style = Style.modCellStyleString(w, heightOfWrapper, sValue, style, this.repo.getResolution());
            v = CodeUtils.htmlEncode(sValue);
        }

        Html res = null;
        if (StringUtils.isNotBlank(v)) {
            res = new TextHtml(v);
            if (style.getFRFont().isSubscript()) {
                res = (new Tag("sub")).sub(res);
            } else if (style.getFRFont().isSuperscript()) {
                res = (new Tag("sup")).sub(res);
            }
        }

        return res;
    }

    /**
     * Acts only when the style's horizontal alignment is -1 and the text is not empty. If the
     * formatted string resolves to alignment 2 while the value itself resolves to 4, text-align
     * left is set on the holder.
     */
    private static void dealWithAlignRight(@NotNull Tag valueHolder, @NotNull Style style, Object displayValue, String sValue) {
        if (!StringUtils.isEmpty(sValue) && -1 == style.getHorizontalAlignment()) {
            if (2 == BaseUtils.getAlignment4Horizontal(style, sValue) && 4 == BaseUtils.getAlignment4Horizontal(style, displayValue)) {
                valueHolder.css("text-align", "left");
            }

        }
    }

    private void dealWidgetWhenNotEmpty(WebReportCase wrc, CellElement currentCe, ColumnRow cr, Object displayValue, Calculator optionalCalculator) {
        // A cell with a widget goes to processWidget and any other cell to processNoneWidget; both
        // are subclass hooks that do nothing here.
        Widget w = this.getWidgetOfCell(currentCe);
        if (w != null) {
            this.processWidget(wrc, currentCe, w, displayValue, cr, optionalCalculator);
        } else {
            this.processNoneWidget(wrc, currentCe, displayValue, cr, optionalCalculator);
        }

    }

    /**
     * False here, so displayVerticalText uses the screen painter unless a subclass overrides this.
     */
    protected boolean painterAsImage() {
        return false;
    }

    protected void columnRowPosition(ColumnRow cr) {
        // The id joins the position text, report index and table ID with hyphens, so the table ID
        // must be set before cells are written.
        this.resTag.attr("id", cr + "-" + this.reportIndex + "-" + this.tableID);
    }

    protected void writeLocationID(ColumnRow cr) {
        this.resTag.attr("id", cr + "-" + this.reportIndex + "-" + this.tableID);
    }

    protected abstract ColumnRow getColumnRowOfBox(HtmlWriteCellBox cellBox);

    protected abstract boolean isVisible(HtmlWriteCellBox cellBox);

    protected boolean shouldDrawBackground(HtmlWriteCellBox cellBox) {
        return this.isVisible(cellBox);
    }

    protected abstract boolean shouldDrawContent(Object displayValue, CellElement currentCe, Tag valueHolder);

    public int getHeightOfValueWrapper(CellElement ce) {
        return this.cellHeight;
    }

    public int getWidthOfValueWrapper(Style cellStyle) {
        return this.cellWidth;
    }

    public Style getStyleOfValueWrapper(Style cellStyle) {
        return cellStyle;
    }

    public int getSpacingHeightOfValueWrapper(Style cellStyle) {
        return 0;
    }

    /**
     * Without a needed wrapper the holder is returned unchanged. Otherwise a registered
     * ReportHeavyTDProcessor builds the wrapper, but only when light wrappers are off. In all
     * other cases a div capped at the wrapper height is appended to the holder; for example,
     * height 40 gives max-height 40px and heavytd=light.
     */
    private Tag getValueWrapper(Tag valueHolder, Style valueStyle, CellElement currentCe, int heightOfWrapper) {
        Tag result = valueHolder;
        if (this.showUseHeavy(currentCe)) {
            ReportHeavyTDProcessor processor = (ReportHeavyTDProcessor)ExtraReportClassManager.getInstance().getSingle("ReportHeavyTDProcessor");
            if (!this.isUseLightHeavyTD && processor != null) {
                // The processor's height also includes the subclass's spacing height, which the
                // light div leaves out.
                result = processor.createTDWrapper(valueHolder, valueStyle, currentCe, heightOfWrapper + this.getSpacingHeightOfValueWrapper(valueStyle), this.cellWidth, this.repo, this);
            } else {
                result = new Tag("div");
                result.css("max-height", heightOfWrapper + "px").attr("heavytd", "light");
                valueHolder.sub(result);
            }
        }

        return result;
    }

    public boolean skipValueWrapper(CellElement currentCe) {
        return false;
    }

    protected Object getRawValue(CellElement currentCe) {
        return currentCe.getValue();
    }

    protected void processFormula(CellElement currentCe, BaseFormula baseFormula) {
    }

    protected void processUnwrappedRawValue(CellElement currentCe, Object rawValue) {
    }

    protected Object getDisplayValue(CellElement currentCe, Object rawValue) {
        return rawValue;
    }

    protected abstract Widget getWidgetOfCell(CellElement currentCe);

    protected void processWidget(WebReportCase wrc, CellElement currentCe, Widget w, Object displayValue, ColumnRow cr, Calculator optionalCalculator) {
    }

    protected void processNoneWidget(WebReportCase wrc, CellElement currentCe, Object displayValue, ColumnRow cr, Calculator optionalCalculator) {
    }

    protected void processOtherAttributes(HtmlWriteCellBox currentCellBox, Calculator optionalCalculator) {
    }

    protected void anyElse(HtmlWriteCellBox currentCellBox) {
    }

    protected void dealBeforeDrawContent(CellElement currentCe) {
    }

    /**
     * For a non-empty link group, a span is nested when the background is absent or a plain color;
     * for any other background the td itself takes the click handler. In both cases the td gets
     * class celink, and the returned tag receives the content.
     */
    protected Tag dealWithHyperlinkGroup(CellElement currentCe, Tag valueHolder) throws JSONException {
        NameJavaScriptGroup javaScriptGroup = currentCe.getNameHyperlinkGroup();
        if (javaScriptGroup != null && javaScriptGroup.size() > 0) {
            Style valueStyle = currentCe.getStyle();
            Tag span = null;
            if (valueStyle.getBackground() == null || valueStyle.getBackground() instanceof ColorBackground) {
                span = new Tag("span");
                valueHolder.sub(span);
            } else {
                span = valueHolder;
            }

            span.css("cursor", "pointer");
            String linkContent = HyperlinkUtils.writeJSLinkContent(javaScriptGroup, this.repo);
            span.attr("onclick", "FR.doHyperlink(event||window.event, " + linkContent + ", true)");
            valueHolder.cls("celink");
            span.cls("linkspan");
            return span;
        } else {
            return valueHolder;
        }
    }

    public void dealWithEmptyHeight(Tag valueHolder) {
        valueHolder.css("display", "none");
    }

    protected JSONObject widget2ConfigWithJSONStyle(Widget w, Object displayValue, ColumnRow cr, CellElement currentCe, int reportIndex, String sessionID, Calculator optionalCalculator) throws JSONException {
        // For a DateEditor with a non-Timestamp value, a Date becomes text via
        // DateUtils.DATEFORMAT1. A blank string passes through as that string and any other type
        // stays unchanged; a formatting failure falls back to the string and is logged.
        Object value = displayValue;
        if (w instanceof DateEditor && displayValue != null && !(displayValue instanceof Timestamp)) {
            String vals = displayValue.toString();
            if (!StringUtils.isNotBlank(vals)) {
                value = vals;
            } else {
                try {
                    if (displayValue instanceof Date) {
                        value = DateUtils.DATEFORMAT1.format((Date)displayValue);
                    }
                } catch (Throwable e) {
                    value = vals;
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }

        // The widget's own config is extended here; value may be overwritten below by the cell's
        // show value for CellShowValueRelated widgets.
        JSONObject json = w.createJSONConfig(this.repo, optionalCalculator, null);
        json.put("value", w.value2Config(value, this.repo.getCalculator()));
        // widgetUrl comes from the repository, which is given a JSON of report index, column and
        // row together with the session ID.
        json.put("widgetUrl", this.repo.checkoutObject((new JSONObject()).put("reportIndex", reportIndex).put("column", cr.getColumn()).put("row", cr.getRow()), sessionID));
        json.put("sessionID", RepositoryHelper.getSessionIDInfor(this.repo).getSessionID());
        json.put("location", ColumnRow.valueOf(cr.getColumn(), cr.getRow()));
        json.put("reportIndex", reportIndex);
        Style style = currentCe.getStyle();
        if (style != null) {
            json.put("border", style.border2JSONObject());
        }

        if (w instanceof WidgetDependProvider) {
            Map dependence = ((WidgetDependProvider)w).getDependenceMap();
            if (dependence != null) {
                json.put("dependenceMap", dependence);
            }
        }

        if (w instanceof MultiFileEditor) {
            // The attachment flag is set only when the value is an FArray, Attachment or Image.
            if (value instanceof FArray || value instanceof Attachment || value instanceof Image) {
                json.put("attachment", true);
            }
        }

        if (w instanceof CellShowValueRelated && currentCe.getShowValue() instanceof String) {
            json.put("value", currentCe.getShowValue());
        }

        json.put("fontSize", currentCe.getStyle().getFRFont().getSize());
        return json;
    }

    protected String widget2Config(Widget w, Object displayValue, ColumnRow cr, CellElement currentCe, int reportIndex, String sessionID, Calculator optionalCalculator) throws JSONException {
        return this.widget2ConfigWithJSONStyle(w, displayValue, cr, currentCe, reportIndex, sessionID, optionalCalculator).toString();
    }

    protected Object dealWithValue4Formula(BaseFormula baseFormula) {
        return baseFormula.getResult();
    }

    protected Object unwrapLobs(CellElement currentCe, Object rawValue) {
        // Resolution follows the show-as-image, show-as-download and file-name settings, so
        // cellGUIAttr must already be set.
        rawValue = DataUtils.resolveOtherValue(rawValue, this.cellGUIAttr.isShowAsImage(), this.cellGUIAttr.isShowAsDownload(), this.cellGUIAttr.getFileName(), false);
        if (rawValue instanceof Attachment) {
            RepositoryHelper.registerAttachmentToSession(this.repo, (Attachment)rawValue);
        }

        return rawValue;
    }

    public void setHeavy(boolean isHeavy) {
        this.heavy = isHeavy;
    }

    public boolean isHeavy() {
        return this.heavy;
    }

    public boolean isUseLightHeavyTD() {
        return this.isUseLightHeavyTD;
    }

    public void setUseLightHeavyTD(boolean isUseLightHeavyTD) {
        this.isUseLightHeavyTD = isUseLightHeavyTD;
    }

    public void setTableID(int tableID) {
        this.tableID = tableID;
    }

    public int getTableID() {
        return this.tableID;
    }

    public Tag getTitleTag(PolyBlockAttr sbAttr) {
        return null;
    }

    public void setQuickModel(boolean isQuickModel) {
        this.isQuickModel = isQuickModel;
    }

    public boolean isQuickModel() {
        return this.isQuickModel;
    }

    public boolean mayHideTailRows() {
        return false;
    }

    public void setTablePosition(Tag headerTdPositionTag) {
    }

    // Rejects license objects whose accessor methods are not native.
    private static void checkLicenseObject() {
        // A missing license throws at once. Otherwise each public method named with is, get or
        // max, or named in the list below, must be native, except getJSONObject.
        License license = FRCoreContext.getLicense();
        if (null == license) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        } else {
            Method[] methods = ((Object)license).getClass().getMethods();
            String[] xmlStrings = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

            for (Method method : methods) {
                String methodName = method.getName();
                if (!methodName.equals("getJSONObject") && (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(xmlStrings, methodName)) && !Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + ((Object)license).getClass().getName() + ".");
                }
            }

        }
    }

    static {
        // The check runs before the pattern is assigned; if it throws, class initialization fails
        // and the class cannot be used.
        checkLicenseObject();
        // Flag value 2 is Pattern.CASE_INSENSITIVE, so tags in any letter case match.
        PATTERN_SCRIPT = Pattern.compile("<script[^>]*>[\\d\\D]*?</script>", 2);
    }
}
