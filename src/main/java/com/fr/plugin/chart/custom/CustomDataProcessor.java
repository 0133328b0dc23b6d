package com.fr.plugin.chart.custom;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.base.chart.chartdata.model.NormalDataModel;
import com.fr.data.util.function.DataFunction;
import com.fr.general.data.DataModel;
import com.fr.plugin.chart.custom.type.CustomPlotType;

import java.util.HashMap;
import java.util.Map;

/**
 * The data processor of a combined chart: each plot type of the combination can have its own
 * processor; a type without one, and the combination as a whole, make plain normal data.
 */
public class CustomDataProcessor extends DataProcessor {

    private Map<CustomPlotType, DataProcessor> processorMap = new HashMap<CustomPlotType, DataProcessor>();

    /**
     * @return the processor of the plot type, a new normal data processor when it has none
     */
    public DataProcessor getProcessorWithPlotType(CustomPlotType plotType) {
        DataProcessor processor = processorMap.get(plotType);
        return processor == null ? new NormalDataModel() : processor;
    }

    /**
     * Makes plain normal data, as for a single chart.
     */
    @Override
    public ChartData createChartData(DataModel dataModel, String categoryColumn, String seriesColumn,
                                     String valueColumn, DataFunction function) {
        return new NormalDataModel().createChartData(dataModel, categoryColumn, seriesColumn, valueColumn, function);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && processorMap.equals(((CustomDataProcessor) obj).processorMap);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + processorMap.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CustomDataProcessor cloned = (CustomDataProcessor) super.clone();
        cloned.processorMap = new HashMap<CustomPlotType, DataProcessor>();
        for (Map.Entry<CustomPlotType, DataProcessor> entry : processorMap.entrySet()) {
            cloned.processorMap.put(entry.getKey(), (DataProcessor) entry.getValue().clone());
        }
        return cloned;
    }
}
