package com.fr.web.core.service;

/**
 * fr_write 填报邮件对话框的发件地址（cmd: write_email_dialog）。
 * 服务的接收者表按这个类登记，处理交给WriteEmailDialogCMD。
 */
public class EmailDialogWriteCMD extends WriteEmailDialogCMD {
}
