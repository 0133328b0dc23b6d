package com.fr.web.core.service;

/**
 * fr_dialog 保存页面设置对话框改过的纸张与边距（cmd: change_page_setup）。
 * 服务的接收者表按这个类登记，处理交给ChangePageSetupCmd。
 */
public class ChangePageSetupReceiver extends ChangePageSetupCmd {
}
