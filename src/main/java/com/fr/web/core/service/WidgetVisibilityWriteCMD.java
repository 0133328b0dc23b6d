package com.fr.web.core.service;

/**
 * fr_write 显示或隐藏自适应布局里的控件（cmd: visible_config）。
 * 服务的接收者表按这个类登记，处理交给WidgetVisibilityAction。
 */
public class WidgetVisibilityWriteCMD extends WidgetVisibilityAction {
}
