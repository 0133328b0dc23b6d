package com.fr.web.core.service;

/**
 * fr_dialog 关于对话框里的公司网址（cmd: get_company_website）。
 * 服务的接收者表按这个类登记，处理交给CompanyWebsiteAction。
 */
public class CompanyWebsiteReceiver extends CompanyWebsiteAction {
}
