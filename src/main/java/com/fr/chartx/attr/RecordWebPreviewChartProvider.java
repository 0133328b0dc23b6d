package com.fr.chartx.attr;

/**
 * A chart that records when it is previewed on the web.
 */
public interface RecordWebPreviewChartProvider extends ChartProvider {

    void recordWebPreview();
}
