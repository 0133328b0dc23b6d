package com.fr.web.core.service;

/**
 * fr_write 按窗口大小自适应后重算表单（cmd: fit_config）。
 * 服务的接收者表按这个类登记，处理交给FitConfigAction。
 */
public class FitConfigWriteCMD extends FitConfigAction {
}
