package com.fr.web.core.service;

/**
 * fr_dialog 选择服务器打印机的对话框（cmd: read_print_server_dialog）。
 * 服务的接收者表按这个类登记，处理交给PrintServerDialogAction。
 */
public class PrintServerDialogReceiver extends PrintServerDialogAction {
}
