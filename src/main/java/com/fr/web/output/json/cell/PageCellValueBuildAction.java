/*
 * Turns one report cell's value into the JSON the web page shows. buildDataTo runs three steps in
 * order: copy the true display flags from the cell's GUI attributes, compute realValue from the
 * cell value (image files decoded, then passed through DataUtils.resolveOtherValue), and write
 * realValue under "value" and/or "text" by its type. The types handled are painters and charts,
 * attachments, web images, AWT images, and formatted text. realValue is the state shared between
 * these steps, so calRealValue must run before buildRealValue. Loading the class runs a license
 * check that throws on failure.
 */
package com.fr.web.output.json.cell;

import com.fr.base.Base64;
import com.fr.base.BaseFormula;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.chart.BaseChartPainter;
import com.fr.base.frpx.util.ImageIOHelper;
import com.fr.base.present.Present;
import com.fr.cache.Attachment;
import com.fr.data.DataUtils;
import com.fr.file.WebImage;
import com.fr.general.ImageWithSuffix;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.DynamicAttrElem;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.stable.ArrayUtils;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.xml.FRFile;
import com.fr.web.RepositoryHelper;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.imageio.ImageIO;

/**
 * 数据值构建
 *
 */
@SuppressWarnings("deprecation")
public class PageCellValueBuildAction extends AbstractCellBuildAction {

    /**
     * Set by calRealValue, then possibly rewritten by processRealValue and dealWithCellFormula
     * inside buildRealValue; subclass overrides of outputImage read it too.
     */
    protected Object realValue;

    static {
        // Runs once at class initialization; a RuntimeException here makes initialization fail, so
        // the class cannot be used afterwards.
        checkLicense8();
    }
    
    /**
     * The order matters: buildRealValue reads realValue, which only calRealValue sets.
     */
    @Override
    public void buildDataTo(NodeVisitor visitor, JSONObject jo) throws JSONException {
        //构建默认属性
        buildCellGUIAttr(jo);
        //计算展示真实值
        calRealValue();
        //构建真实值
        buildRealValue(visitor, jo);
    }

    /**
     * 构建单元格属性，如showAsHtml
     */
    public void buildCellGUIAttr(JSONObject jo) {
        // Each flag is written only when true, so a false flag leaves the key absent rather than
        // storing false.
        CellGUIAttr cellGUIAttr = getCellGUIAttr();
        if (cellGUIAttr.isShowAsHTML()) {
            jo.put("showAsHtml", true);
        }
        if (cellGUIAttr.isShowAsImage()) {
            jo.put("showAsImage", true);
        }
        if (cellGUIAttr.isShowAsDownload()) {
            jo.put("showAsDownload", true);
        }
    }

    /**
     * 计算真实值
     */
    public void calRealValue() {
        // Image files are decoded before resolveOtherValue sees the value; the image and download
        // flags and the file name come from the same attributes used by buildCellGUIAttr.
        CellGUIAttr cellGUIAttr = getCellGUIAttr();
        //转换后台绘制数据为通用绘制数据
        realValue = DataUtils.resolveOtherValue(resolveFRFileValue(cell.getValue()), cellGUIAttr.isShowAsImage(), cellGUIAttr.isShowAsDownload(), cellGUIAttr.getFileName(), false);
    }

    /**
     * 构建数据
     */
    public void buildRealValue(NodeVisitor visitor, JSONObject jsonCellObject) {

        // Painters return early with only "value"; they get no "text" key and no newline
        // processing.
        if (realValue instanceof Painter) {
            Dimension d = getCellDimension();
            if (realValue instanceof BaseChartPainter) {
                // Both branches size the output from the cell's width and height; charts produce a
                // widget config, other painters their own JSON.
                jsonCellObject.put("value", ((BaseChartPainter) realValue).createChartWidgetConfig(getRepository(), d.width, d.height));
            } else {
                jsonCellObject.put("value", ((Painter) realValue).toJSONObject(visitor, getRepository(), d.width, d.height));
            }
            return;
        }
        // Needed before the formula check too, since a plain string value never enters that
        // branch.
        processRealValue();
        //处理公式的值
        if (realValue instanceof BaseFormula) {
            // The formula is replaced by its result, and processRealValue runs again because the
            // result may itself be a string containing backslash-n sequences.
            dealWithCellFormula(jsonCellObject, (BaseFormula) realValue);
            processRealValue();
        }

        if (realValue instanceof Attachment) {
            Attachment attachment = (Attachment) realValue;
            JSONObject dsjo = attachment.toConfig();
            byte[] bytes = attachment.getBytes();
            // A null byte array reports size 0 instead of throwing.
            dsjo.put("attach_size", bytes == null ? 0 : bytes.length);
            jsonCellObject.put("value", dsjo);
            jsonCellObject.put("text", attachment.getFilename());
            jsonCellObject.put("attachIn", true);
            RepositoryHelper.registerAttachmentToSession(getRepository(), attachment);
        }
        else {
            Present present = null;
            // Only DynamicAttrElem cells carry a Present; when one is set, the text comes from
            // cell.getShowValue() instead of realValue.
            if (cell instanceof DynamicAttrElem) {
                present = ((DynamicAttrElem) cell).getPresent();
            }
            if (realValue instanceof WebImage) {
                jsonCellObject.put("value", ((WebImage) realValue).toJSONObject());
            } else if (realValue instanceof java.awt.Image) {
                outputImage(jsonCellObject);
            } else {
                // Numbers get an extra flag but still go through the same formatting as every
                // other value.
                if (realValue instanceof Number) {
                    jsonCellObject.put("isnumber", true);
                }
                if (present == null) {
                    jsonCellObject.put("text", Style.valueToText(realValue, cell.getStyle().getFormat()));
                } else {
                    jsonCellObject.put("text", Style.valueToText(cell.getShowValue(), cell.getStyle().getFormat()));
                }
            }
        }
    }

    /**
     * Inlines the image as base64 PNG along with the style's image layout; subclasses may override
     * this to emit images differently.
     */
    public void outputImage(JSONObject jsonCellObject) {
        jsonCellObject.put(
                "value", new JSONObject().put("type", "image")
                        .put("value", Base64.encode((java.awt.Image) realValue, "png"))
                        .put("imageLayout", cell.getStyle().getImageLayout())
        );
    }

    /**
     * 经过处理真实值
     */
    private void processRealValue() {
        // Only the two-character sequence backslash then n is affected: the characters a,
        // backslash, n, b become a, newline, b.
        if (realValue instanceof String) {
            realValue = ((String) realValue).replace("\\n", "\n");
        }
    }

    /**
     * 如果value是fr的图片文件就转成图片
     *
     * @param v 值
     * @return 得到
     */
    private Object resolveFRFileValue(Object v) {

        Object value = v;
        // Only FRFile values whose type is "image" are converted; every other value, including
        // other FRFile types, is returned unchanged.
        if (value instanceof FRFile) {
            FRFile frFile = (FRFile) value;
            if ("image".equals(frFile.getType())) {

                try {
                    String suffix = ImageIOHelper.getSuffix(((FRFile) value).getFileName());

                    // The bytes are decoded whatever the suffix; ImageIO.read returns null when no
                    // reader fits. Only jpeg, jpg and png (any case) are then wrapped with their
                    // suffix, and other formats stay a plain BufferedImage.
                    value = ImageIO.read(new ByteArrayInputStream(frFile.getBytes()));

                    if ("jpeg".equalsIgnoreCase(suffix) || "jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix)) {
                        value = ImageWithSuffix.build((BufferedImage) value, suffix);
                    }

                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    // On a read failure the value becomes an empty string, so the cell falls
                    // through to the text path instead of the image path.
                    value = "";//用空对象转, 没办法啊
                }
            }
        }
        return value;
    }

    private CellGUIAttr getCellGUIAttr() {
        CellGUIAttr cellGUIAttr = cell.getCellGUIAttr();
        // Cells without GUI attributes use the shared default, so callers never receive null.
        if (cellGUIAttr == null) {
            cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
        }
        return cellGUIAttr;
    }

    /**
     * 解析单元格公式，取公式结果为真实值
     * @param formula
     * @throws JSONException
     */
    protected void dealWithCellFormula(JSONObject jo, BaseFormula formula) throws JSONException {
        // Protected so subclasses can also write to jo; this version ignores jo and only takes the
        // formula's result.
        realValue = formula.getResult();
    }

    /**
     * Throws when no license exists, or when the license class has any public method (inherited
     * ones included, as getMethods returns them) that is not getJSONObject, whose name starts with
     * is, get or max or is in the list below, and that is not native. A plain Java getDeadline()
     * fails the check. Object.getClass is native, so it passes.
     */
    private static void checkLicense8() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();

        String[] white_name = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for (Method method : methods) {
            String name = method.getName();
            // getJSONObject is exempt from the native requirement.
            if (name.equals("getJSONObject")) {
                continue;
            }
            if ((name.startsWith("is") ||
                    name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(white_name, name)) &&
                    !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
