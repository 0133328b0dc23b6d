package com.fr.web.core.service;

/**
 * fr_dialog 的页面设置对话框（cmd: page_setup_dialog）。
 * 服务的接收者表按这个类登记，处理交给PageSetupDialogAction。
 */
public class PageSetupDialogReceiver extends PageSetupDialogAction {
}
