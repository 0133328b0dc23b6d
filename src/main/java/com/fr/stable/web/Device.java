/*
 * Sorts requesting devices into kinds by User-Agent, and each kind knows whether it counts as
 * mobile.
 */
package com.fr.stable.web;

/**
 * 发出请求的设备种类
 */
public enum Device {
    PC(false),
    ANDROID(true),
    IPHONE(true),
    IPAD(true),
    unknown(false);

    private final boolean mobile;

    Device(boolean mobile) {
        this.mobile = mobile;
    }

    /**
     * 是否移动设备
     *
     * @return 移动设备返回true
     */
    public boolean isMobile() {
        return mobile;
    }

    /**
     * 由浏览器的User-Agent判断设备
     *
     * @param userAgent 请求头User-Agent
     * @return 设备
     */
    public static Device parse(String userAgent) {
        if (userAgent == null) {
            return unknown;
        }
        String agent = userAgent.toLowerCase();
        // Order matters: iPad is tested before iPhone and Android, so an agent naming several gets
        // the first match. A non-null agent that matches none counts as PC, not unknown.
        if (agent.contains("ipad")) {
            return IPAD;
        }
        if (agent.contains("iphone")) {
            return IPHONE;
        }
        if (agent.contains("android")) {
            return ANDROID;
        }
        return PC;
    }
}
