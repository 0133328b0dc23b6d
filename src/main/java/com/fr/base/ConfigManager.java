package com.fr.base;

import com.fr.config.ServerPreferenceConfig;
import com.fr.data.impl.Connection;
import com.fr.decision.webservice.v10.email.EmailService;
import com.fr.general.LogConfig;
import com.fr.stable.web.Repository;


/**
 * The server's settings: mail, logging, print settings and the platform database.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private LogConfig logConfig = ServerPreferenceConfig.getInstance().getLogConfig();

    private Connection platformConnection;

    private String flashInstallPath = "/flash/FlashPrint.exe";

    private boolean fitPaper = true;

    private boolean popupAppletPrintSetting = true;

    private boolean popupPdfPrintSetting = true;

    private boolean writeShortCuts = true;

    protected ConfigManager() {
    }

    public static ConfigManager getProviderInstance() {
        return INSTANCE;
    }

    /**
     * The platform's mail service, or null when no mail server is set up.
     */
    public EmailManagerProvider getEmailManager() {
        return EmailService.getInstance();
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public void setLogConfig(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    /**
     * The platform's own database, or null to use the embedded one.
     */
    public Connection getPlatformConnection() {
        return platformConnection;
    }

    /**
     * Where the browser downloads the flash print installer, relative to the web root.
     */
    public String getFlashInstallPath(Repository repository) {
        return flashInstallPath;
    }

    public boolean isFitPaper() {
        return fitPaper;
    }

    public boolean isPopupAppletPrintSetting() {
        return popupAppletPrintSetting;
    }

    public boolean isPopupPdfPrintSetting() {
        return popupPdfPrintSetting;
    }

    /**
     * Whether the write report's keyboard shortcuts are on.
     */
    public boolean isWriteShortCuts() {
        return writeShortCuts;
    }
}
