/*
 * Draws the four sides of an HTML-style border box onto a Graphics2D. drawBlockBorder takes the
 * width of each valid side and lengthens every line by half the widths of the sides next to it, so
 * the corners meet. Each side then goes to drawBorderLine, which turns the style name into a
 * line-style number, paints with the border colour (black when none is set) and puts back the
 * previous paint. Loading the class runs the same license check as the other classes here.
 */
package com.fr.report.core.utils;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.GraphDrawHelper;
import com.fr.stable.StringUtils;
import com.fr.third.v2.lowagie.text.html.Border;
import com.fr.third.v2.lowagie.text.html.BorderAttribute;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class PdfBorderUtils {

    /**
     * Nothing is drawn if any argument is null. Each side is checked separately, so a box may end
     * up with only some of its sides drawn.
     */
    public static void drawBlockBorder(Graphics2D graphics2D, Rectangle2D.Float bounds, BorderAttribute borderAttribute) {

        if (null == graphics2D || null == bounds || null == borderAttribute) {
            return;
        }
        // Sides that fail verify count as width 0 when the others are lengthened. For example,
        // with x=10, width=100, left width 4 and right width 6, the top line runs from 8 to 113.
        float topWeight = verify(borderAttribute.getTop()) ? borderAttribute.getTop().getWidth() : 0;
        float rightWeight = verify(borderAttribute.getRight()) ? borderAttribute.getRight().getWidth() : 0;
        float bottomWeight = verify(borderAttribute.getBottom()) ? borderAttribute.getBottom().getWidth() : 0;
        float leftWeight = verify(borderAttribute.getLeft()) ? borderAttribute.getLeft().getWidth() : 0;

        drawBorderLine(graphics2D, borderAttribute.getTop(), bounds.x - leftWeight / 2, bounds.y,
                bounds.x + bounds.width + rightWeight / 2, bounds.y);
        // The vertical sides are lengthened by half the top and bottom widths, in the same way as
        // the horizontal ones.
        drawBorderLine(graphics2D, borderAttribute.getRight(), bounds.x + bounds.width, bounds.y - topWeight / 2,
                bounds.x + bounds.width, bounds.y + bounds.height + bottomWeight / 2);
        drawBorderLine(graphics2D, borderAttribute.getBottom(),bounds.x - leftWeight / 2, bounds.y + bounds.height,
                bounds.x + bounds.width + rightWeight / 2, bounds.y + bounds.height);
        drawBorderLine(graphics2D, borderAttribute.getLeft(),bounds.x, bounds.y - topWeight / 2,
                bounds.x, bounds.y + bounds.height + bottomWeight / 2);
    }

    public static void drawBorderLine(Graphics2D graphics2D, Border border, float startX, float startY, float endX, float endY) {
        if (!verify(border)) {
            return;
        }

        int style = convertHtmlBorderStyle(border.getStyle());
        Color color = null == border.getColor() ? Color.BLACK : border.getColor();
        // The caller's paint is saved and put back after the line is drawn, so drawing a border
        // leaves the graphics paint as it was.
        Paint holdPaint = graphics2D.getPaint();
        graphics2D.setPaint(color);

        GraphDrawHelper.drawLine(graphics2D, startX, startY, endX, endY, style, border.getWidth());

        graphics2D.setPaint(holdPaint);
    }

    public static boolean verify(Border border) {
        // A border counts only when it is non-null, has a positive width and a non-empty style. An
        // unknown style name still passes but maps to 0 below.
        return null != border && 0 < border.getWidth() && StringUtils.isNotEmpty(border.getStyle());
    }

    /**
     * 将 HTML 边框样式名转换为报表线型编号，无法识别时返回 0
     */
    public static int convertHtmlBorderStyle(String borderStyle) {
        if (StringUtils.isEmpty(borderStyle)) {
            return 0;
        }
        // Matching is case-sensitive, so "SOLID" falls to the default.
        switch (borderStyle) {
            case "solid":
                return 1;
            case "dashed":
                return 3;
            case "dotted":
                return 7;
            case "double":
                return 6;
            default:
                return 0;
        }
    }

     static {
        // Runs the license check once, when the class is loaded; if it throws, initialization
        // fails.
        checkPdfBorderLicense();
    }

    /**
     * 校验授权对象：除 getJSONObject 外，以 is/get/max 开头或与授权字段同名的方法都必须是 native 方法，否则视为非法授权
     */
    private static void checkPdfBorderLicense(){
        License pdfBorderLicense = FRCoreContext.getLicense();
        if (pdfBorderLicense == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods2 = pdfBorderLicense.getClass().getMethods();
        String[] attribute2 = new String[] {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods2) {
            String name = method.getName();
            if (name.equals("getJSONObject")) {
                continue;
            }
            if ((name.startsWith("is") || name.startsWith("get")
                    || name.startsWith("max") || ArrayUtils.contains(attribute2, name))
                    && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException(
                        "Illegal license object " + pdfBorderLicense.getClass().getName() + ".");
            }
        }
    }
}
