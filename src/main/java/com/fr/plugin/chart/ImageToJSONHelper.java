package com.fr.plugin.chart;

import com.fr.chart.ChartWebPara;
import com.fr.log.FineLoggerFactory;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

/**
 * Turns the images of charts into sources the browser can show. Images are sent inline as PNG
 * data URIs, so they need no server round trip and work in every output.
 */
public class ImageToJSONHelper {

    private static final String PNG_DATA_PREFIX = "data:image/png;base64,";

    private static final int POINT_ICON_SIZE = 24;

    private static final Color POINT_ICON_COLOR = new Color(0x3B, 0x86, 0xE0);

    private static Image pointMapImage;

    private ImageToJSONHelper() {
    }

    /**
     * @return the icon of the points of a point map without a marker of their own
     */
    public static String createDefaultPointMapIconUrl(ChartWebPara chartWebPara) {
        return createLocalBase64(getPointMapImage());
    }

    /**
     * @return the source of the picture shown when a chart has no data
     */
    public static String createEmptyDataImageUrl(BufferedImage image, ChartWebPara chartWebPara) {
        return createLocalBase64(image);
    }

    /**
     * @return the source of the picture giving a word cloud its shape
     */
    public static String createWordCloudShapeImageURL(Image image, ChartWebPara chartWebPara) {
        return createLocalBase64(image);
    }

    /**
     * @return the image as a PNG data URI, "" for null or when it can't be encoded
     */
    public static String createLocalBase64(Image image) {
        if (image == null) {
            return "";
        }
        BufferedImage buffered = toBufferedImage(image);
        if (buffered == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(buffered, "png", out);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return "";
        }
        return PNG_DATA_PREFIX + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * The default marker of a point map: a filled pin with a white rim, drawn once.
     *
     * @return the image
     */
    public static synchronized Image getPointMapImage() {
        if (pointMapImage == null) {
            BufferedImage image = new BufferedImage(POINT_ICON_SIZE, POINT_ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int inset = 3;
            int diameter = POINT_ICON_SIZE - 2 * inset;
            g.setColor(POINT_ICON_COLOR);
            g.fillOval(inset, inset, diameter, diameter);
            g.setColor(Color.WHITE);
            g.setStroke(new BasicStroke(2f));
            g.drawOval(inset, inset, diameter, diameter);
            g.dispose();
            pointMapImage = image;
        }
        return pointMapImage;
    }

    private static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        if (width <= 0 || height <= 0) {
            return null;
        }
        BufferedImage buffered = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buffered.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return buffered;
    }
}
