/*
 * Holds on/off switches that decide which kinds of activity are written to the log: execution of
 * paged preview, data entry, data analysis, forms and online editing, plus exports, prints and
 * errors. Every switch starts true, so a new instance logs all of them until a setter turns one
 * off.
 */
package com.fr.general;

/**
 * What is written to the log.
 */
public class LogConfig {

    /**
     * 是否记录报表分页预览的执行
     */
    private boolean recordExe4page = true;

    /**
     * 是否记录填报的执行
     */
    private boolean recordExe4write = true;

    /**
     * 是否记录数据分析的执行
     */
    private boolean recordExe4view = true;

    /**
     * 是否记录表单的执行
     */
    private boolean recordExe4form = true;

    /**
     * 是否记录在线编辑的执行
     */
    private boolean recordExe4edit = true;

    /**
     * 是否记录导出
     */
    private boolean recordExp = true;

    /**
     * 是否记录打印
     */
    private boolean recordPrt = true;

    /**
     * 是否记录错误
     */
    private boolean recordErr = true;

    /**
     * Reads the paged-preview switch, which stays true unless setRecordExe4page(false) has been
     * called.
     */
    public boolean isRecordExe4page() {
        return recordExe4page;
    }

    public void setRecordExe4page(boolean recordExe4page) {
        this.recordExe4page = recordExe4page;
    }

    public void setRecordExe4write(boolean recordExe4write) {
        this.recordExe4write = recordExe4write;
    }

    public void setRecordExe4view(boolean recordExe4view) {
        this.recordExe4view = recordExe4view;
    }

    public void setRecordExe4form(boolean recordExe4form) {
        this.recordExe4form = recordExe4form;
    }

    public void setRecordExe4edit(boolean recordExe4edit) {
        this.recordExe4edit = recordExe4edit;
    }

    public boolean isRecordExp() {
        return recordExp;
    }

    public void setRecordExp(boolean recordExp) {
        this.recordExp = recordExp;
    }

    public boolean isRecordPrt() {
        return recordPrt;
    }

    public void setRecordPrt(boolean recordPrt) {
        this.recordPrt = recordPrt;
    }

    /**
     * Error logging is on by default, like the other switches; passing false to setRecordErr stops
     * it.
     */
    public boolean isRecordErr() {
        return recordErr;
    }

    public void setRecordErr(boolean recordErr) {
        this.recordErr = recordErr;
    }
}
