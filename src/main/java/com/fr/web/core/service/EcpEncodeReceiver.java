package com.fr.web.core.service;

/**
 * fr_dialog 模板加密对话框：按输入的密码加密全部模板（cmd: ecp_encode）。
 * 服务的接收者表按这个类登记，处理交给EcpEncodeAction。
 */
public class EcpEncodeReceiver extends EcpEncodeAction {
}
