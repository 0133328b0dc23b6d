package com.fr.web.core.service;

/**
 * flash_print 打印插件安装状态（cmd: pt_install）。
 * 服务的接收者表按这个类登记，处理交给PrintInstallAction。
 */
public class FlashPrintStatusAction extends PrintInstallAction {
}
