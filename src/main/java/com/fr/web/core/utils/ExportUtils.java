/*
 * Holds stateless helpers shared by the Excel exporters, which work through POI wrapper actions.
 * The helpers give a new sheet a unique name and map paper size, orientation, margins, centring
 * and header/footer text onto the sheet. They also embed images as PNG pictures and turn cell text
 * into numbers or dates when the cell's format asks for it. Sheet naming always acts on the last
 * sheet, so it must be called right after that sheet is created.
 */
package com.fr.web.core.utils;

import com.fr.base.PaperSize;
import com.fr.base.headerfooter.NumberOfPageHFElement;
import com.fr.base.headerfooter.PageNumberHFElement;
import com.fr.io.exporter.poi.wrapper.POIClientAnchorAction;
import com.fr.io.exporter.poi.wrapper.POIHeaderFooterAction;
import com.fr.io.exporter.poi.wrapper.POIPatriarchAction;
import com.fr.io.exporter.poi.wrapper.POIPrintSetupAction;
import com.fr.io.exporter.poi.wrapper.POISheetAction;
import com.fr.io.exporter.poi.wrapper.POIWorkbookAction;
import com.fr.log.FineLoggerFactory;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.stable.StringUtils;
import org.apache.poi.ss.util.WorkbookUtil;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Date;
import java.util.List;

/**
 * Excel导出(2003和2007两种格式)共用的工具方法.
 */
public class ExportUtils {

    /**
     * POI中PNG图片的类型代码
     */
    private static final int PICTURE_TYPE_PNG = 6;
    /**
     * POI中"随单元格移动但不改变大小"的锚点类型
     */
    private static final int MOVE_DONT_RESIZE = 2;
    /**
     * Excel's limit on sheet name length; the "(n)" suffixes are fitted inside it.
     */
    private static final int SHEET_NAME_MAX_LENGTH = 31;
    /**
     * Margin selectors handed to setMargin. They follow POI's sheet margin codes: 0 left, 1 right,
     * 2 top, 3 bottom.
     */
    private static final short LEFT_MARGIN = 0;
    private static final short RIGHT_MARGIN = 1;
    private static final short TOP_MARGIN = 2;
    private static final short BOTTOM_MARGIN = 3;
    /**
     * Orientation value meaning landscape; every other value is exported as portrait.
     */
    private static final int LANDSCAPE = 1;
    /**
     * Largest difference in millimetres, per side, still accepted as the same paper size.
     */
    private static final double MM_TOLERANCE = 2;
    /**
     * Excel纸张代码和纸张的宽高(毫米, 纵向)
     */
    private static final double[][] PAPER_SIZES = {
            {1, 215.9, 279.4},  // Letter
            {5, 215.9, 355.6},  // Legal
            {4, 279.4, 431.8},  // Ledger
            {18, 215.9, 279.4}, // Note, 与Letter同尺寸, 按Letter取
            {8, 297, 420},      // A3
            {9, 210, 297},      // A4
            {11, 148, 210},     // A5
            {70, 105, 148},     // A6
            {12, 257, 364},     // B4
            {13, 182, 257},     // B5
            {7, 184.15, 266.7}, // Executive
    };

    /**
     * No instances; every member is static.
     */
    private ExportUtils() {
    }

    /**
     * 给刚建的(最后一个)工作表取名. 去掉Excel不允许的字符, 截到31个字符, 与已有的重名时加上"(n)".
     *
     * @param action    工作簿
     * @param sheetName 名称
     */
    public static void setSheetName(POIWorkbookAction action, String sheetName) {
        // The last index is the sheet just created. A blank name falls back to "Sheet" plus that
        // index plus one, so the third sheet becomes "Sheet3".
        int index = action.getNumberOfSheets() - 1;
        // POI's createSafeSheetName replaces characters Excel forbids in sheet names and cuts the
        // result to 31 characters.
        String name = WorkbookUtil.createSafeSheetName(StringUtils.isBlank(sheetName) ? "Sheet" + (index + 1) : sheetName);
        String candidate = name;
        // Tries suffixes starting at 2 until no other sheet uses the name. If "Sales" is taken, it
        // tries "Sales(2)", then "Sales(3)", and so on.
        for (int n = 2; isNameTaken(action, candidate, index); n++) {
            String suffix = "(" + n + ")";
            // Each candidate is cut from the original name, not the previous candidate, so
            // suffixes never pile up. A 31-character name with "(2)" keeps its first 28
            // characters.
            candidate = name.substring(0, Math.min(name.length(), SHEET_NAME_MAX_LENGTH - suffix.length())) + suffix;
        }
        action.setSheetName(index, candidate);
    }

    private static boolean isNameTaken(POIWorkbookAction action, String name, int index) {
        // getSheetIndex gives -1 when no sheet has the name. Ignoring a match on index itself
        // keeps the sheet from clashing with its own current name.
        int found = action.getSheetIndex(name);
        return found != -1 && found != index;
    }

    /**
     * 纸张、方向和页眉页脚高度
     *
     * @param action      打印设置
     * @param ps          纸张
     * @param orientation 方向, 1为横向
     * @param settings    报表页面设置
     */
    public static void dealWithPrintSetUp(POIPrintSetupAction action, PaperSize ps, int orientation, ReportSettingsProvider settings) {
        if (ps != null) {
            // Code 0 means no known Excel paper matched, and the paper size setting is then left
            // as POI has it.
            short code = getExcelPaperSize(ps);
            if (code > 0) {
                action.setPaperSize(code);
            }
        }
        action.setLandscape(orientation == LANDSCAPE);
        if (settings != null) {
            // Header and footer heights go to POI in inches, as its header and footer margins
            // expect.
            action.setHeaderMargin(settings.getHeaderHeight().toINCHValue4Scale3());
            action.setFooterMargin(settings.getFooterHeight().toINCHValue4Scale3());
        }
    }

    /**
     * 按宽高找Excel的纸张代码, 横竖都认, 误差2毫米
     *
     * @return 纸张代码, 找不到为0
     */
    private static short getExcelPaperSize(PaperSize ps) {
        // Sorting the sides into short and long lets landscape sizes match too. For example, 297 ×
        // 210 mm becomes short 210 and long 297, which matches A4, code 9.
        double width = ps.getWidth().toMMValue4Scale2();
        double height = ps.getHeight().toMMValue4Scale2();
        double shortSide = Math.min(width, height);
        double longSide = Math.max(width, height);
        for (double[] size : PAPER_SIZES) {
            // Both sides must be within 2 mm. A 211 × 298 page still matches A4, while 213 × 297
            // does not. The first matching row wins.
            if (Math.abs(size[1] - shortSide) <= MM_TOLERANCE && Math.abs(size[2] - longSide) <= MM_TOLERANCE) {
                return (short) size[0];
            }
        }
        return 0;
    }

    /**
     * 页边距和水平/垂直居中
     *
     * @param action   工作表
     * @param settings 报表页面设置
     * @param margin   上、左、下、右边距, 英寸
     */
    public static void dealWithAlignAndMargin(POISheetAction action, ReportSettingsProvider settings, double[] margin) {
        // The array order is top, left, bottom, right, which differs from the selector numbering,
        // so each element is mapped explicitly.
        if (margin != null) {
            action.setMargin(TOP_MARGIN, margin[0]);
            action.setMargin(LEFT_MARGIN, margin[1]);
            action.setMargin(BOTTOM_MARGIN, margin[2]);
            action.setMargin(RIGHT_MARGIN, margin[3]);
        }
        // Centring is set only when page settings exist; otherwise the sheet keeps POI's defaults.
        if (settings != null) {
            action.setHorizontallyCenter(settings.isHorizontalCenterOnPage());
            action.setVerticallyCenter(settings.isVerticalCenterOnPage());
        }
    }

    /**
     * 把图片以PNG加到工作簿
     *
     * @return 图片序号
     * @throws IOException 编码失败
     */
    public static int loadPicture(BufferedImage image, POIWorkbookAction wb) throws IOException {
        // Encodes the image as PNG in memory and adds the bytes to the workbook. The returned
        // picture index is what createPicture needs.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return wb.addPicture(out.toByteArray(), PICTURE_TYPE_PNG);
    }

    /**
     * 把浮动元素的缓存图片放到锚点处, 图片随单元格移动但不改变大小
     *
     * @param value     浮动元素的值
     * @param anchor    锚点
     * @param patriarch 绘图层
     * @param image     缓存图片
     * @param wb        工作簿
     */
    public static void dealWithBufferImage(Object value, POIClientAnchorAction anchor, POIPatriarchAction patriarch, BufferedImage image, POIWorkbookAction wb) {
        // With no cached image, nothing is drawn.
        if (image == null) {
            return;
        }
        try {
            // The anchor type is set before the picture is created, so the picture moves with its
            // cells but keeps its size.
            anchor.setAnchorType(MOVE_DONT_RESIZE);
            patriarch.createPicture(anchor, loadPicture(image, wb));
        } catch (IOException e) {
            // An encoding failure is only logged; that picture is skipped and the export goes on.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 页眉
     */
    public static void applyReportHFHeader(ReportHFProvider reportHF, POIHeaderFooterAction header) {
        // Header and footer are filled in the same way through applyReportHF.
        applyReportHF(reportHF, header);
    }

    /**
     * 页脚
     */
    public static void applyReportHFFooter(ReportHFProvider reportHF, POIHeaderFooterAction footer) {
        applyReportHF(reportHF, footer);
    }

    private static void applyReportHF(ReportHFProvider reportHF, POIHeaderFooterAction part) {
        // A null provider leaves the header or footer section untouched.
        if (reportHF == null) {
            return;
        }
        // Each of the left, centre and right sections is built from its own element list.
        part.setLeft(hfText(reportHF.getLeftList()));
        part.setCenter(hfText(reportHF.getCenterList()));
        part.setRight(hfText(reportHF.getRightList()));
    }

    /**
     * 页眉页脚的元素转成Excel的页眉页脚文字: 页码为&P, 总页数为&N, 其余取文字.
     */
    private static String hfText(List elements) {
        StringBuilder sb = new StringBuilder();
        // A null list yields an empty string, so that section is set to empty text.
        if (elements == null) {
            return sb.toString();
        }
        for (Object element : elements) {
            // Page number and page count elements become Excel's &P and &N codes; a list holding
            // just those two gives "&P&N". Any other non-null element adds its toString(), and
            // null elements are skipped.
            if (element instanceof PageNumberHFElement) {
                sb.append("&P");
            } else if (element instanceof NumberOfPageHFElement) {
                sb.append("&N");
            } else if (element != null) {
                sb.append(element.toString());
            }
        }
        return sb.toString();
    }

    /**
     * 换成Excel的换行符"\n"
     *
     * @param value 文字
     * @return 换过的文字
     */
    public static String replaceNewLineChar(String value) {
        if (value == null) {
            return null;
        }
        // "\r\n" is replaced first so a Windows line break becomes one "\n", not two; any lone
        // "\r" is replaced afterwards. For example, "a\r\nb\rc" becomes "a\nb\nc".
        return value.replace("\r\n", "\n").replace('\r', '\n');
    }

    /**
     * 数字格式下, 能整个解析成数字的文字按数字导出
     *
     * @param format 格式
     * @param value  值
     * @return 数字或原值
     */
    public static Object checkNumberFormat(Format format, Object value) {
        // Only String values under a NumberFormat are converted. " 12.5 " becomes 12.5, "1e3"
        // becomes 1000.0, and "12abc" stays as the original string.
        if (format instanceof NumberFormat && value instanceof String) {
            String text = ((String) value).trim();
            try {
                return Double.valueOf(text);
            } catch (NumberFormatException e) {
                return value;
            }
        }
        return value;
    }

    /**
     * 2007格式: 同checkNumberFormat, 但保留数字的精度
     */
    public static Object checkExcel2007NumberFormat(Format format, Object value) {
        if (format instanceof NumberFormat && value instanceof String) {
            String text = ((String) value).trim();
            try {
                // BigDecimal keeps every digit, so "0.1" and "12345678901234567890" are not
                // rounded as a double would round them. Text such as "NaN", which Double accepts,
                // stays as text here.
                return new BigDecimal(text);
            } catch (NumberFormatException e) {
                return value;
            }
        }
        return value;
    }

    /**
     * 日期格式下, 能按该格式整个解析成日期的文字按日期导出
     *
     * @param format 格式
     * @param value  值
     * @return 日期或原值
     */
    public static Object checkDateFormat(Format format, Object value) {
        if (format instanceof DateFormat && value instanceof String) {
            String text = (String) value;
            // With a ParsePosition, parse returns null instead of throwing, and the index records
            // how far parsing got. Requiring it to reach the end of the text leaves a valid date
            // followed by extra characters as text. This text is not trimmed, unlike in the number
            // checks.
            ParsePosition position = new ParsePosition(0);
            Date date = ((DateFormat) format).parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return value;
    }
}
