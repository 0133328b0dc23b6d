/*
 * In one pass over the rows it fills a map from series to category to the raw values. A second
 * pass reduces each list with the data function into a series-by-category array for
 * NormalChartData. Series and categories keep the order of their first appearance. When the table
 * fails to read, the error is logged and the rows read so far still go into the result.
 */
package com.fr.base.chart.chartdata.model;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.data.util.function.DataFunction;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The plain way rows become chart data: each distinct category is a category and each distinct
 * series a series, in the order they first appear; the values of the rows of one category and
 * series are summed up by the function. Without a series column the value column is the one
 * series.
 */
public class NormalDataModel extends DataProcessor {

    @Override
    public ChartData createChartData(DataModel dataModel, String categoryColumn, String seriesColumn,
                                     String valueColumn, DataFunction function) {
        // The outer key is the series and the inner key is the category; LinkedHashMap keeps
        // insertion order, which becomes the series order and each series' category order.
        Map<Object, Map<Object, List<Object>>> grid = new LinkedHashMap<Object, Map<Object, List<Object>>>();
        List<Object> categories = new ArrayList<Object>();
        try {
            int categoryIndex = dataModel.getColumnIndex(categoryColumn);
            // A negative column index makes the category "", the series the value column's own
            // name, and the value null, so a missing column never reaches getValueAt.
            int seriesIndex = seriesColumn == null ? -1 : dataModel.getColumnIndex(seriesColumn);
            int valueIndex = dataModel.getColumnIndex(valueColumn);
            for (int row = 0; row < dataModel.getRowCount(); row++) {
                Object category = categoryIndex < 0 ? "" : dataModel.getValueAt(row, categoryIndex);
                Object series = seriesIndex < 0 ? valueColumn : dataModel.getValueAt(row, seriesIndex);
                // The category list is shared by all series, so each series gets a slot for every
                // category seen in any row.
                if (!categories.contains(category)) {
                    categories.add(category);
                }
                Map<Object, List<Object>> byCategory = grid.get(series);
                if (byCategory == null) {
                    byCategory = new LinkedHashMap<Object, List<Object>>();
                    grid.put(series, byCategory);
                }
                List<Object> values = byCategory.get(category);
                if (values == null) {
                    values = new ArrayList<Object>();
                    byCategory.put(category, values);
                }
                values.add(valueIndex < 0 ? null : dataModel.getValueAt(row, valueIndex));
            }
        } catch (TableDataException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        Object[] seriesNames = grid.keySet().toArray();
        // For example, with rows (A,s1,1), (B,s1,2), (A,s2,3), (A,s1,4) and a summing function,
        // the categories are [A,B] and the series [s1,s2]; s1 gives A=1+4=5 and B=2, while s2
        // gives A=3 and leaves B null.
        Object[][] values = new Object[seriesNames.length][categories.size()];
        for (int s = 0; s < seriesNames.length; s++) {
            Map<Object, List<Object>> byCategory = grid.get(seriesNames[s]);
            for (int c = 0; c < categories.size(); c++) {
                List<Object> cell = byCategory.get(categories.get(c));
                // A series and category pair with no rows has no list and stays null in the array
                // instead of being passed through the function.
                if (cell != null) {
                    // The same function object is reused for every slot, so it must be reset first
                    // or the values of the previous slot would carry over.
                    function.reset();
                    for (Object value : cell) {
                        function.addData(value);
                    }
                    values[s][c] = function.getResult();
                }
            }
        }
        return new NormalChartData(categories.toArray(), seriesNames, values);
    }
}
