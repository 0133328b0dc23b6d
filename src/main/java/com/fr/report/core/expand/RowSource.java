package com.fr.report.core.expand;

import com.fr.cache.list.IntList;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;

/**
 * Says which rows of a data set a formula reads. This base gives all rows; the executor's own
 * source narrows them to the rows of the cell being worked out.
 */
public class RowSource {

    /**
     * @return the indexes of the rows to read; none when the rows can not be counted
     */
    public int[] getSourceRows(DataModel model) {
        try {
            return IntList.getRangeFromCache(model.getRowCount());
        } catch (TableDataException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new int[0];
        }
    }
}
