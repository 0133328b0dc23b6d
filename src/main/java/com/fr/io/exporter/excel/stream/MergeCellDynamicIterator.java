/*
 * Keeps the added merge regions in one list that hasNext and next share. next advances the row
 * counter and prunes the list as it goes, so a region added late is reported only from the current
 * row on.
 */
package com.fr.io.exporter.excel.stream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 逐行给出覆盖该行的跨行合并区域. 每次next()前进一行(从第0行开始),
 * 返回覆盖这一行的合并区域; 已经结束的区域随之丢掉.
 */
public class MergeCellDynamicIterator {

    private final List<MergeCellHelper> merges = new ArrayList<MergeCellHelper>();
    /**
     * Starts at -1 so the first next() reports row 0.
     */
    private int currentRow = -1;

    /**
     * 加入一个合并区域
     *
     * @param mch 合并区域
     */
    public void addMergeCell(MergeCellHelper mch) {
        merges.add(mch);
    }

    /**
     * 是否还有合并区域延伸到当前行之后
     *
     * @return 是否
     */
    public boolean hasNext() {
        for (MergeCellHelper mch : merges) {
            if (mch.getLastRow() > currentRow) {
                return true;
            }
        }
        return false;
    }

    /**
     * 前进到下一行
     *
     * @return 覆盖该行的合并区域
     */
    public List next() {
        currentRow++;
        List<MergeCellHelper> rowMerges = new ArrayList<MergeCellHelper>();
        for (Iterator<MergeCellHelper> it = merges.iterator(); it.hasNext(); ) {
            MergeCellHelper mch = it.next();
            // Example: a region over rows 2 to 4 is skipped at rows 0 and 1, returned at rows 2, 3
            // and 4, and removed at row 5.
            if (mch.getLastRow() < currentRow) {
                it.remove();
            } else if (mch.getFirstRow() <= currentRow) {
                rowMerges.add(mch);
            }
        }
        return rowMerges;
    }
}
