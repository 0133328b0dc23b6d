package com.fr.web.core.service;

/**
 * fr_dialog 模板加密对话框：校验原密码（cmd: ecp_error）。
 * 服务的接收者表按这个类登记，处理交给EcpErrorAction。
 */
public class EcpErrorReceiver extends EcpErrorAction {
}
