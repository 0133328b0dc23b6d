package com.fr.chartx.data;

import com.fr.stable.xml.XMLable;

/**
 * Where a chart's data comes from, as the newer charts define it: fields of a data set. The
 * data is turned into whatever a chart needs by result processors.
 */
public interface ChartDataDefinitionProvider extends XMLable {

    /**
     * @return what the processor makes of this definition
     */
    <T> T result(ResultProcessor<T> processor);
}
