package com.fr.general.xml;

import com.fr.base.BaseFormula;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.FormulaProvider;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Base64;
import java.util.Date;

/**
 * Writes and reads values, XMLable objects and images as XML elements.
 * <ul>
 * <li>a value: <code>&lt;O t="I"&gt;12&lt;/O&gt;</code>, where t names its kind (none for a
 * string);</li>
 * <li>an XMLable: <code>&lt;tag class="its.Class"&gt;...its own XML...&lt;/tag&gt;</code>;</li>
 * <li>an image: <code>&lt;IM&gt;PNG bytes in base64&lt;/IM&gt;</code>.</li>
 * </ul>
 */
public class GeneralXMLTools {

    private static final String OBJECT_TAG = "O";
    private static final String IMAGE_TAG = "IM";
    private static final String TYPE = "t";
    private static final String CLASS = "class";

    private GeneralXMLTools() {
    }

    /**
     * Writes a value as an "O" element; null writes nothing.
     */
    public static void writeObject(XMLPrintWriter writer, Object value) {
        if (value == null) {
            return;
        }
        writer.startTAG(OBJECT_TAG);
        if (value instanceof FormulaProvider) {
            writer.attr(TYPE, "Formula").textNode(((FormulaProvider) value).getContent());
        } else if (value instanceof XMLable) {
            writer.attr(TYPE, "XMLable").classAttr(value.getClass());
            ((XMLable) value).writeXML(writer);
        } else if (value instanceof Image) {
            writer.attr(TYPE, "Image");
            writeImage(writer, (Image) value);
        } else if (value instanceof Date) {
            writer.attr(TYPE, "Date").textNode(String.valueOf(((Date) value).getTime()));
        } else if (value instanceof String) {
            writer.textNode((String) value);
        } else {
            writer.attr(TYPE, typeOf(value)).textNode(value.toString());
        }
        writer.end();
    }

    /**
     * Reads the value of the "O" element the reader stands on.
     *
     * @return the value, or null when its kind is unknown or it can't be read
     */
    public static Object readObject(XMLableReader reader) {
        String type = reader.getAttrAsString(TYPE, null);
        String text = reader.getElementValue();
        try {
            if (type == null) {
                return text == null ? "" : text;
            }
            switch (type) {
                case "I":
                    return Integer.valueOf(text.trim());
                case "L":
                    return Long.valueOf(text.trim());
                case "D":
                    return Double.valueOf(text.trim());
                case "F":
                    return Float.valueOf(text.trim());
                case "B":
                    return Boolean.valueOf(text.trim());
                case "BigDecimal":
                    return new BigDecimal(text.trim());
                case "BigInteger":
                    return new BigInteger(text.trim());
                case "Date":
                    return new Date(Long.parseLong(text.trim()));
                case "Formula":
                    return BaseFormula.createFormulaBuilder().build(text);
                case "XMLable":
                    return readXMLable(reader);
                case "Image":
                    return readImageInside(reader);
                default:
                    return text;
            }
        } catch (RuntimeException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Writes an XMLable wrapped in an element that names its class.
     *
     * @param tag the wrapping tag
     */
    public static void writeXMLable(XMLPrintWriter writer, XMLable xmlable, String tag) {
        if (xmlable == null) {
            return;
        }
        writer.startTAG(tag).classAttr(xmlable.getClass());
        xmlable.writeXML(writer);
        writer.end();
    }

    /**
     * Reads the XMLable of the element the reader stands on: makes an object of the class the
     * element names and reads the element into it.
     *
     * @return the object, or null when the class can't be made
     */
    public static XMLable readXMLable(XMLableReader reader) {
        String className = reader.getAttrAsString(CLASS, null);
        if (className == null) {
            return null;
        }
        try {
            Constructor<?> constructor = StableUtils.classForName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            XMLable xmlable = (XMLable) constructor.newInstance();
            reader.readXMLObject(xmlable);
            return xmlable;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Reads an XMLable from XML text written by {@link #writeXMLable}.
     *
     * @param xml the text
     * @return the object, or null when the text can't be read
     */
    public static XMLable readStringAsXMLable(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            return readXMLable(XMLableReader.createXMLableReader(xml));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Writes an image as an "IM" element holding its PNG bytes in base64; null writes nothing.
     */
    public static void writeImage(XMLPrintWriter writer, Image image) {
        if (image == null) {
            return;
        }
        BufferedImage buffered = toBufferedImage(image);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(buffered, "png", out);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return;
        }
        writer.startTAG(IMAGE_TAG).textNode(Base64.getEncoder().encodeToString(out.toByteArray())).end();
    }

    /**
     * Reads the image of the "IM" element the reader stands on.
     *
     * @return the image, or null when the element holds none
     */
    public static BufferedImage readImage(XMLableReader reader) {
        String text = reader.getElementValue();
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(text.trim())));
        } catch (IOException | IllegalArgumentException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    private static Image readImageInside(XMLableReader reader) {
        final Image[] image = new Image[1];
        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader r) {
                if (r.isChildNode() && IMAGE_TAG.equals(r.getTagName())) {
                    image[0] = readImage(r);
                }
            }
        });
        return image[0];
    }

    private static String typeOf(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return "I";
        }
        if (value instanceof Long) {
            return "L";
        }
        if (value instanceof Double) {
            return "D";
        }
        if (value instanceof Float) {
            return "F";
        }
        if (value instanceof Boolean) {
            return "B";
        }
        if (value instanceof BigDecimal) {
            return "BigDecimal";
        }
        if (value instanceof BigInteger) {
            return "BigInteger";
        }
        return "S";
    }

    private static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        int w = Math.max(1, image.getWidth(null));
        int h = Math.max(1, image.getHeight(null));
        BufferedImage buffered = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buffered.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return buffered;
    }
}
