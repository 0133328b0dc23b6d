package com.fr.base;

import com.fr.base.print.PrintSettingsAttrMark;

/**
 * The server's web settings: the servlet names and the character set of its pages.
 */
public class ServerConfig {

    private static final ServerConfig INSTANCE = new ServerConfig();

    private String servletName = "decision";

    private String reportServletName = "ReportServer";

    private String serverCharset = "UTF-8";

    /**
     * 服务器的打印设置，模板没有设时用它
     */
    private PrintSettingsAttrMark printSettings = new PrintSettingsAttrMark();

    protected ServerConfig() {
    }

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    public PrintSettingsAttrMark getPrintSettings() {
        return printSettings;
    }

    public void setPrintSettings(PrintSettingsAttrMark printSettings) {
        this.printSettings = printSettings;
    }

    public String getServletName() {
        return servletName;
    }

    /**
     * The name the report servlet is mapped under.
     */
    public String getReportServletName() {
        return reportServletName;
    }

    public String getServerCharset() {
        return serverCharset;
    }
}
