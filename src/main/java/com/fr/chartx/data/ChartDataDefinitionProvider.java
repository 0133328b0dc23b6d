package com.fr.chartx.data;

import com.fr.stable.xml.XMLable;

/**
 * TODO-DOC
 */
public interface ChartDataDefinitionProvider extends XMLable {

    <T> T result(ResultProcessor<T> resultProcessor);
}
