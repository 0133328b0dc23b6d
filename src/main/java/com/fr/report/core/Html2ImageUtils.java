/*
 * Measures, paints and clips HTML rich-text cell content, and rewrites pt and px sizes that appear
 * inside tags. Height measuring, image painting and clipping first try a registered processor or
 * HtmlParser. When neither is registered they fall back to a PdfContainer filled with elements
 * parsed by HTMLWorker. Width measuring and paintOnJEditorPane lay the HTML out in a Swing
 * JEditorPane instead. Before any built-in layout, the HTML is wrapped with the cell style by
 * RichTextConverter.wrapperSpan, and pt sizes inside tags become px through one character scan. A
 * static block checks the license object when the class loads and throws if the check fails.
 */
package com.fr.report.core;

import com.fr.base.AutoChangeLineAndDrawManager;
import com.fr.base.HtmlParserManager;
import com.fr.base.Style;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.cellattr.core.RichTextConverter;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.bridge.ObjectHolder;
import com.fr.stable.fun.AutoChangeLineAndDrawProcess;
import com.fr.stable.fun.HtmlParser;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.PT;
import com.fr.stable.unit.UNIT;
import com.fr.third.v2.lowagie.text.Element;
import com.fr.third.v2.lowagie.text.html.simpleparser.HTMLWorker;
import com.fr.third.v2.lowagie.text.html.simpleparser.StyleSheet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JEditorPane;

import org.jetbrains.annotations.NotNull;

/**
 * 图片工具类
 */
public class Html2ImageUtils {
	/**
	 * getContainerWidth converts padding above this value from points to pixels and keeps smaller
	 * padding as it is.
	 */
	private static final int FUZZY_BOUNDARY = 2;

	static {
		verifyHtml2ImageUtilsLicense();
	}

	/**
	 * The order is the processor first, then the HtmlParser, then a PdfContainer laid out at the
	 * width in pixels at 96 DPI. The container height is rounded and turned back into a UNIT, so a
	 * height of 40.6 becomes 41 px.
	 */
	public static UNIT getHtmlHeight(String html, UNIT width, com.fr.base.Style style) {
		// A null style is replaced by the default Style so that the wrapping and padding code
		// always has a style to read.
		if (style == null) {
			style = Style.getInstance();
		}
		int dpi = 96;
		AutoChangeLineAndDrawProcess process = AutoChangeLineAndDrawManager.getProcess();
		if (process != null) {
			// Any exception from the processor is ignored, and the code falls through to the
			// parser or the built-in layout.
			try {
				return process.getHtmlHeight(html, width, new ObjectHolder(style));
			} catch (Exception ignore) {
			}
		}
		HtmlParser parser = HtmlParserManager.getParser();
		if (null != parser) {  //html解析工具类
			return parser.getHtmlHeight(html, width, style, dpi);
		}
		int widthPix = (int) width.toPixD(dpi);
		PdfContainer container = html2PdfContainer(html, widthPix, 0, style, dpi);
		int height = Math.round(container.getHeight());
		return FU.valueOfPix(height, dpi);
	}

	/**
	 * Lays the HTML out in a div of the given height at full width, then scales the preferred
	 * width by the height over the preferred height. With a height of 48 px and a preferred size
	 * of 100×24, the ratio is 2 and the result is 200 px.
	 */
	public static UNIT getHtmlWidth(String html, UNIT height, com.fr.base.Style style) {
		int dpi = 96;
		double heightPix = height.toPixD(dpi);
		StringBuffer containerSB = new StringBuffer("<div style='height:").append(heightPix).append("px;width:100%").append(";'>");
		Dimension dim = getHtmlContentDimension(RichTextConverter.wrapperSpan(html, style), containerSB);
		double real = heightPix / dim.getHeight();
		int retWidth = (int) (dim.getWidth() * real);
		return FU.valueOfPix(retWidth, dpi);
	}

	/**
	 * containerSB is appended to in place: the caller passes an opened div, and this method adds
	 * the content and the closing tag.
	 */
	private static Dimension getHtmlContentDimension(String html, StringBuffer containerSB) {
		StringBuffer sb = containerSB.append(convertPt2Px(html)).append("</div>");
		JEditorPane editorPane = new JEditorPane();
		editorPane.setContentType("text/html");
		editorPane.setText(sb.toString());

		return editorPane.getPreferredSize();
	}

	public static BufferedImage createHTMLContentBufferedImage(String content, Rectangle clipRectangle, com.fr.base.Style style, int dpi) {
		// dpi works as a scale factor here: a 100×20 clip with dpi 2 gives a 200×40 image, and
		// g.scale makes drawing in clip units fill it.
		BufferedImage bi = CoreGraphHelper.createBufferedImage(clipRectangle.width * dpi, clipRectangle.height * dpi, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g = bi.createGraphics();
		g.scale(dpi, dpi);
		// The origin is shifted by the clip position before drawing and shifted back afterwards.
		g.translate(clipRectangle.x, clipRectangle.y);
		AutoChangeLineAndDrawProcess process = AutoChangeLineAndDrawManager.getProcess();
		if (process != null) {
			try {
				// Only an UnsupportedOperationException switches to the fallback; any other
				// exception from the processor reaches the caller.
				process.drawHtmlContext(g, content, new ObjectHolder(style), clipRectangle.width, clipRectangle.height, 96);
			} catch (UnsupportedOperationException e) {
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
				innerHTMLContentBufferedImage(g, content, clipRectangle, clipRectangle.x, clipRectangle.y, style);
			}
		} else {
			innerHTMLContentBufferedImage(g, content, clipRectangle, clipRectangle.x, clipRectangle.y, style);
		}
		g.translate(-clipRectangle.x, -clipRectangle.y);
		bi.flush();
		g.dispose();
		return bi;
	}

	public static BufferedImage createHTMLContentBufferedImage(String content, @NotNull Rectangle clipRectangle, int width, int height, com.fr.base.Style style) {
		// The new rectangle is placed at (width, height) with the clip's size and drawn at scale
		// 1, so width and height act as the drawing offset.
		return createHTMLContentBufferedImage(content, new Rectangle(width, height, clipRectangle.width, clipRectangle.height), style, 1);
	}

	private static void innerHTMLContentBufferedImage(Graphics2D g, String content, Rectangle clipRectangle, int width, int height, com.fr.base.Style style) {
		int dpi = 96;
		HtmlParser parser = HtmlParserManager.getParser();
		// A registered parser paints directly. Otherwise a PdfContainer is laid out at the clip
		// size and drawn, and any drawing error is logged rather than thrown.
		if (null != parser) {
			parser.paintHtml(g, content, clipRectangle, style, dpi);
			return;
		}
		PdfContainer container = html2PdfContainer(content, clipRectangle.width, clipRectangle.height, style, dpi);
		try {
			container.draw(g, content);
		} catch (Exception e) {
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
		}
	}

	public static void paintOnJEditorPane(String content, Graphics2D g, int width, com.fr.base.Style style) {
		// A zero width returns at once without drawing anything.
		if (width == 0) {
			return;
		}

		StringBuffer containerSB = new StringBuffer("<div style='width:").append(width).append("px;height:100%").append(";'>");
		String htmlcontent = convertPt2Px(RichTextConverter.wrapperSpan(content, style));
		StringBuffer sb = containerSB.append(htmlcontent.replaceAll("<img src='", "<img src='file:///")).append("</div>");
		JEditorPane editorPane = new JEditorPane();
		editorPane.setContentType("text/html");
		editorPane.setText(sb.toString());
		Dimension dim = editorPane.getPreferredSize();
		g.setPaint(Color.WHITE);
		// The content is scaled so that its preferred width fits the given width: width 200 with a
		// preferred width of 400 scales by 0.5. The scale stays on g after the method returns.
		double sx = width / (1.0 * dim.width);
		g.scale(sx, sx);
		editorPane.setSize(dim);
		editorPane.paint(g);
	}

	/**
	 * 处理XX pt 转成 XX px
	 *
	 * @param s 要处理的整段文字
	 * @return 结果
	 */
	public static String convertPt2Px(String s) {
		return convert(s, new Pt2Px());
	}

	/**
	 * 处理XX px 转成 XX pt
	 *
	 * @param s 要处理的整段文字
	 * @return 结果
	 */
	public static String convertPx2Pt(String s) {
		return convert(s, new Px2Pt());
	}

	/**
	 * 处理XX unit 转成 XX actualUnit
	 *
	 * @param s         要处理的整段文字
	 * @param converter 转换器
	 * @return 返回结果
	 */
	private static String convert(String s, UnitSuffixConverter converter) {
		// One pass tracks whether the scan is between a < and a > and remembers the last p seen
		// inside a tag. When the suffix letter comes right after that p, checkSecondChar copies
		// the text up to where the number starts and appends the converted size. cacheTemp marks
		// how much of s has been copied, and the rest is appended at the end. For example,
		// font-size:12pt inside a tag becomes font-size:16.0px, while 12pt in body text stays as
		// it is. sizeMap caches conversions for this call only.
		boolean isInTag = false;
		int current = -1, pIndex = -1, cacheTemp = 0;
		StringBuffer sb = new StringBuffer();
		char[] chars = s.toCharArray();
		char suffix = converter.getSuffix();
		HashMap<Double, Double> sizeMap = new HashMap<Double, Double>();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			switch (c) {
				case '<':
					isInTag = true;
					break;
				case '>':
					isInTag = false;
					break;
				default:
					break;
			}
			if (isInTag) {
				if (c == suffix) {
					current = i;
					cacheTemp = checkSecondChar(current, pIndex, chars, cacheTemp, sb, s, converter, sizeMap);
				} else if (c == 'p') {
					pIndex = i;
				}
			}
		}
		sb.append(s.substring(cacheTemp));
		return sb.toString();
	}

	/**
	 * 单位后缀紧跟在p之后时，向前最多查找12个字符定位数值起点并替换为转换后的尺寸
	 */
	private static int checkSecondChar(int current, int pIndex, char[] chars, int cacheTemp, StringBuffer sb, String s, UnitSuffixConverter converter, HashMap<Double, Double> sizeMap) {
		// Acts only when the suffix directly follows the p. It then searches back from the p
		// through at most 11 characters for a ':' or a space, and the number is the text between
		// that mark and the p. If no mark is found, nothing is replaced and cacheTemp stays the
		// same.
		if (pIndex != -1 && current - pIndex == 1) {
			int begin = -1;
			int maxLen = 12;
			int minPos = Math.min(maxLen, pIndex);
			int end = pIndex - minPos;
			for (int j = pIndex - 1; j > end; j--) {
				if (chars[j] == ':' || chars[j] == ' ') {
					begin = j + 1;
					break;
				}
			}
			if (begin != -1 && pIndex != -1) {
				// When the number text does not parse, the converter returns it with its original
				// unit, so that part of the text is rebuilt unchanged.
				sb.append(s.substring(cacheTemp, begin)).append(converter.getActualSize(s.substring(begin, pIndex), sizeMap));
				cacheTemp = current + 1;
			}
		}
		return cacheTemp;
	}

	/**
	 * 根据html生成容器
	 *
	 * @param html    给定html
	 * @param width   容器整体宽度
	 * @param height  容器高度
	 * @param style   样式
	 * @param dpi     分辨率
	 * @return 生成的容器
	 */
	public static PdfContainer html2PdfContainer(String html, int width, int height, com.fr.base.Style style, int dpi) {
		String htmlcontent = convertPt2Px(RichTextConverter.wrapperSpan(html, style));
		PdfContainer container = null;
		// The container width is the given width less padding and borders, so the content is laid
		// out in the cell's inner area.
		float containerWidth = getContainerWidth(width, style, dpi);
		container = new PdfContainer(containerWidth, height, style, dpi);
		try {
			// The default font name comes from a localized text key and is set again before every
			// parse.
			HTMLWorker.initDefaultFont(InterProviderFactory.getProvider().getLocText("Fine-Core_Base_Song_TypeFace"));
			Iterator iterator = HTMLWorker.parseToList((new StringReader(htmlcontent)), new StyleSheet()).iterator();
			while (iterator.hasNext()) {
				container.add((Element) iterator.next());
			}
			// The height is calculated only after every parsed element has been added. A parse
			// error is logged, and the container is still returned with whatever it holds.
			container.calculateHeight();
		} catch (Exception e) {
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
		}
		return container;
	}

	/**
	 * Subtracts the left and right padding and half the sum of the left and right border values,
	 * rounded. Left padding of 2 or less is kept as it is. Right padding below 2 is kept, and
	 * exactly 2 counts as 0. Example: width 100, padding 2 and 2, borders 1 and 1 gives 100 - 2 -
	 * 0 - 1 = 97.
	 */
	public static float getContainerWidth(int width, com.fr.base.Style style, int dpi) {
		int paddingLeft = style.getPaddingLeft(), paddingRight = style.getPaddingRight();
		double padding_left = (paddingLeft > FUZZY_BOUNDARY) ? (float) PT.pt2pix(paddingLeft, dpi) : paddingLeft;
		double padding_right = (paddingRight > FUZZY_BOUNDARY) ? (float) PT.pt2pix(paddingRight, dpi) : (paddingRight < FUZZY_BOUNDARY ? paddingRight : 0);
		double bordersWidth = (style.getBorderLeft() + style.getBorderRight()) / 2.0;
		return (float) (width - padding_left - padding_right - Math.round(bordersWidth));
	}

	/**
	 * 裁剪 带有html内容的并返回按照指令长宽裁剪后的html字符串
	 *
	 * @param content     html文本
	 * @param style       html的样式
	 * @param clipRect    给出的格式
	 * @param dpi         分辨率
	 * @param pagePointY  轴切位置
	 * @param minPointY   延展终点
	 * @return 返回裁剪后的结果
	 */
	public static String clipHtmlContent(Object content, com.fr.base.Style style, Rectangle clipRect, int dpi, int pagePointY, int minPointY) {
		// The content must be a String, because the cast throws for any other type.
		String html = (String) content;
		HtmlParser parser = HtmlParserManager.getParser();
		if (null != parser) { //html解析工具类
			return parser.clipHtml(html, clipRect, pagePointY, minPointY, style, dpi);
		}

		// The fallback lays the content out at the clip width less 2. When the vertical alignment
		// equals 3, startY moves the content down so that it ends at the bottom of the clip.
		PdfContainer container = html2PdfContainer(html, clipRect.width - 2, clipRect.height, style, dpi);
		double startY = 0, containerHeight = container.getHeight();
		int vertical = style.getVerticalAlignment();
		if (vertical == 3) {
			startY += clipRect.height - containerHeight;
		}
		// Returns null when the requested band misses the content. Example: clip height 100 and
		// content height 40 give startY 60 under alignment 3, so a band ending at 50 returns null.
		if (minPointY <= startY || pagePointY >= startY + containerHeight) {
			return null;
		}
		// Both band edges are passed relative to the top of the content.
		return container.getHtmlContent(pagePointY - startY, minPointY - startY);
	}

	/**
	 * HTMl单位转换器
	 */
	private interface UnitSuffixConverter {
		/**
		 * These are the second letters of pt and px; convert looks for them directly after a p.
		 */
		char T_SUFFIX = 't', X_SUFFIX = 'x';

		String PT = "pt", PX = "px";

		/**
		 * 获取真正的尺寸，结果缓存在map中
		 *
		 * @return 获取真正的尺寸 返回值带单位
		 */
		String getActualSize(String unitSize, HashMap<Double, Double> map);

		/**
		 * 获取单位后缀如pt px ：t/x 单位标记的后一空键便是标记
		 *
		 * @return 单位
		 */
		char getSuffix();
	}

	/**
	 * Converts a point value to pixels at 96/72 and caches the result under the point value. Text
	 * that cannot be parsed is returned with pt appended, unchanged.
	 */
	private static class Pt2Px implements UnitSuffixConverter {

		@Override
		public String getActualSize(String unitSize, HashMap<Double, Double> map) {
			try {
				double trim = Double.parseDouble(unitSize.trim());
				double px;
				if (map.containsKey(trim)) {
					px = map.get(trim);
				} else {
					// For example, 10pt gives 13.33, which is snapped to 13.0px; 9pt gives 12.0px;
					// 14pt gives 18.67px, which is outside the snap range and stays as it is.
					px = pxConver(trim * 96.0 / 72.0);
					map.put(trim, px);
				}
				return px + PX;
			} catch (Exception ignore) {
			}
			return unitSize + PT;
		}

		@Override
		public char getSuffix() {
			return T_SUFFIX;
		}
	}

	/**
	 * px转换成pt
	 */
	private static class Px2Pt implements UnitSuffixConverter {
		@Override
		public String getActualSize(String unitSize, HashMap<Double, Double> map) {
			try {
				// The pixel value is snapped before conversion and the snapped value is the cache
				// key: 16.4px becomes 16 and then 12.0pt, while 20px becomes 15.0pt.
				double trim = pxConver(Double.parseDouble(unitSize.trim()));
				double pt;
				if (map.containsKey(trim)) {
					pt = map.get(trim);
				} else {
					pt = trim * 72.0 / 96.0;
					map.put(trim, pt);
				}
				return pt + PT;
			} catch (Exception ignore) {
			}
			return unitSize + PX;
		}

		@Override
		public char getSuffix() {
			return X_SUFFIX;
		}
	}

	public static double pxConver(double px) {
		// Values from 11.5 up to, but not including, 17.5 are rounded to a whole number, so 13.33
		// becomes 13.0; all others pass through, including 17.5.
		return (px >= 11.5 && px < 17.5) ? Math.round(px) : px;
	}

	/**
	 * Fails when no license is registered, or when a public is/get/max method or one of the listed
	 * names, other than getJSONObject, is not native.
	 */
	private static void verifyHtml2ImageUtilsLicense() {
		License license = FRCoreContext.getLicense();
		if (license == null) {
			throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
		}
		Method[] methods = license.getClass().getMethods();
		String[] methodNames = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
		for (Method m : methods) {
			String methodName = m.getName();
			if (!methodName.equals("getJSONObject")) {
				if (methodName.startsWith("is")
						|| methodName.startsWith("get")
						|| methodName.startsWith("max")
						|| ArrayUtils.contains(methodNames, methodName)) {
					if (!Modifier.isNative(m.getModifiers())) {
						throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
					}
				}
			}
		}
	}
}
