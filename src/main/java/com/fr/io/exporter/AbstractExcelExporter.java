/*
 * Exporter base that turns a computed report workbook into an Excel workbook through POI wrapper
 * actions, holding what the concrete format exporters share. exportBook unwraps every report into
 * a name list and then hands each selected sheet to innerExportReports, which a subclass
 * implements. The subclass calls back into the helpers here to get cell values (evalCellValue,
 * then evalFormulaValue for formulas), build fonts and styles, anchor float elements and place
 * page breaks. Fonts are cached in hssfFontHash, and page-break state (totalBreak and the lastPage
 * fields) lives in instance fields, so one instance carries that state across every sheet it
 * exports.
 */
package com.fr.io.exporter;

import com.fr.base.BaseFormula;
import com.fr.base.BaseUtils;
import com.fr.base.CustomConfigManager;
import com.fr.base.DynamicUnitList;
import com.fr.base.GraphHelper;
import com.fr.base.PaperSize;
import com.fr.base.ResultFormula;
import com.fr.base.Style;
import com.fr.base.TextFormat;
import com.fr.base.Utils;
import com.fr.cache.list.IntList;
import com.fr.data.PresentationType;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.general.Inter;
import com.fr.general.PageCalObj;
import com.fr.io.attr.ReportExportAttr;
import com.fr.io.exporter.poi.wrapper.POICellAction;
import com.fr.io.exporter.poi.wrapper.POICellStyleAction;
import com.fr.io.exporter.poi.wrapper.POIClientAnchorAction;
import com.fr.io.exporter.poi.wrapper.POIFontAction;
import com.fr.io.exporter.poi.wrapper.POIHeaderFooterAction;
import com.fr.io.exporter.poi.wrapper.POIPatriarchAction;
import com.fr.io.exporter.poi.wrapper.POIPrintSetupAction;
import com.fr.io.exporter.poi.wrapper.POIRichStringAction;
import com.fr.io.exporter.poi.wrapper.POISheetAction;
import com.fr.io.exporter.poi.wrapper.POIWorkbookAction;
import com.fr.log.FineLoggerFactory;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.parser.FRLexer;
import com.fr.parser.FRParser;
import com.fr.plugin.ExtraClassManager;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.report.ReportHelper;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.cell.cellattr.core.CellUtils;
import com.fr.report.cell.cellattr.core.RichChar;
import com.fr.report.cell.cellattr.core.RichText;
import com.fr.report.cell.cellattr.core.RichTextConverter;
import com.fr.report.core.ExceptionLocate;
import com.fr.report.core.Html2ImageUtils;
import com.fr.report.core.PackedReport;
import com.fr.report.core.SheetIndex;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.report.Report;
import com.fr.report.report.ResultECReport;
import com.fr.report.worksheet.PageRWorkSheet;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ExportConstants;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.ExcelExportCellValueProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.script.Expression;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.web.core.utils.ExportUtils;

import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract Excel exporter whose subclasses supply the format-specific parts: sheet export, fonts,
 * data formats, rotation, rich strings and the anchor offset limits for float elements.
 */
@EnableMetrics
public abstract class AbstractExcelExporter<T> extends AbstractAppExporter<T> {
    protected static final short DEFAULT_FONT = 0x000B;
    public static final short DEFAULT_COL_WIDTH = 0x0009;
    //Excel中图片格式常量，6对应PNG格式
    public final static int PICTURE_TYPE_PNG = 6;
     // 导出的图片分辨率为96dpi
    public final static int EXCEL_EXPORT_RESOLUTION = 96;
    /**
     * Double-quoted text of the form "FR(<localized message>!)". It is added to the formula list
     * whenever evaluating a kept formula returns null or throws.
     */
    public static final String FORMULA_ERROR = "\"FR(" + Inter.getLocText("Fine-Engine_Excel_Formula_Error") + "!)\"";
    protected static final int MAX_PROPER_FONT = 14;     //字体导出超过14号则进行系数调整
    protected static final double FONT_SCALE = 0.95D;  //导出excel字体时调整的系数
    private static final int DEFAULT_FONT_SIZE = 11;
    /**
     * POI built-in data format index for text ("@"), applied when the cell's Format is a
     * TextFormat.
     */
    private static final short TEXT_FORMAT = 49;
    private static final int CHAR_CODE1 = 164;
    private static final int CHAR_CODE2 = 65509;
    /**
     * POI font heights are given in twentieths of a point, so a 12 point font is stored as 240.
     */
    private static final int FONT_SIZE_RATE = 20;
    public static final short A3_PAGE_SIZE = 8;
    public static final short A6_PAGE_SIZE = 70;
    public static final short B4_PAGE_SIZE = 12;
    public static final short B5_PAGE_SIZE = 13;
    public static final short NOTE_PAGE_SIZE = 18;
    public static final short LEDGER_PAGE_SIZE = 4;
    /**
     * Used here as the upper bound on page breaks added by setColumnRowBreak, counted in
     * totalBreak.
     */
    private static final int SHEET_COUNT_LIMIT = 1000;

    protected final static int ROTATION_UPPER = 90;
    protected final static int ROTATION_DOWN = -90;
    public final static double HANDRED = 100.0D;
    public final static int DEFAULT_SCALE = 1;
    public final static int HEIGHT_LIMIT = 120;
    /**
     * List of paper settings for subclasses to fill in; null until then.
     */
    protected List paperSettingList = null;
    /**
     * Cache from a font adapter's wrapped font (getPackee) to the POI font object created for it,
     * so equal fonts reuse one workbook font.
     */
    protected HashMap hssfFontHash = new HashMap();
    protected HashMap hssfCellStyleHash = new HashMap();

    public final static int EIGHTH  = 80;
    public final static short VERTICALTEXT_ROTATION = 255;//如果文字竖排,cell rotation等于255
    public final static char SBC_SPACE = 12288;
    protected IntList colorList = new IntList();
    
    
    /**
     * 各sheet的批注映射
     */
    protected Map[] columnRowPostileMaps = null;
    /**
     * One hidden rows and columns tool per exporter instance. setAttr4ECReportSIL re-points it at
     * each report, so its lists reflect only the most recent call.
     */
    protected ExcelHiddenCellsTool ex_tool = new ExcelHiddenCellsTool();

    /**
     * Running count of column and row breaks added by setColumnRowBreak across the whole export;
     * once it passes SHEET_COUNT_LIMIT no more breaks are written.
     */
    protected int totalBreak;
    /**
     * This field and the next three hold the index of the last break written for each kind, so
     * consecutive cells asking for a break at the same index add it only once.
     */
    private int lastPageBeforeRow;
    private int lastPageAfterRow;
    private int lastPageBeforeColumn;
    private int lastPageAfterColumn;
    
    //表示要导哪些sheet
    protected int[] sheets2Export = null;

    @Override
    public abstract void export(OutputStream out, ResultWorkBook book) throws Exception;
    
    /**
     * Sets the sheet indexes to export; null leaves every sheet selected.
     */
    public void setSheets2Export(int[] sheets2Export) {
		this.sheets2Export = sheets2Export;
	}
    
    //竖排文字处理，非默认文字方向时按列重排为从左到右的阅读顺序。
    protected Object checkValueVertical(Object value, Style style, int cellwidth, int cellheight){
    	// Any value is turned to text first, so numbers and dates come out of this method as
    	// strings unless the text is empty.
    	String valueStr = Utils.objectToString(value);
    	// Empty text returns the original object, not the converted string.
    	if(StringUtils.isEmpty(valueStr)) return value;
    	if(style.getTextDirection() == 0) return valueStr;
    	// The line count comes from BaseUtils.getLineTextList with cell width and height swapped
    	// and the font scaled to 96 dpi, and it is used as the chunk length for the reordering.
    	return converLeftToRightText(valueStr,  BaseUtils.getLineTextList(valueStr, style, style.getFRFont().applyResolutionNP(EXCEL_EXPORT_RESOLUTION), cellheight, cellwidth,EXCEL_EXPORT_RESOLUTION).size()); 
    }
    
//  竖排文字,需要改成阅读顺序为从左到右。
    private String converLeftToRightText(String value,int length) {
        // Text shorter than one chunk needs no reordering and is returned unchanged.
        if(StringUtils.isEmpty(value)||(value.length()<length))
            return value;
        List textList = new ArrayList();
        int valueLength = value.length() ;
        // Splits the text into chunks of length characters, the last chunk taking the rest. For
        // "abcdefg" and length 3 this gives "abc", "def" and "g".
        for(int index = 0;index < valueLength;index += length){
            if(index + length < valueLength)
                textList.add(value.substring(index , length + index));
            else
                textList.add(value.substring(index , valueLength));
        }
        StringBuilder result = new StringBuilder();
        // Appends the chunks in reverse order, separated by newlines, so the example above becomes
        // "g\ndef\nabc". No newline follows the first chunk, which is appended last.
        for(int listIndex = textList.size() - 1;listIndex >= 0;listIndex --){
            result.append(textList.get(listIndex));
            if(!ComparatorUtils.equals(listIndex, 0))
                result.append("\n");
        }
        return result.toString();
    }
    
    /**
	 * 以图片显示内容
	 * @param textStyle 文本风格
	 * @param cellGUIAttr 单元格界面属性
	 * @return 是否以图片显示
	 */
    protected boolean isShowAsImage(int textStyle, CellGUIAttr cellGUIAttr){
		// Text styles 2 and 3, or the cell's own show-as-image flag, cause the value to be drawn
		// as an image.
		return textStyle == 2
				|| textStyle == 3 || cellGUIAttr.isShowAsImage();
	}
    
    /**
	 * 将需要隐藏的行或者列处理掉，从start开始size个位置中除去隐藏行或列。hiddenCR
	 * 里放着隐藏的行或列
	 * 
	 * @param start
	 * @param size
	 * @param hiddenCR
	 * @return xy[] 返回值为start和size
	 */
    protected int[] dealWithHiddenCR(int start, int size, Set<Integer> hiddenCR) {
    	// Each hidden index inside [start, start+size) removes one from the size, and each hidden
    	// index before start moves start back by one. Indexes at or after the end are ignored.
    	// Example: start 5, size 4, hidden {2, 6, 9} gives start 4, size 3.
    	int[] re = new int[2];//re[0]表示start, re[1]表示size
		re[0] = start;
		re[1] = size;
		int end = start + size;//不包含end
		for(int index: hiddenCR){
			if(index >= start && index < end){
				re[1]--;
			}
			else if(index < start){
				re[0]--;
			}
		}
		return re;
    }

    /**
     * 是sum则返回部分内容,非sum直接返回内容
     * @param content 公式
     * @param value cell值
     * @param bf 公式
     * @param isOnlyExportValues 是否跳过sum区域的处理
     * @return 部分内容或公式
     */
    protected String dealWithSumFormula(String content, Object value, BaseFormula bf, boolean isOnlyExportValues) {
        // The value must be a ResultFormula here, otherwise this cast throws. The transfer content
        // holds the computed reference text, for example "A1,A2,A3".
        String formulaValue = ((ResultFormula)value).getTransferContent();
        if (isOnlyExportValues || !checkSumValid(content, formulaValue)) {
            // A transfer content that is just "=" is replaced by the original formula text. Any
            // other content is kept as it is.
            formulaValue = ComparatorUtils.equals(formulaValue, "=") ? bf.getContent() : formulaValue;
        }  else {
            // Turns a comma list into a range made of its first and last items, so "A1,A2,A3"
            // becomes "A1:A3".
            String[] formulaValues = formulaValue.split(",");
            formulaValue = formulaValues[0] + ":" + formulaValues[formulaValues.length - 1];
        }
        return formulaValue;
    }

    protected boolean checkSumValid(String content, String formulaValue) {
        // Passes only for a single-range SUM. "=SUM(A1:A3)" splits on "(", ":", "," and ")" into
        // "=SUM", "A1" and "A3", which is exactly three parts, and the transfer content must also
        // contain a comma. Any exception, such as null input, counts as not valid.
        try {
            //公式里有sum,且有冒号，且符合公式数据类型，且结果含有","
            return StringUtils.perfectStart(content, "=").replaceAll(" ", "").toUpperCase().indexOf("=SUM(") != -1
                    && content.indexOf(":") != -1
                    && content.split("[(:,)]").length == 3
                    && formulaValue.indexOf(",") != -1;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
	 * 将数据按照格式化类型转化为对应的格式类型数据
	 * 
	 * @param format
	 *            格式化方式
	 * @param originData
	 *            数据值
	 * @return 格式化后的值
	 */
	protected Object checkNumberFormat(Format format,Object originData){
		return ExportUtils.checkNumberFormat(format, originData);
	}
    
	/**
	 * 设置Calculator ex_tool 的属性
	 * 
	 * @param calculator
	 * @param rowList
	 * @param columnList
	 * @param cc
	 *            ECReport template
	 */
	protected void setAttr4ECReportSIL(Calculator calculator, Set<Integer> rowList, Set<Integer> columnList, ElementCase cc) {
		// Registers the shared ex_tool in the calculator under ExTool.TAG before filling it, so
		// formulas evaluated later with this calculator see these hidden rows and columns and this
		// report.
		calculator.setAttribute(ExTool.TAG, ex_tool);
		ex_tool.setRowHiddenList(rowList);
		ex_tool.setColHiddenList(columnList);
		ex_tool.setReport((Report)cc);
		// Clears any map left over from a previous report.
		ex_tool.setHhMap(null);
	}
	
	/**
	 * Stores the comment maps, one entry per sheet, for the subclass to read while exporting.
	 */
	public void setPostilMap(Map[] sheetsHHMap){
		this.columnRowPostileMaps = sheetsHHMap;		
	}

    protected void dealWithFormula(POICellAction cell, String fa) {
		// A formula that FRParser cannot parse is written as plain text with a leading "=". Cell
		// type 1 is POI's string type.
		if (!checkInvalidFormula(fa)){ //公式错误把公式当普通文字处理
    		cell.setCellType(1);
    		cell.setCellValue("="+fa);
			return;
		}       
		try {
			// Type 2 is POI's formula type. POI may rewrite the formula while storing it, so the
			// stored text is read back and compared.
			cell.setCellType(2);
			cell.setCellFormula(fa);
			// If POI changed the formula, ignoring case, and it does not match the pattern
			// "text!letters then digits", the cell falls back to "=" plus the formula as a string
			// and an error is logged.
			if(!fa.equalsIgnoreCase(cell.getCellFormula()) && !fa.matches(".+![\\w&&[\\D]]+\\d+.*")){
				cell.setCellType(1);
				cell.setCellValue("=" + fa);
				FineLoggerFactory.getLogger().error(Inter.getLocText("Fine-Engine_NS_Export_Excel_Formula") + fa);
			}
		} catch (Exception e) {
			FineLoggerFactory.getLogger().error(Inter.getLocText("Fine-Engine_NS_Export_Excel_Formula") + fa);
	        // When POI rejects the formula, text containing "[!0" becomes the numeric value 0 (POI
	        // type 0). Any other formula is kept as a string with a leading "=".
	        if(fa.indexOf("[!0") != -1){
				cell.setCellType(0);
				cell.setCellValue(0.0);
	        }else{
	    		cell.setCellType(1);
	    		cell.setCellValue("=" + fa);
	        }
		}
    }


    /**
     * Excel密码
     * @param wb 账簿
     * @return 密码
     */
    protected String getPassword(ResultWorkBook wb) {
        // Returns null when the workbook has no export attributes or no Excel export attributes.
        String pwd = null;
        ReportExportAttr attr = wb.getReportExportAttr();
        if (attr != null && attr.getExcelExportAttr() != null) {
            pwd = attr.getExcelExportAttr().getPassword();
        }
        return pwd;
    }
	/**
	 * 设置sheet名称
	 * 
	 * @param action
	 *            账簿
	 * @param sheetName
	 *            sheet的name
	 * 
	 */
	protected void setSheetName(POIWorkbookAction action, String sheetName) {
		ExportUtils.setSheetName(action, sheetName);
	}
	
	/**
	 * 设置打印
	 * 
	 * @param poiPrintSetupAction
	 * @param ps
	 *            纸张属性
	 * @param orientation
	 *            方向
	 * @param settings
	 */
	protected void dealWithPrintSetUp(POIPrintSetupAction poiPrintSetupAction,
			PaperSize ps, int orientation, ReportSettingsProvider settings) {
		ExportUtils.dealWithPrintSetUp(poiPrintSetupAction, ps, orientation, settings);
	}
	
	/**
	 * 处理对齐和边界
	 * @param wsAction
	 * @param settings
	 * @param margin
	 */
	protected void dealWithAlignAndMargin(POISheetAction wsAction, ReportSettingsProvider settings, double[] margin){
		ExportUtils.dealWithAlignAndMargin(wsAction, settings, margin);
	}
	
	/**
	 * 浮动元素处理缓存图片
	 * 
	 * @param v
	 *            浮动元素
	 * @param annot
	 *            锚点对象
	 * @param wsAction
	 *            绘图对象
	 * @param style
	 *            浮动元素的格式类
	 * @param cellWidth
	 * 			    元素的宽度；
	 * @param cellHeight
	 * 			    元素的高度；
	 * @param image
	 *            浮动元素的缓存图片
	 * @param wb
	 *            POI的工作簿
	 */
	protected void dealWithBufferImage(Object v, POIClientAnchorAction annot,
			POIPatriarchAction wsAction, Style style, int cellWidth,int cellHeight,
			BufferedImage image, POIWorkbookAction wb) {
		ExportUtils.dealWithBufferImage(v, annot, wsAction, image, wb);
	}

	/**
	 * 创建普通字体
	 * 
	 * @param wb
	 *            POI的工作簿
	 * @param font
	 *            字体对象
	 * @param cellFont
	 *            poi字体属性对象
	 * @param fontName
	 *            字体名未知时使用的名称
	 * @return poi字体属性对象
	 */
	protected POIFontAction createSimpleFont(POIWorkbookAction wb,
			AbstractExcelExporter.FontAdapter font, POIFontAction cellFont,
			String fontName) {
		
		// Looks up a cached POI font for this wrapped font first and creates and caches one only
		// on a miss. The cached object is then overwritten with this font's size, name, weight and
		// italic flag, so every style sharing it sees the same settings.
		cellFont.setFont(hssfFontHash.get(font.getPackee()));
		
		if(cellFont.getFont() == null){
			cellFont.setFont(wb.createFont());
			hssfFontHash.put(font.getPackee(), cellFont.getFont());
		}
		cellFont.setFontHeight((short) (font.getSize() * FONT_SIZE_RATE));
		// fontName is only a fallback, used when the adapter reports the name "unknown".
		cellFont.setFontName(ComparatorUtils.equals(font.getName(), "unknown") ? fontName
				: font.getName());
		if (font.isBold()) {
			// 700 and 400 are POI's bold and normal weights.
			cellFont.setBoldweight((short) 700);
		} else {
			cellFont.setBoldweight((short) 400);
		}
		if (font.isItalic()) {
			cellFont.setItalic(true);
		} else {
			cellFont.setItalic(false);
		}
		return cellFont;
	}

	/**
	 * 创建复杂字体
	 * 
	 * @param font
	 *            字体对象
	 * @param poifont
	 *            poi字体属性对象
	 */
	protected void createComplexFont4FR(FRFont font, POIFontAction poifont) {
		if (font.isStrikethrough()) { // 如果包含中划线：
	    			poifont.setStrikeout(true);
		}

		// Subscript sets POI type offset 2 and superscript sets 1. When both flags are set the
		// superscript check runs second, so superscript wins.
		if (font.isSubscript()) { // 如果包含下标
			poifont.setTypeOffset((short) 2);
		}
		if (font.isSuperscript()) { // 如果包含上标
			poifont.setTypeOffset((short) 1);
		}
		// Underline is mapped from the line style's size: 0 none, 1 single and 2 double in POI's
		// codes. Any other size leaves the font's underline as it was.
		int underline = GraphHelper.getLineStyleSize(font.getUnderline());
		if (underline == 0) {
			poifont.setUnderline((byte) 0);
		} else if (underline == 1) {
			poifont.setUnderline((byte) 1);
		} else if (underline == 2) {
			poifont.setUnderline((byte) 2);
		}
	}
	

	/**
	 * 执行单元格格式
	 * 
	 * @param wb
	 *            账簿
	 * @param baseCellStyle
	 *            POI单元格格式对象
	 * @param style
	 *            FR单元格格式对象
	 */
	protected void executeCellStyle(POIWorkbookAction wb,
			POICellStyleAction baseCellStyle, Style style) {

		Format format = style.getFormat();
		if (format != null) {
			if (format instanceof DecimalFormat) {
				// The pattern's U+00A4 currency placeholder is replaced with U+FFE5 before the
				// pattern is registered. The subclass's getFormat maps the pattern string to a
				// workbook format index.
				baseCellStyle.setDataFormat(getFormat(wb,((DecimalFormat) format).toPattern().replace('\u00A4', '\uFFE5')));
			} else if (format instanceof SimpleDateFormat) {
				baseCellStyle.setDataFormat(getFormat(wb,((SimpleDateFormat) format).toPattern()));
			} else if (format instanceof TextFormat) {
				// Other Format types leave the style's data format untouched.
				baseCellStyle.setDataFormat(TEXT_FORMAT);
			}
		}

		// Font creation is delegated to the subclass, and a null result leaves the style's current
		// font in place.
		POIFontAction wbFont = createFont(wb, style.getFRFont());
		if (wbFont != null)
			baseCellStyle.setFont(wbFont);


		baseCellStyle.setBorderTop(getMapBorder(style.getBorderTop()));
		baseCellStyle.setBorderLeft(getMapBorder(style.getBorderLeft()));
		baseCellStyle.setBorderBottom(getMapBorder(style.getBorderBottom()));
		baseCellStyle.setBorderRight(getMapBorder(style.getBorderRight()));
		// Text style 0 turns on wrapping. It is the same style value adjustProperFontSize checks
		// before shrinking large fonts.
		baseCellStyle.setWrapText(style.getTextStyle() == 0);
		// Vertical text uses the fixed rotation 255. Otherwise the subclass computes the rotation
		// from the style.
		baseCellStyle.setRotation(style.getVerticalText() == 1 ? VERTICALTEXT_ROTATION : getRotation(style));

		// FR水平对齐映射为POI的对齐常量
		int horizontalAlignment = BaseUtils.getAlignment4Horizontal(style);
		// FR horizontal values 2, 0 and 4 map to POI alignment 1, 2 and 3 (left, center, right).
		// Other values leave the alignment unset.
		if (horizontalAlignment == 2) {
			baseCellStyle.setAlignment((short) 1);
		} else if (horizontalAlignment == 0) {
			baseCellStyle.setAlignment((short) 2);
		} else if (horizontalAlignment == 4) {
			baseCellStyle.setAlignment((short) 3);
		}

		// FR vertical values 1, 0 and 3 map to POI 0, 1 and 2 (top, center, bottom). Other values,
		// including 6, set nothing.
		if (style.getVerticalAlignment() == 1) {
			baseCellStyle.setVerticalAlignment((short) 0);
		} else if (style.getVerticalAlignment() == 0) {
			baseCellStyle.setVerticalAlignment((short) 1);
		} else if (style.getVerticalAlignment() == 3) {
			baseCellStyle.setVerticalAlignment((short) 2);
		} else if (style.getVerticalAlignment() == 6) {
		}
	}

	/**
	 * 根据边框常量转型
	 * @param iborder 常量
	 * @return POI边框常量
	 */
	protected short getMapBorder(int iborder){
	
		// FR border styles 1 through 13 map to the same POI number, 17 also maps to 1, and
		// anything else, including 0, gives 0.
		if (iborder == 1 || iborder == 17){
	
			return 1;	
		
		}else if(iborder == 2){
	
			return 2;

		}else if(iborder == 3){
	
			return 3;
	
		}else if(iborder == 4){
	
			return 4;
	
		}else if(iborder == 5){
	
			return 5;

		}else if(iborder == 6){
	
			return 6;
		
		}else if(iborder == 7){
	
			return 7;
        
		}else if(iborder == 8){
	
			return 8;
       
		}else if(iborder == 9){
	
			return 9;
        
		}else if(iborder == 10){
	
			return 10;
        
		}else if(iborder == 11){
	
			return 11;
	    
		}else if(iborder == 12){
	
			return 12;
	    
		}else if(iborder == 13){
	
			return 13;
	    
		}else {
			
			return 0;	
	
		}
	}

	/**
	 * 形成PictureData对象。
	 * 
	 * @param sheetPicture
	 *            PictureData生成的图片
	 * @param wsAction
	 *            POI的工作簿
	 * @throws IOException
	 *             IO异常
	 */
	protected int loadPicture(BufferedImage sheetPicture, POIWorkbookAction wsAction) throws IOException{

		return ExportUtils.loadPicture(sheetPicture, wsAction);
	}
	
	/**
	 * 设置报表表头样式
	 * @param reportHF
	 * @param header
	 */
	protected void applyReportHFHeader(ReportHFProvider reportHF, POIHeaderFooterAction header) {
		ExportUtils.applyReportHFHeader(reportHF, header);
    }
	
	/**
	 * 设置报表表尾样式
	 * @param reportHF
	 * @param footer
	 */
	protected void applyReportHFFooter(ReportHFProvider reportHF, POIHeaderFooterAction footer) {
		ExportUtils.applyReportHFFooter(reportHF, footer);
    }
	
	protected boolean checkInvalidFormula(String formula){//如果单元格里有错误的公式则返回false
		// Parses the formula with FRParser and returns true when an expression comes back. Despite
		// the name, a true result means the formula parsed. Parse exceptions are swallowed and
		// give false.
		StringReader reader = new StringReader(formula);
		FRLexer lexer = new FRLexer(reader);
		FRParser parser = new FRParser(lexer);
		Expression exp = null;
		try {
		    exp = parser.parse();
		}catch(Exception ex){

		}
		return exp != null;
	}

	protected void setDefaultFont(POIWorkbookAction wb) {
		// Changes the workbook's font at index 0, which POI uses as the default: charset 1, 11
		// points and the localized Song typeface name.
		POIFontAction font = wb.getFontAt((short) 0);
		font.setCharSet((byte) 1);
		font.setFontHeightInPoints((short) DEFAULT_FONT_SIZE);
		font.setFontName(Inter.getLocText("Fine-Engine_Base_Song_TypeFace"));
	}
	
	protected void exportBook(ResultWorkBook wb, POIWorkbookAction wbAction, List sheetPictures,  List<String> sheetNames, List<Report> nameList, boolean isOnlyExportValues) throws Exception{
		// Exports every sheet; null means no sheet filter.
		exportBook(wb, wbAction, sheetPictures,  sheetNames, nameList, isOnlyExportValues, null);
	}
	
    protected void exportBook(ResultWorkBook wb, POIWorkbookAction wbAction, List sheetPictures,  List<String> sheetNames, List<Report> nameList, boolean isOnlyExportValues, int[] sheets2Export) throws Exception{
        // nameList is expected to be empty on entry, because set(i, ...) assumes the i-th add
        // landed at index i.
        int size = wb.getReportCount();
        //先将所有的报表解包填入nameList，再逐个导出。
		for(int i = 0; i < size;i++){
			Report report = wb.getReport(i);
			nameList.add(report);
			// Unwraps nested PackedReport layers until the inner report is reached, so nameList
			// always holds the innermost report at the same index as in the workbook.
			while(report instanceof PackedReport){
				report = ((PackedReport)report).getPackee();
				nameList.set(i, report);
			}
		}
        for (int index = 0;index < size; index ++) {
			// The filter is applied only in this second loop, so nameList still holds every sheet
			// for the subclass to read, even the ones skipped here.
			if(sheets2Export != null  && !ArrayUtils.contains(sheets2Export, index)){
				continue;
			}
            Report tableData = nameList.get(index);
            processResultEC(tableData, wb, wbAction, sheetPictures,  sheetNames, nameList, index);
        }
    }

    @ExceptionLocate
    private void processResultEC(Object report, ResultWorkBook wb, POIWorkbookAction wbAction, List sheetPictures,  List<String> sheetNames, List<Report> nameList, @SheetIndex int sheetIndex) {
        // Reports that are not ResultECReport produce nothing and are skipped without a message.
        if (!(report instanceof ResultECReport)) {
            return;
        }
        //将组件处理成图片
        report = ((ResultECReport) report).processWidgetAsImage((ResultECReport) report);
        //没有单元格时,处理为只含浮动元素和一个空单元格的报表
        if (!((ResultECReport) report).cellIterator().hasNext()) {
            ElementCase temp = new PageRWorkSheet();
            Iterator fe = ((ElementCase) report).floatIterator();
            while (fe.hasNext()) {
                temp.addFloatElement((FloatElement) fe.next());
            }
            temp.addCellElement(new DefaultPageCellElement(0,0,""));
            report = temp;
        }
        innerExportReports((ResultECReport) report, wb, wbAction, sheetPictures, sheetNames, nameList, sheetIndex);
    }

    /**
	 * 如果字体过大，根据系数调整
	 * @param style 格式化属性
	 * @return 调整后的格式化属性
	 */
	protected Style adjustProperFontSize(Style style){
		// Only text style 0 fonts above 14 points shrink, by FONT_SCALE with truncation: 16
		// becomes 15 and 20 becomes 19. A new Style is derived, so the passed style is not
		// changed.
		FRFont frfont = style.getFRFont();
        int fontSize = frfont.getSize();
        
        if (fontSize > MAX_PROPER_FONT && style.getTextStyle() == 0) {
        	int newSize = (int) (fontSize * FONT_SCALE);
        	return style.deriveFRFont(frfont.applySize(newSize));
        }
        
        return style;
	}
	
	/**
	 * 导出内容
	 * @param ec 内容对象
	 * @param wb 同ResultWorkBook
	 * @param wbAction POI工作簿，同HSSFWorkbook
	 * @param sheetPictures 缓存图片
	 */
	protected abstract void innerExportReports(ResultECReport ec, ResultWorkBook wb, POIWorkbookAction wbAction, List sheetPictures,  List<String> sheetNames, List<Report> nameList,  int sheetIndex);

	/**
	 * 导出字体对象
	 * @param wb poi workbook action 工作簿
	 * @param font FRFont 字体
	 * @return poi font action 字体
	 */
	protected abstract POIFontAction createFont(POIWorkbookAction wb, Font font);
	
	/**
	 * 是excel类型的换行符 替换"\n" or "\r"
	 * @param value
	 * @return
	 */
	protected String replaceNewLineChar(String value){
		// Converts "\n" and "\r" to the line break form Excel expects.
		return ExportUtils.replaceNewLineChar(value);
	}
	
	/**
	 * 浮动元素的定位方法
	 * @param floatElement 浮动元素
	 * @param rowHeightList 行高 
	 * @param colWidthList  列宽
	 * @param cc ECReport
	 * @param lastColumnAndRow 未使用
	 */
	protected POIPictureLocation locateFloatElementInExcel(FloatElement floatElement, DynamicUnitList rowHeightList, DynamicUnitList colWidthList, ElementCase cc, Object lastColumnAndRow) {

		// Index 0 is the cell used as the end of the anchor. Indexes 1 and 2 are the far corner's
		// distance from the left and the top of that cell.
		Object[] columnAndRowAndSize = ReportHelper.calculateLastColumnAndRowOfFloatElement(cc, floatElement);

		long columnDeviation4FU = 0;//左上角对应单元格的左边距，取整因产生的误差。
		long rowDeviation4FU = 0;//左上角对应单元格的上边距，取整因产生的误差。
		long columnStartDeviation4FU = 0;//右下角对应单元格的左边距，取整因产生的误差。
		long rowStartDeviation4FU = 0;//右下角对应单元格的上边距，取整因产生的误差。
		// Both distances are measured from the sheet origin in FU units. They become pixels at 96
		// dpi below.
		long left4FU = floatElement.getLeftDistance().toFU() ;//左上角对应单元格的左边距
		long top4FU = floatElement.getTopDistance().toFU();//左上角对应单元格的上边距
		long width4FU = ((UNIT) columnAndRowAndSize[1]).toFU();//右下角到其所在单元格左边的距离
		long height4FU = ((UNIT) columnAndRowAndSize[2]).toFU(); //右下角到其所在单元格上边的距离
		//浮动元素的左上所在单元格的位置
		Point startColumAndRow = ReportHelper.calculateStartColumnAndRowOfFloatElement(cc, floatElement);
		int startColumn = startColumAndRow.x;
		int startRow = startColumAndRow.y;
		int startColumn1 = ((Point) columnAndRowAndSize[0]).x;
		int startRow1 = ((Point) columnAndRowAndSize[0]).y;
		//元素定位的垂直和水平间距
		int columnDeviation = FU.getInstance(left4FU).toPixI(EXCEL_EXPORT_RESOLUTION);
		int rowDeviation = FU.getInstance(top4FU).toPixI(EXCEL_EXPORT_RESOLUTION);
		//右下角在其所在单元格内的水平和垂直距离
		int width = FU.getInstance(width4FU).toPixI(EXCEL_EXPORT_RESOLUTION);
		int height = FU.getInstance(height4FU).toPixI(EXCEL_EXPORT_RESOLUTION);
		
		//减去左上角单元格之前的行或者列的总宽高。
		int dColumnPix = getExpandDistance(startColumn, colWidthList);
		int dRowPix = getExpandDistance(startRow, rowHeightList);
		// Subtracts the widths of all columns before the start column to get the offset inside the
		// start cell, clamped at 0. A 150 pixel left distance with two 64 pixel columns before the
		// start column gives 22.
		columnDeviation = columnDeviation > dColumnPix ? columnDeviation - dColumnPix : 0;
		rowDeviation = rowDeviation > dRowPix ? rowDeviation - dRowPix : 0;

		// Passes the end cell from the helper result as the first column and row pair and the
		// start cell as the second pair. The private overload's parameter names follow the
		// opposite order.
		return locateFloatElementInExcel( rowHeightList,  colWidthList,  startColumn1,  startRow1, width, height, startColumn, startRow, columnDeviation, rowDeviation, columnAndRowAndSize);
	}
	
	public int getExpandDistance(int StartColumn, DynamicUnitList colWidthList) {
		// Sums the pixel widths, at 96 dpi, of every column before StartColumn. Start column 3
		// adds columns 2, 1 and 0, and start column 0 gives 0.
		int dx = 0;
		for(int cIndex = StartColumn - 1; cIndex >= 0; cIndex--) {
			dx += colWidthList.get(cIndex).toPixD(EXCEL_EXPORT_RESOLUTION);
		}
		return dx;
	}

	private  POIPictureLocation locateFloatElementInExcel(DynamicUnitList rowHeightList, DynamicUnitList colWidthList, int endColumn, int endRow, int width, int height,
			int startColumn, int startRow, int columnDeviation, int rowDeviation, Object[] columnAndRowAndSize) {
		//元素位置所在的单元格宽度和高度。
		double columnWidth = colWidthList.get(startColumn).toPixD(EXCEL_EXPORT_RESOLUTION);
		double rowHeight = rowHeightList.get(startRow).toPixD(EXCEL_EXPORT_RESOLUTION);
		
		double columnWidth1 = colWidthList.get(endColumn).toPixD(EXCEL_EXPORT_RESOLUTION);
		double rowHeight1 = rowHeightList.get(endRow).toPixD(EXCEL_EXPORT_RESOLUTION);
		/*浮动元素，如图片，的开始单元格，和结束单元格。 */
		int columnDeviationAfterScale = getFloatLeftMax(columnWidth);
		int rowDeviationAfterScale = getFloatTopMax(rowHeight);

		int columnDeviationAfterScale1 = getFloatLeftMax(columnWidth1);
		int rowDeviationAfterScale1 = getFloatTopMax(rowHeight1);
		
		// Pixel offsets are scaled to the anchor units the subclass reports for that cell. A 32
		// pixel offset in a 64 pixel column with a maximum of 1000 gives 500. The end offsets
		// scale the far corner's distance inside the end cell against that cell.
		int dx = (int) (new Double(columnDeviation) / columnWidth * columnDeviationAfterScale);
		int dy = (int) (new Double(rowDeviation) / rowHeight * rowDeviationAfterScale);
		int dx1 = (int) (new Double(width) / (columnWidth1) * columnDeviationAfterScale1);
		int dy1 = (int) (new Double(height) / (rowHeight1) * rowDeviationAfterScale1);

		// Start offsets are capped at the start cell's maximum, end offsets at the end cell's.
		dx = dx < columnDeviationAfterScale ? dx : columnDeviationAfterScale ;
		dy = dy < rowDeviationAfterScale ? dy : rowDeviationAfterScale ;
		dx1 = dx1 < columnDeviationAfterScale1 ? dx1 : columnDeviationAfterScale1 ;
		dy1 = dy1 < rowDeviationAfterScale1 ? dy1 : rowDeviationAfterScale1 ;
		
		// The anchor is built from the four scaled offsets, the start column and row, and the end
		// column and row from the helper result. Columns are cast to short.
		POIPictureLocation poiPicActive = new POIPictureLocation(dx, dy, dx1,
				dy1, (short)startColumn, startRow, (short)((Point)columnAndRowAndSize[0]).x, ((Point) columnAndRowAndSize[0]).y);

		return poiPicActive;
	}
	
	/**
	 * Returns the largest horizontal anchor offset the target format allows inside a column of the
	 * given pixel width.
	 */
	protected abstract int getFloatLeftMax(double columnWidth);
	
	/**
	 * Returns the largest vertical anchor offset the target format allows inside a row of the
	 * given pixel height.
	 */
	protected abstract int getFloatTopMax(double rowHeight);

	/**
	 * Returns the workbook's data format index for the pattern, creating the format if needed.
	 */
	protected abstract short getFormat(POIWorkbookAction wb, String format);

	/**
	 * Returns the text rotation the target format needs for a style that is not vertical text.
	 */
	protected abstract short getRotation(Style style);

	protected void setColumnRowBreak(CellElement ce, POISheetAction wsAction, int beforeColumn, int beforeRow, int afterColumn, int afterRow){
		// The limit is checked only on entry, so a call made while the count is still at the limit
		// can add up to four more breaks.
		if(totalBreak > SHEET_COUNT_LIMIT){
			return;
		}
		CellPageAttr  cellPageAttr = ce.getCellPageAttr();
		if(cellPageAttr == null){
			return;
		}	
		// A break before column n is written after column n-1, and n must be above 1. Repeating
		// the last written index is skipped.
		if(cellPageAttr.isPageBeforeColumn() && beforeColumn > 1 && this.lastPageBeforeColumn != beforeColumn){
			totalBreak++;
			wsAction.setColumnBreak((short)(beforeColumn - 1));
			this.lastPageBeforeColumn = beforeColumn;
		}
		// A break after the cell's last column is skipped at or beyond the last column index Excel
		// allows.
		if(cellPageAttr.isPageAfterColumn() && afterColumn < ExportConstants.MAX_COLS - 1 && this.lastPageAfterColumn != afterColumn){
			totalBreak++;
			wsAction.setColumnBreak((short)afterColumn);
			this.lastPageAfterColumn = afterColumn;
		}
		if(cellPageAttr.isPageBeforeRow() && beforeRow > 1 && this.lastPageBeforeRow != beforeRow){
			totalBreak++;
			wsAction.setRowBreak(beforeRow - 1);
			this.lastPageBeforeRow = beforeRow;
		}
		// Rows follow the same rules as columns, including the MAX_ROWS bound and skipping the
		// last written index.
		if(cellPageAttr.isPageAfterRow() && afterRow < ExportConstants.MAX_ROWS - 1 && this.lastPageAfterRow != afterRow){
			totalBreak++;
			wsAction.setRowBreak(afterRow);
			this.lastPageAfterRow = afterRow;
		}
	}

	/**
	 * 把HTML转化成HSSFRichTextString
	 * @param wb
	 * @param htmlText
	 * @param style
	 */
	protected POIRichStringAction html2HSSFRichTextString(POIWorkbookAction wb, String htmlText, Style style) throws Exception{
	    RichText analyze = RichTextConverter.html2RichText(htmlText, style,
				ExcelHtmlParseCheck.getInstance());
		
		// The rich string is built from the plain text of the parsed HTML, and fonts are then
		// applied run by run.
		POIRichStringAction hssfRichText = initRichString(analyze.getContent());
	    int start = 0;
	    int len = 0;
		
	    for (Iterator iterator = analyze.charIterator(); iterator.hasNext();) {
			RichChar rChar = (RichChar) iterator.next();
			
			// Each run covers the half-open range from the previous end to the running total. Runs
			// of length 3 and 5 get [0,3) and [3,8), each with the font the subclass creates for
			// it.
			len = len + rChar.getTextLength();
			hssfRichText.applyFont(start, len, createFont(wb, rChar.getFont()));
			start = len;
	    }
	    return hssfRichText;
	}
	
	protected abstract POIRichStringAction initRichString(String content);
	
	protected Object evalHtmlContent(POIWorkbookAction wb, Object value, Style style, int width, int height) {
		POIRichStringAction hssfRichText = null;

		// A conversion failure is logged and the HTML is rendered as an image instead.
		try {
			hssfRichText = html2HSSFRichTextString(wb, Utils.objectToString(value), style);
		} catch (Exception e) {
			FineLoggerFactory.getLogger().error(Inter.getLocText("Fine-Engine_NS_Export_Excel_Html"));
		}

		if (hssfRichText != null) {
			return hssfRichText.getRichString();
		}

		// The image fallback is sized to the cell's pixel width and height. It calls
		// value.toString(), so it relies on value being non-null, which evalCellValue ensures.
		return Html2ImageUtils.createHTMLContentBufferedImage(value.toString(), new Rectangle(width, height), style, 2);
	}
	
	/** getValue() 的值 若为计算为结果值,若不计算则为 显示公式的值(BaseFormula)
     *  通过判断  isOnlyExportValues 计算公式的值。
     *  @return Object CellElement Value 
     */
	protected Object evalFormulaValue(Object cellValue,boolean isOnlyExportValues, boolean exportEC2ExcelValue, List formulaCellList, POICellAction cell, Calculator c, List formulaList) {
		Object value = cellValue; //对应 ResultCellElement
		// The caller must pass a BaseFormula, otherwise this cast throws.
		BaseFormula bf = (BaseFormula) value;
		String formulaStr = null;
	    if (bf.isReserveInResult() && bf instanceof ResultFormula) {
			formulaStr = bf.getContent();
			// The flag passed to dealWithSumFormula is true unless both isOnlyExportValues and
			// exportEC2ExcelValue are set. Only when both are set can a SUM range be rewritten.
			formulaStr = dealWithSumFormula(formulaStr, value, bf, !isOnlyExportValues || !exportEC2ExcelValue);
			if (formulaStr != null) {
			    if (formulaStr.startsWith("=")) {
			        formulaStr = formulaStr.substring(1);
			    }
			    // Every kept formula adds one entry to formulaCellList and, in the branches below,
			    // exactly one to formulaList, so the two lists stay index-aligned.
			    formulaCellList.add(cell.getCell());
				if (!isOnlyExportValues || !exportEC2ExcelValue ) {
					if (StringUtils.isNotBlank(formulaStr)) {
						try{
							// The calculator turns the formula text into a statement. A null
							// result or an exception adds FORMULA_ERROR in its place.
							String ret = c.exStatement(null, formulaStr);
							formulaList.add(ret == null ? FORMULA_ERROR : ret);
						}catch (Exception e){
							formulaList.add(FORMULA_ERROR);
						}
					} else {
						formulaList.add(formulaStr);
					}
			    } else {
			        formulaList.add(formulaStr);
			    }
			}
			// The cell value becomes a new formula built from the stripped text. Formulas not kept
			// in the result export their computed value instead.
			value = BaseFormula.createFormulaBuilder().build(formulaStr);
	    } else  {
	        value = bf.getResult();
	    }   
	    return value;
	}

    /**
     * 获得单元格的实际展示数据
     * @param ce 单元格
     * @param columnIndex 列号
     * @param rowIndex 行号
     * @param columnSpan 跨列数
     * @param rowSpan 跨行数
     * @return 单元格展示数据
     */
    public Object evalCellValue(CellElement ce, boolean isOnlyExportValues, boolean exportEC2ExcelValue, List formulaCellList, POICellAction cell, Calculator c, Style style, List formulaList, CellGUIAttr cellGUIAttr, final DynamicUnitList rowHeightList,final DynamicUnitList colWidthList,int columnIndex, int rowIndex, int columnSpan, int rowSpan, POIWorkbookAction wb){

        // A null show value becomes the empty string, so the steps below never see null.
        Object value = ce.getShowValue();
        if (value == null) {
            value = StringUtils.EMPTY;
        }

        if (value instanceof BaseFormula) {
            //这里要确认是不是公式类型的值
            boolean keepFormulaInExcel = ((BaseFormula)value).isReserveInResult();
            value = evalFormulaValue(value, isOnlyExportValues, exportEC2ExcelValue, formulaCellList, cell, c, formulaList);

            // Formulas kept in the result skip HTML, image, download and vertical-text handling
            // and go straight to the value providers.
            if (keepFormulaInExcel) {
            	return  getValueFromExcelExportCellValueProvider(ce, c, value);
            }
        }
		// PageCalObj values are replaced by the cell's raw value and skip the display conversions.
		if (value instanceof PageCalObj){
			value = ce.getValue();
		}else{ 
			int textStyle = style.getTextStyle();
			value = Utils.resolveOtherValue(value, cellGUIAttr.isShowAsImage(), PresentationType.EXPORT);
			
			// Width and height cover the whole merged span, from the start index up to index +
			// span, at 96 dpi, and size any generated image or HTML rendering.
			final int width = colWidthList.getRangeValue(columnIndex, columnIndex+columnSpan).toPixI(EXCEL_EXPORT_RESOLUTION);
			final int height = rowHeightList.getRangeValue(rowIndex, rowIndex+rowSpan).toPixI(EXCEL_EXPORT_RESOLUTION);
			
			if(cellGUIAttr.isShowAsHTML()) {
				value = evalHtmlContent(wb, value, style, width, height);
            } else if (isShowAsImage(textStyle, cellGUIAttr) && !CustomConfigManager.getInstance().isExportFullImg4Excel()) {
                // 根据文本的风格, 做图片的缩放或填充 , 生成图片
                value = CellUtils.value2ImageWithBackground(value, EXCEL_EXPORT_RESOLUTION, style, width, height);
            }
			
			// Download cells are exported as empty text unless their raw value is a String, Number
			// or Date.
			if(cellGUIAttr.isShowAsDownload() && !isPrintableValue(ce.getValue())) {
				value = StringUtils.EMPTY;
            }
			
			if (style.getVerticalText() == 1) {
				value = checkValueVertical(value, style, width, height);
			}
		}
		return  getValueFromExcelExportCellValueProvider(ce, c, value);
	}

    /**
     * 是否可转化成excel实际数据类型
     *
     * @param value
     * @return
     */
    private boolean isPrintableValue(Object value) {
        if (value == null) {
            return false;
        }
        // String类型
        if (value instanceof String) {
            return true;
        }
        // 数字类型
        if (value instanceof Number) {
            return true;
        }
        // 日期类型
        if (value instanceof Date) {
            return true;
        }

        return false;
    }

    private Object getValueFromExcelExportCellValueProvider(CellElement ce, Calculator calculate, Object value) {
    	// Every registered ExcelExportCellValueProvider is applied in turn, each receiving the
    	// previous one's output. With none registered the value passes through unchanged.
    	Set<ExcelExportCellValueProvider> valueProviderSet = (Set<ExcelExportCellValueProvider>) (Set) ExtraClassManager.getInstance().getArray("ExcelExportCellValueProvider");
    	for(ExcelExportCellValueProvider valueProvider: valueProviderSet){
    		value = valueProvider.getCellValue(ce, value, calculate);
    	}
		return value;

	}
	
	/**
	 * Adapts a java.awt.Font to FontAdapter so createSimpleFont can cache and read it. The wrapped
	 * font is the cache key.
	 */
	public static class JavaFontAdapter implements FontAdapter{
		private Font font;
		
		public JavaFontAdapter(Font font){
			this.font = font;
		}
		
		public float getSize(){
			return font.getSize();
		}
		
		public boolean isBold() {
			return font.isBold();
		}

		public boolean isItalic() {
			return font.isItalic();
		}
		
		/**
		 * Compares the wrapped font with the argument itself, not with another adapter's wrapped
		 * font.
		 */
		public boolean equals(Object sink){
			return ComparatorUtils.equals(this.font, sink);
		}

		@Override
		public String getName() {
			return font.getName();
		}
		
		public Object getPackee(){
			return this.font;
		}
	}
	
	/**
	 * Read-only view of a font that createSimpleFont needs. getPackee returns the wrapped font,
	 * which is used as the key in hssfFontHash.
	 */
	public interface FontAdapter{
		boolean equals(Object ob);
		Object getPackee();
		boolean isBold();
		boolean isItalic();
		float getSize();
		String getName();
	}

	/**
	 * Adapts a com.lowagie.text.Font to FontAdapter. Its name comes from the font's family name.
	 */
	protected static class TextFontAdapter implements FontAdapter{
		private com.lowagie.text.Font font;
		
		protected TextFontAdapter(com.lowagie.text.Font font){
			this.font = font;
		}
		
		public boolean equals(Object sink){
			return ComparatorUtils.equals(this.font, sink);
		}
		
		public String getName() {
			return font.getFamilyname();
		}

		public Object getPackee() {
			return this.font;
		}

		public float getSize() {
			return font.getSize();
		}

		public boolean isBold() {
			return font.isBold();
		}

		public boolean isItalic() {
			return font.isItalic();
		}
	}
	

}
