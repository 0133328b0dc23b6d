package com.fr.report.core.actor;

import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.main.workbook.WriteWorkBook;
import com.fr.report.stable.fun.Actor;

import java.util.Map;

/**
 * Calculates the sheets of a workbook for filling in into a {@link WriteWorkBook}.
 */
public class WriteWorkBookExecutor extends PageWorkBookExecutor {

    /**
     * @param workBook     the template
     * @param parameterMap the parameters every sheet is calculated with
     * @param actor        the actor the sheets are calculated by
     */
    public WriteWorkBookExecutor(TemplateWorkBook workBook, Map<String, Object> parameterMap, Actor actor) {
        super(workBook, parameterMap, actor);
    }

    @Override
    public ResultWorkBook initResultBook(Map<String, Object> parameterMap) {
        return new WriteWorkBook();
    }
}
