package com.fr.base;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Images as base64 text, for the browser.
 */
public class Base64 {

    private static final int CACHE_SIZE = 256;

    /**
     * Encoded images by identity, the most recently used kept.
     */
    private static final Map<Object, String> CACHE = Collections.synchronizedMap(new LinkedHashMap<Object, String>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Object, String> eldest) {
            return size() > CACHE_SIZE;
        }
    });

    private Base64() {
    }

    /**
     * Bytes as base64 text.
     */
    public static String encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * An image written in the format ("png", "jpg", ...) as base64 text; "" for no image.
     */
    public static String encode(Image image, String format) {
        if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
            return "";
        }
        BufferedImage buffered;
        if (image instanceof BufferedImage) {
            buffered = (BufferedImage) image;
        } else {
            boolean jpeg = "jpg".equalsIgnoreCase(format) || "jpeg".equalsIgnoreCase(format);
            buffered = new BufferedImage(image.getWidth(null), image.getHeight(null),
                    jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = buffered.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(buffered, format, out);
            return encode(out.toByteArray());
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Like encode(Image, format) for an image or an image provider, remembering the text for the
     * same object.
     */
    public static String encodeAndCache(Object image, String format) {
        if (image == null) {
            return "";
        }
        Object key = Arrays.asList(image, format);
        String cached = CACHE.get(key);
        if (cached == null) {
            Image img = image instanceof ImageProvider ? ((ImageProvider) image).getImage() : (Image) image;
            cached = encode(img, format);
            CACHE.put(key, cached);
        }
        return cached;
    }
}
