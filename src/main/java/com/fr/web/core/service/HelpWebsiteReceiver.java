package com.fr.web.core.service;

/**
 * fr_dialog 帮助对话框里的帮助网址（cmd: get_help_website）。
 * 服务的接收者表按这个类登记，处理交给HelpWebsiteAction。
 */
public class HelpWebsiteReceiver extends HelpWebsiteAction {
}
