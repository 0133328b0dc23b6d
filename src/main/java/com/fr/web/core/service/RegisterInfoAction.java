package com.fr.web.core.service;

/**
 * reg 注册信息：是否已正式注册（cmd: is_registered）。
 * 服务的接收者表按这个类登记，处理交给RegisteredCheckAction。
 */
public class RegisterInfoAction extends RegisteredCheckAction {
}
