/*
 * Declares a page's freeze cell, which can also be set, and the from/to rows repeated as header
 * and footer.
 */
package com.fr.page;

import com.fr.stable.ColumnRow;

/**
 * 报表页的冻结与重复标题、结尾的设置
 */
public interface ReportPageAttrProvider {

    ColumnRow getFreezeColumnRow();

    void setFreezeColumnRow(ColumnRow freezeColumnRow);

    int getRepeatHeaderRowFrom();

    int getRepeatHeaderRowTo();

    int getRepeatFooterRowFrom();

    int getRepeatFooterRowTo();
}
