package com.fr.report.core.block;

import com.fr.parser.SheetIntervalLiteral;
import com.fr.report.block.ResultBlock;
import com.fr.report.core.sheet.SequenceExecutor;
import com.fr.report.core.sheet.SheetExecutor;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.stable.fun.Actor;

import java.util.List;

/**
 * Calculates the blocks of a sheet made of blocks in a workable order: a part that refers to another by name has that one
 * calculated first, see {@link SequenceExecutor}.
 */
public class BlockSequenceExecutor extends SequenceExecutor {

    private Actor actor;
    private List<ResultBlock> results;

    @Override
    protected long execute4Expand(SheetExecutor executor) {
        return executor.execute4Expand(actor);
    }

    @Override
    protected void addExecutor4Result(SheetExecutor executor, long startTime) {
        results.set(current_index, executor.execute4Poly(actor, startTime));
    }

    @Override
    protected void addExecutor4Result(int i) {
        results.set(i, executor_list.get(i).execute4Poly(actor, exe_start_time_list.get(i)));
    }

    @Override
    protected String getLiteralName(List elementCaseNames, int index) {
        Object literal = elementCaseNames.get(index);
        return literal instanceof SheetIntervalLiteral ? ((SheetIntervalLiteral) literal).getSheetName() : String.valueOf(literal);
    }

    @Override
    public TemplateElementCase getTemplateByIndex(int i) {
        return (TemplateElementCase) nameListMap.getByIndex(i);
    }

    @Override
    public ResultElementCase getResultByIndex(int i) {
        Object result = results.get(i);
        return result instanceof ResultElementCase ? (ResultElementCase) result : null;
    }
}
