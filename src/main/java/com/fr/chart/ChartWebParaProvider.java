package com.fr.chart;

import java.awt.Image;
import java.util.Locale;

/**
 * What a chart needs to know about the page it is shown on while it writes its config.
 */
public interface ChartWebParaProvider {

    /**
     * @return true when the chart is shown in the designer
     */
    boolean isChartInDesigner();

    /**
     * @return the locale of the page
     */
    Locale getLocale();

    /**
     * @param attachID id of an attachment (an uploaded image or map file)
     * @return the URL the browser loads the attachment from
     */
    String getAttachUrl(String attachID);

    /**
     * @param image       an image the chart shows
     * @param correlateID id of the part of the chart the image belongs to
     * @return the source the browser shows the image from
     */
    String getImageSourceCorrelateSession(Image image, String correlateID);
}
