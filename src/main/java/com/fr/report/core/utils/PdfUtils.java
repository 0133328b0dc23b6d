/*
 * Rendering helpers for HTML content drawn into PDF output. They paint a CSS background into given
 * bounds (an image sized by background-size, or a plain colour), test whether a span falls mostly
 * inside a clip range, and set or clear the hyperlink hint on PdfGraphics2D. They also convert
 * alignment codes and padding values and draw rectangular borders. Loading the class runs the
 * license check.
 */
package com.fr.report.core.utils;

import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.ImageBackground;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.general.IOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CommonUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.unit.PT;
import com.lowagie.text.pdf.PdfGraphics2D;
import com.fr.third.v2.lowagie.text.html.CSSUtils;
import com.fr.third.v2.lowagie.text.html.Markup;
import com.fr.third.v2.lowagie.text.pdf.BorderStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class PdfUtils {

    private static final int ONE_HUNDRED_PERCENT = 100;
    private static final String PX_SUFFIX = "px";
    private static final String PERCENT_SUFFIX = "%";
    private static final String BACKGROUND_COVER = "cover";
    private static final String BACKGROUND_CONTAIN = "contain";

    /**
     * cssMap must not be null. background-image wins over background-color whenever both keys are
     * present. If reading or scaling the image fails, the error is logged and nothing is painted.
     */
    public static void parseAndDrawBackground(Graphics2D graphics2D, Rectangle2D.Float bounds, Map<String, String> cssMap, int fontSize, int rootFontSize) {

        Background background = null;

        if (cssMap.keySet().contains("background-image")) {
            try {
                Image image = IOUtils.readImage(CSSUtils.extractUrl(cssMap.get("background-image")));
                if (cssMap.keySet().contains("background-size")) {
                    BackgroundSize backgroundSize = PdfUtils.parseBackgroundSize(cssMap.get("background-size"), bounds, image.getWidth(null), image.getHeight(null), fontSize, rootFontSize);
                    image = image.getScaledInstance(backgroundSize.getWidth(), backgroundSize.getHeight(), Image.SCALE_SMOOTH);
                }
                background = new ImageBackground(image);
            } catch (Exception exception) {
                FineLoggerFactory.getLogger().error(exception.getMessage(), exception);
            }
        } else if (cssMap.keySet().contains("background-color")) {
            background = ColorBackground.getInstance(Markup.decodeColor(cssMap.get("background-color")));
        }

        if (background != null) {
            background.paint(graphics2D, bounds);
        }
    }


    /**
     * For bounds of 200x100 and a 400x400 image the ratios are 0.5 and 0.25. "cover" takes the
     * larger ratio and gives 200x200; "contain" takes the smaller and gives 100x100. Any other
     * value is split on single spaces, and each token is resolved by WebUnit against the bounds
     * side, the font sizes and the matching image side.
     */
    public static PdfUtils.BackgroundSize parseBackgroundSize(String backgroundSizeString, Rectangle2D.Float bounds, int imageWidth, int imageHeight, int fontSize, int rootFontSize) {
        int width = 0;
        int height = 0;
        PdfUtils.BackgroundSize backgroundSize = new PdfUtils.BackgroundSize();
        float width_ratio = bounds.width / ((float) imageWidth);
        float height_ratio = bounds.height / ((float) imageHeight);
        if (ComparatorUtils.equals(BACKGROUND_COVER, backgroundSizeString)) {
            double ratio = Math.max(width_ratio, height_ratio);
            width = (int) (imageWidth * ratio);
            height = (int) (imageHeight * ratio);
        } else if (ComparatorUtils.equals(BACKGROUND_CONTAIN, backgroundSizeString)) {
            double ratio = Math.min(width_ratio, height_ratio);
            width = (int) (imageWidth * ratio);
            height = (int) (imageHeight * ratio);
        } else {
            String[] backgroundSizes = backgroundSizeString.split(" ");
            if (backgroundSizes.length > 0) {
                width = (int) WebUnit.parse(backgroundSizes[0]).toFloatValue(bounds.width, fontSize, rootFontSize, imageWidth);
            }

            if (backgroundSizes.length > 1) {
                height = (int) WebUnit.parse(backgroundSizes[1]).toFloatValue(bounds.height, fontSize, rootFontSize, imageHeight);
            } else {
                height = (int) WebUnit.parse(backgroundSizes[0]).toFloatValue(bounds.height, fontSize, rootFontSize, imageHeight);
            }
        }
        backgroundSize.setWidth(width);
        backgroundSize.setHeight(height);
        return backgroundSize;
    }

    /**
     * A mutable width and height pair in whole pixels; the no-argument constructor leaves both at
     * 0.
     */
    public static class BackgroundSize {
        private int width;
        private int height;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public BackgroundSize() {
        }

        public BackgroundSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Tells whether the span a..b lies inside the clip range clipA..clipB, or has at least half
     * its length inside it. With a=0, b=10, clipA=4 and clipB=20: 10-4=6 ≥ 5, so true. With a=12,
     * b=22, clipA=0 and clipB=20: 20-12=8 ≥ 5, so true.
     */
    public static boolean inClipArea(float a, float b, double clipA, double clipB) {
        
        if (b <= clipB) {
            return a >= clipA || b - clipA >= ((double) b - a) / 2.0;
        } else {
            return a <= clipB && clipB - Math.max(a, clipA) >= ((double) b - a) / 2.0;
        }
    }

    public static boolean isPDFExport(Graphics2D g2d) {
        return null != g2d && g2d instanceof PdfGraphics2D;
    }

    /**
     * The hint is set only for PdfGraphics2D and a non-empty link. A malformed URL is logged and
     * leaves the hint as it was.
     */
    public static void setHyperlink(Graphics2D g2d, String hyperlink){
        if (StringUtils.isEmpty(hyperlink) || !isPDFExport(g2d)) {
            return;
        }
        try {
            g2d.setRenderingHint(PdfGraphics2D.HyperLinkKey.KEY_INSTANCE, new URL(hyperlink));
        } catch (MalformedURLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static void undoHyperlink(Graphics2D g2d, String hyperlink){
        // Uses the same checks as setHyperlink, so it clears the hint only in the cases where
        // setHyperlink would have set it; call the two around the drawing of the linked content.
        if (StringUtils.isEmpty(hyperlink) || !isPDFExport(g2d)) {
            return;
        }
        g2d.setRenderingHint(PdfGraphics2D.HyperLinkKey.KEY_INSTANCE, null);
    }

    /**
     * 将 HTML 对齐方式转换为报表水平对齐方式，-1 时沿用样式自身的对齐
     */
    public static int htmlAlign2FrAlign(int htmlAlign, Style style){

        // A null style is replaced with the default instance, so -1 still resolves. Any code other
        // than -1, 0, 1 or 2 gives -1.
        if (null == style) {
            style = Style.getInstance();
        }
        if (htmlAlign == -1) {
            return style.getHorizontalAlignment();
        }
        switch (htmlAlign) {
            case 0:
                return 2;
            case 1:
                return 0;
            case 2:
                return 4;
            default:
                return -1;
        }
    }

    public static void drawBlockBorder(Graphics2D g2d, int x, int y, int width, int height, BorderStyle borderStyle) {

        // A border width of exactly 0 draws nothing. Afterwards the colour is set back, while the
        // stroke set here stays on g2d.
        if (CommonUtils.equals(borderStyle.getBorderWidth(), 0.0)) {
            return;
        }

        Color borderColor = g2d.getColor();
        g2d.setColor(borderStyle.getBorderColor());
        g2d.setStroke(new BasicStroke(borderStyle.getBorderWidth()));
        g2d.drawRect(x, y, width, height);

        g2d.setColor(borderColor);
    }

    public static float frPadding2px(float fr_padding, int pdf_resolution){

        // Values up to and including 2 are returned unchanged; larger ones are converted with
        // PT.pt2pix at the given resolution. For example, 1.5 stays 1.5, and 10 becomes pt2pix(10,
        // resolution).
        if (fr_padding <= 2) {
            return fr_padding;
        } else {
            return (float) PT.pt2pix(fr_padding, pdf_resolution);
        }
    }

    static {
        // Runs the license check once, when the class is loaded; if it throws, initialization
        // fails.
        checkPdfLicense();
    }

    /**
     * 校验授权对象：除 getJSONObject 外，以 is/get/max 开头或与授权字段同名的方法都必须是 native 方法，否则视为非法授权
     */
    private static void checkPdfLicense(){
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] attribute = new String[] {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String name = method.getName();
            if (name.equals("getJSONObject")) {
                continue;
            }
            if ((name.startsWith("is") || name.startsWith("get")
                    || name.startsWith("max") || ArrayUtils.contains(attribute, name))
                    && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException(
                        "Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
