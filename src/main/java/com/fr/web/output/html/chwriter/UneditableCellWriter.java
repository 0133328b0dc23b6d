/*
 * Renders report-block cells to HTML in a non-editable mode, for preview or for print as chosen by
 * isPrint at construction. It overrides hooks of TreeCellWriter. Visibility comes from the current
 * cellWidth and cellHeight, and the value wrapper's sizes and style have padding (and, for height,
 * border) removed through HtmlBoxSizeHandleUtils. Other hooks decide whether content, painters and
 * hyperlinks are drawn. Loading the class runs a license check that throws on failure, so the
 * class is unusable until a suitable license object is present.
 */
package com.fr.web.output.html.chwriter;

import com.fr.base.Style;
import com.fr.form.ui.Widget;
import com.fr.json.JSONException;
import com.fr.page.ReportSettingsProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.ResultCellElement;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.web.output.html.utils.HtmlBoxSizeHandleUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;

/**
 * 报表块前端渲染,不可编辑状态
 */
public class UneditableCellWriter extends TreeCellWriter {
    /**
     * Set once by the constructor; it switches content drawing, painter output and hyperlink
     * handling between print and preview.
     */
    protected boolean isPrint = false;
    
    static {
        // Runs once at class load; the RuntimeException it may throw makes class initialization
        // fail.
        verifyLicense();
    }
    
    public UneditableCellWriter(Repository repo, int reportIndex, ReportSettingsProvider settings, boolean isPrint) {
        super(repo, reportIndex, settings);
        this.isPrint = isPrint;
    }
    
    protected ColumnRow getColumnRowOfBox(HtmlWriteCellBox box) {
        //预览或打印时，都是根据报表块单元格确定的。
        ResultCellElement ce = box.getCell();
        return ColumnRow.valueOf(ce.getColumn(), ce.getRow());
    }
    
    protected boolean isVisible(HtmlWriteCellBox box) {
        // Ignores the box and reads only the current cellWidth and cellHeight; a zero size in
        // either direction hides the cell.
        return cellHeight > 0 && cellWidth > 0;
    }
    
    public int getHeightOfValueWrapper(@NotNull CellElement ce) {
        return HtmlBoxSizeHandleUtils.erasePaddingAndBorderHeight(cellHeight, ce.getStyle());// 删除padding和边框
    }
    
    public int getWidthOfValueWrapper(Style style) {
        return HtmlBoxSizeHandleUtils.erasePaddingWidth(cellWidth, style);// 删除padding
    }
    
    public Style getStyleOfValueWrapper(Style style){
        return HtmlBoxSizeHandleUtils.erasePaddingValue(style);
    }

    /**
     * 获得当前单元格内容的padding高度
     */
    public int getSpacingHeightOfValueWrapper(Style style) {
        return HtmlBoxSizeHandleUtils.calculatePaddingHeight(style);
    }
    
    protected boolean shouldDrawContent(Object value, CellElement ce, Tag valueWrapper) {
        // In print mode only the print-content flag counts; in preview the content is drawn only
        // if the preview flag is set and the cell needs no tree-node button handling.
        return (isPrint && cellGUIAttr.isPrintContent() || !isPrint && !needToDealWithTreeNodeButton(ce) && cellGUIAttr.isPreviewContent());
    }

    protected boolean needToDealWithTreeNodeButton(CellElement ce) {
        // Always false here, so preview content depends only on the preview flag unless a subclass
        // overrides this.
        return false;
    }
    
    protected boolean painterAsImage() {
        // Painters are emitted as images only when printing.
        return isPrint;
    }
    
    protected Widget getWidgetOfCell(CellElement cellElement) {
        return null;
    }
        
    protected Tag dealWithHyperlinkGroup(CellElement ce, Tag td) throws JSONException {
        // When printing, the td is returned unchanged, so no hyperlink group is attached.
        return this.isPrint ? td : super.dealWithHyperlinkGroup(ce, td);
    }

    /**
     * 设置这个table的position, 默认为absolute.
     * @param tablePosition table绘制时的css属性
     */
    public void setTablePosition(Tag tablePosition) {
        // Left is pinned to 0px together with absolute positioning.
        tablePosition.css("position", "absolute").css("left", "0px");
    }

    /**
     * 校验许可证对象: 必须存在, 且其取值方法都必须是native方法.
     */
    private static void verifyLicense() {
        License company = FRCoreContext.getLicense();
        if (null == company) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        // getMethods returns public methods, inherited ones included, so superclass getters are
        // checked too.
        Method[] methods = company.getClass().getMethods();
        final String[] EXCLUDES = new String[]{
                "signature",
                "deadline",
                "companyName",
                "projectName",
                "templateEncryptionKey",
        };
        for (Method method : methods) {
            String name = method.getName();
            // Any method named with an is, get or max prefix, or equal to one of EXCLUDES, must be
            // native; getJSONObject alone is exempt, and the first non-native match aborts with an
            // exception.
            if (!name.equals("getJSONObject") &&
                    ( name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(EXCLUDES, name)) &&
                    !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + company.getClass().getName() + ".");
            }
        }
    }
}
