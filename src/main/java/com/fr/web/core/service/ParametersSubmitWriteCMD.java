package com.fr.web.core.service;

/**
 * fr_write 提交参数面板的参数（cmd: parameters_d）。
 * 服务的接收者表按这个类登记，处理交给ParametersSubmitCmd。
 */
public class ParametersSubmitWriteCMD extends ParametersSubmitCmd {
}
