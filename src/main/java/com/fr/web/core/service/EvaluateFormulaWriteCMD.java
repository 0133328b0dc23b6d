package com.fr.web.core.service;

/**
 * fr_write 填报时计算前台送来的公式（cmd: evaluate_formula）。
 * 服务的接收者表按这个类登记，处理交给EvaluateFormulaAction。
 */
public class EvaluateFormulaWriteCMD extends EvaluateFormulaAction {
}
