package com.fr.web.core.service;

/**
 * fr_log 日志管理主页面（cmd: fg_manager）。
 * 服务的接收者表按这个类登记，处理交给LogManagerAction。
 */
public class LogMainAction extends LogManagerAction {
}
