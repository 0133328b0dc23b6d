package com.fr.plugin.chart;

import com.fr.chart.ChartWebPara;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * TODO-DOC
 */
public class ImageToJSONHelper {
    private ImageToJSONHelper() {
    }

    public static Object createDefaultPointMapIconUrl(ChartWebPara chartWebPara) {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object createEmptyDataImageUrl(BufferedImage bufferedImage, ChartWebPara chartWebPara) {
        // H3-PLACEHOLDER
        return null;
    }

    public static String createLocalBase64(Image image) {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object getPointMapImage() {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object createWordCloudShapeImageURL(Image image, ChartWebPara chartWebPara) {
        // H3-PLACEHOLDER
        return null;
    }
}
