package com.fr.write.cal;

import com.fr.report.report.WriteECReport;

/**
 * 填报算出的一张sheet：除了单元格与提交用的数据，还给出前台编辑用的控件配置
 */
public interface WB extends WriteECReport {

    /**
     * 前台编辑配置的生成器
     *
     * @return 生成器
     */
    WriteDomOptimizer getDomOptimizer();
}
