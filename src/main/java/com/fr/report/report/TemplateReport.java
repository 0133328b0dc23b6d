package com.fr.report.report;

import com.fr.data.TableDataSource;
import com.fr.main.TemplateWorkBook;
import com.fr.privilege.finegrain.WorkSheetPrivilegeControl;
import com.fr.report.stable.fun.Actor;

import java.util.Map;

/**
 * A sheet of a workbook template.
 */
public interface TemplateReport extends Report {

    /**
     * @return the workbook the sheet belongs to
     */
    TemplateWorkBook getBook();

    /**
     * @return where the sheet's data sets are defined, its workbook
     */
    TableDataSource getTableDataSource();

    /**
     * @return the roles the sheet is hidden from
     */
    WorkSheetPrivilegeControl getWorkSheetPrivilegeControl();

    /**
     * Calculates the sheet with the parameters, in the way of the actor.
     *
     * @return the calculated sheet, or null when it is hidden from the current roles
     */
    ResultReport execute(Map<String, Object> parameterMap, Actor actor);
}
