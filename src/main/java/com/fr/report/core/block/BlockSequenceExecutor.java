package com.fr.report.core.block;

import com.fr.cache.list.IntList;
import com.fr.parser.SheetIntervalLiteral;
import com.fr.report.block.ResultBlock;
import com.fr.report.core.expand.CellSheetExecutor;
import com.fr.report.core.sheet.SequenceExecutor;
import com.fr.report.core.sheet.SheetExecutor;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.poly.PolyECBlock;
import com.fr.report.report.TemplateReport;
import com.fr.report.stable.fun.Actor;
import com.fr.stable.ListMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Calculates the blocks of a sheet made of blocks in a workable order: a part that refers to another by name has that one
 * calculated first, see {@link SequenceExecutor}.
 */
public class BlockSequenceExecutor extends SequenceExecutor {

    private Actor actor;
    private List<ResultBlock> results;

    /**
     * @param report       the sheet the blocks belong to
     * @param blocks       the blocks, in the order of the sheet
     * @param parameterMap the parameters the blocks are calculated with
     * @param actor        the way the blocks are calculated
     */
    public BlockSequenceExecutor(TemplateReport report, PolyECBlock[] blocks, Map<String, Object> parameterMap, Actor actor) {
        int count = blocks.length;
        this.nameListMap = new ListMap(count);
        this.executed_mark = new IntList(count);
        this.executor_list = new ArrayList<SheetExecutor>(count);
        this.exe_info_list = new ArrayList<int[]>(count);
        this.exe_start_time_list = new ArrayList<Long>(count);
        this.results = new ArrayList<ResultBlock>(count);
        this.parameterMap = parameterMap;
        this.actor = actor;
        for (PolyECBlock block : blocks) {
            this.nameListMap.put(block.getBlockName(), block);
            this.executed_mark.add(NO_EXE_MARK);
            this.executor_list.add(new CellSheetExecutor(report, block, parameterMap, this));
            this.exe_info_list.add(new int[count]);
            this.exe_start_time_list.add(null);
            this.results.add(null);
        }
    }

    /**
     * @return the calculated blocks, in the order given
     */
    public List<ResultBlock> execute() {
        while (next()) {
            execute(getExecutor());
        }
        return results;
    }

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
