package com.fr.base;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The icons the widgets can show, by name. In the browser an icon is the CSS class
 * "x-emb-NAME", defined by the style sheet getCssFile gives.
 */
public class IconManager implements XMLable {

    public static final String XML_TAG = "IM";

    private static final String CSS_PREFIX = "x-emb-";

    private Map<String, Icon> icons = new LinkedHashMap<String, Icon>();

    protected IconManager() {
    }

    /**
     * A new, empty icon manager.
     */
    public static IconManager getIconManager() {
        return new IconManager();
    }

    public void addIcon(Icon icon) {
        if (icon != null && icon.getName() != null) {
            icons.put(icon.getName(), icon);
        }
    }

    /**
     * A copy of the icon of that name, or null.
     */
    public Icon getIcon(String name) throws CloneNotSupportedException {
        Icon icon = icons.get(name);
        return icon == null ? null : (Icon) icon.clone();
    }

    /**
     * The CSS class of the icon of that name.
     */
    public String getCssInfo(String name, String servletURL) {
        return CSS_PREFIX + name;
    }

    /**
     * The style sheet defining the class of every icon, each image given inline as PNG data.
     */
    public String getCssFile(String servletURL, Object browser) {
        StringBuilder css = new StringBuilder();
        for (Icon icon : icons.values()) {
            String data = toPngBase64(icon.getImage());
            if (data != null) {
                css.append('.').append(CSS_PREFIX).append(icon.getName())
                        .append("{background-image:url(data:image/png;base64,").append(data)
                        .append(");background-repeat:no-repeat;}\n");
            }
        }
        return css.toString();
    }

    private static String toPngBase64(Image image) {
        if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
            return null;
        }
        BufferedImage buffered;
        if (image instanceof BufferedImage) {
            buffered = (BufferedImage) image;
        } else {
            buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = buffered.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(buffered, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads the "Icon" children of the IM tag; the tag itself clears the icons.
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            icons.clear();
        } else if ("Icon".equals(reader.getTagName())) {
            Icon icon = new Icon();
            reader.readXMLObject(icon);
            addIcon(icon);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        for (Icon icon : icons.values()) {
            writer.startTAG("Icon").attr("name", icon.getName());
            icon.writeXML(writer);
            writer.end();
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        IconManager clone = (IconManager) super.clone();
        clone.icons = new LinkedHashMap<String, Icon>(icons);
        return clone;
    }
}
