package com.fr.web.core.service;

/**
 * fr_dialog 读取页面设置对话框的数据（cmd: read_page_setup_tpl）。
 * 服务的接收者表按这个类登记，处理交给PageSetupTemplateAction。
 */
public class PageSetupTemplateReceiver extends PageSetupTemplateAction {
}
