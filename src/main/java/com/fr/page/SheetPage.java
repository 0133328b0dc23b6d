package com.fr.page;

import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.report.ResultReport;
import com.fr.stable.FT;

/**
 * 不分页的一整张sheet：整张报表块作为一页的唯一一块
 */
public class SheetPage extends ReportPage {
}
