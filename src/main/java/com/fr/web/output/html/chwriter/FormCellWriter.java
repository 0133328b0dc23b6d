/*
 * Form cell writer built as a view writer with the last flag fixed to false.
 */
package com.fr.web.output.html.chwriter;

import com.fr.page.ReportSettingsProvider;
import com.fr.stable.web.Repository;

/**
 * 表单中报表块的单元格html写法：显示单元格上的控件
 */
public class FormCellWriter extends ViewCellWriter {

    public FormCellWriter(Repository repo, int reportIndex, ReportSettingsProvider settings) {
        super(repo, reportIndex, settings, false);
    }
}
