/*
 * Classifies a User-Agent header into a name ("ie", "edge", "firefox", "chrome", "safari" or
 * "unknown") and a major version. The layout answers depend only on whether the browser is IE, or
 * IE with a known version below 9. It also picks how a download file name is written into a
 * response header. Both fields are final, so an instance never changes after parsing.
 */
package com.fr.web;

import com.fr.stable.web.BrowserProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

/**
 * 发出请求的浏览器，由请求头User-Agent判断；各html写法按浏览器的不同而不同
 */
public class Browser implements BrowserProvider {

    private static final String UNKNOWN = "unknown";

    private final String name;

    /**
     * The major version; 0 means it could not be read.
     */
    private final int version;

    /**
     * 不明的浏览器
     */
    public Browser() {
        this(UNKNOWN, 0);
    }

    private Browser(String name, int version) {
        this.name = name;
        this.version = version;
    }

    /**
     * 由请求判断浏览器
     *
     * @param req 请求
     * @return 浏览器
     */
    public static Browser resolve(HttpServletRequest req) {
        return parse(req.getHeader("User-Agent"));
    }

    /**
     * 由User-Agent判断浏览器
     *
     * @param userAgent 请求头User-Agent
     * @return 浏览器
     */
    public static Browser parse(String userAgent) {
        if (userAgent == null) {
            return new Browser();
        }
        // Lower-casing makes the token matches case-insensitive.
        String agent = userAgent.toLowerCase();
        // The order of the checks matters: Edge strings also carry "chrome/" and "safari/", and
        // Chrome strings carry "safari/". The more specific tokens are therefore tested first.
        int msie = agent.indexOf("msie ");
        if (msie >= 0) {
            return new Browser("ie", leadingNumber(agent, msie + "msie ".length()));
        }
        if (agent.contains("trident/")) {
            int rv = agent.indexOf("rv:");
            // IE 11 has no "msie " token, only "trident/" with "rv:". For example, "trident/7.0;
            // rv:11.0" gives 11, and a missing rv is taken as 11.
            return new Browser("ie", rv >= 0 ? leadingNumber(agent, rv + "rv:".length()) : 11);
        }
        if (agent.contains("edge/")) {
            return new Browser("edge", leadingNumber(agent, agent.indexOf("edge/") + "edge/".length()));
        }
        if (agent.contains("firefox/")) {
            return new Browser("firefox", leadingNumber(agent, agent.indexOf("firefox/") + "firefox/".length()));
        }
        if (agent.contains("chrome/")) {
            return new Browser("chrome", leadingNumber(agent, agent.indexOf("chrome/") + "chrome/".length()));
        }
        if (agent.contains("safari/")) {
            // Safari's version is not read, so it stays 0.
            return new Browser("safari", 0);
        }
        return new Browser();
    }

    /**
     * Reads the run of digits starting at from. For example, "msie 8.0;" read from just after
     * "msie " gives 8; no digit there gives 0.
     */
    private static int leadingNumber(String s, int from) {
        int end = from;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end > from ? Integer.parseInt(s.substring(from, end)) : 0;
    }

    @Override
    public boolean isIE() {
        return "ie".equals(name);
    }

    /**
     * 老的ie（ie8及以前）以怪异模式排版
     */
    @Override
    public boolean isQuirksModel() {
        // Requiring version > 0 leaves out IE whose version could not be read. "msie 7.0" is
        // quirks, while "msie ;" gives version 0 and is not.
        return isIE() && version > 0 && version < 9;
    }

    /**
     * ie以表格单元格的宽度定宽
     */
    @Override
    public boolean isUseTDWidthInTable() {
        return isIE();
    }

    /**
     * 老的ie中单元格的边框要算进宽度
     */
    @Override
    public boolean shouldConsiderHeavyTD() {
        return isQuirksModel();
    }

    /**
     * 按css缩放时，除ie外的浏览器要相对定位
     */
    @Override
    public boolean shouldRelativePosition4ZoomCSS() {
        return !isIE();
    }

    /**
     * 老的ie不能用css居中，要再包一层
     */
    @Override
    public boolean shouldWrapCenter() {
        return isQuirksModel();
    }

    /**
     * 不支持canvas的老ie（ie8及以前）要另载画图表的脚本
     *
     * @return 要另载返回true
     */
    public boolean shouldLoadCanvas() {
        return isQuirksModel();
    }

    /**
     * 下载文件名在响应头中的写法：ie与edge按UTF-8的URL编码，其余浏览器以UTF-8字节直写
     *
     * @param fileName 文件名
     * @return 写进响应头的文件名
     * @throws UnsupportedEncodingException 不支持UTF-8
     */
    public String getEncodedFileName4Download(String fileName) throws UnsupportedEncodingException {
        if (fileName == null) {
            return "";
        }
        if (isIE() || "edge".equals(name)) {
            // URLEncoder writes a space as "+", so it is replaced with "%20". For example, "a
            // b.xls" becomes "a%20b.xls".
            return URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
        }
        // Each UTF-8 byte becomes one ISO-8859-1 char, so the bytes pass unchanged through a
        // header written as ISO-8859-1.
        return new String(fileName.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
    }

    @Override
    public String toString() {
        // For example, this gives "ie 8", or just "safari" when the version is 0.
        return version > 0 ? name + " " + version : name;
    }
}
