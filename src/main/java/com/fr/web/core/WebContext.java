/*
 * Holds the browser context recorded when a session opens. The session id, browser and template
 * name are fixed by the constructor. Address and user name are filled in later through setters.
 * Only the session id, address and user name can be read back.
 */
package com.fr.web.core;

import com.fr.stable.web.WebContextProvider;

/**
 * 打开会话时的浏览器环境：会话id、浏览器、模板名、访问地址与用户
 */
public class WebContext implements WebContextProvider {

    private String sessionID;

    private String browser;

    private String templateName;

    private String address;

    private String userName;

    /**
     * Address and user name stay null until setAddress and setUserName are called, so their
     * getters can return null on a fresh context.
     */
    public WebContext(String sessionID, String browser, String templateName) {
        this.sessionID = sessionID;
        this.browser = browser;
        this.templateName = templateName;
    }

    public String getSessionID() {
        return sessionID;
    }

    @Override
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
