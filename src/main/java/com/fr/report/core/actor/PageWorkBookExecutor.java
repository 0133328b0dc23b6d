package com.fr.report.core.actor;

import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.PageWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.core.sheet.AbstractWorkBookExecutor;
import com.fr.report.stable.fun.Actor;
import com.fr.report.worksheet.WorkSheet;

import java.util.Map;

/**
 * Calculates the sheets of a workbook for the paged view into a {@link PageWorkBook}.
 */
public class PageWorkBookExecutor extends AbstractWorkBookExecutor {

    private final Actor actor;

    /**
     * @param workBook     the template
     * @param parameterMap the parameters every sheet is calculated with
     * @param actor        the actor the sheets are calculated by
     */
    public PageWorkBookExecutor(TemplateWorkBook workBook, Map<String, Object> parameterMap, Actor actor) {
        super(workBook, parameterMap);
        this.actor = actor;
    }

    @Override
    public Actor getExeType() {
        return actor;
    }

    /**
     * A sheet calculated a page at a time has no executor in the sheet sequence; it is calculated
     * here, in its own place, before the results are gathered.
     */
    @Override
    public ResultWorkBook result() {
        for (int i = 0; i < listForResultReport.size(); i++) {
            Object report = nameListMap.getByIndex(i);
            if (listForResultReport.get(i) == null && actor.canCalculateOnDemand()
                    && report instanceof WorkSheet && ((WorkSheet) report).getLayerReportAttr() != null) {
                execute(i, (WorkSheet) report);
            }
        }
        return super.result();
    }

    @Override
    public ResultWorkBook initResultBook(Map<String, Object> parameterMap) {
        return new PageWorkBook();
    }
}
