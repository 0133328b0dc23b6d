package com.fr.web.core.service;

/**
 * fr_write 取表单控件或图表的数据（cmd: form_getsource）。
 * 服务的接收者表按这个类登记，处理交给FormSourceAction。
 */
public class FormSourceWriteCMD extends FormSourceAction {
}
