/*
 * Paints an image clipped to a shape and scaled or placed inside the shape's bounds by the layout
 * code. A null image paints nothing. JSON output carries the layout and the image as base64 PNG,
 * plus a src from BackgroundUtils when the repository yields one, and the box size when one is
 * given. XML is written as an ImageAttr child holding the layout, followed by the image. Reading
 * matches the ImageAttr and IM children either one child at a time in readXML or through
 * readAdditionalAttr.
 */
package com.fr.base.background;

import com.fr.base.Base64;
import com.fr.base.Style;
import com.fr.general.Background;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A background of an image, laid out by one of the Style.IMAGE_ layouts (tiled by default).
 */
public class ImageBackground implements Background {

    private Image image;

    private int layout = Style.IMAGE_TILED;

    public ImageBackground() {
    }

    public ImageBackground(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    @Override
    public void paint(Graphics g, Shape shape) {
        // Without an image the shape is left untouched: no clip, translate or fill happens.
        if (image == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Rectangle2D b = shape.getBounds2D();
        Shape oldClip = g2d.getClip();
        // clip intersects the shape with the current clip, so the image cannot spill past the
        // shape or past any area the caller already restricted; the old clip is restored at the
        // end.
        g2d.clip(shape);
        // Moving the origin to the bounds' top-left lets the image be laid out in a box of the
        // bounds' width and height starting at 0,0; the matching negative translate below restores
        // the caller's coordinates.
        g2d.translate(b.getX(), b.getY());
        // The layout int is turned into a style with that image layout, derived from the default
        // style, and that style decides how paintImageContent fits the image to the box.
        Style.paintImageContent(g2d, image, Style.DEFAULT_STYLE.deriveImageLayout(layout), b.getWidth(), b.getHeight(), 96);
        g2d.translate(-b.getX(), -b.getY());
        g2d.setClip(oldClip);
    }

    @Override
    public String getBackgroundType() {
        return "ImageBackground";
    }

    @Override
    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("type", getBackgroundType());
        jo.put("layout", layout);
        // The image goes out both embedded as base64 PNG and, when the repository gives one, as a
        // src reference.
        jo.put("image", Base64.encode(image, "png"));
        String src = BackgroundUtils.imageDisplay(repo, image);
        if (src != null) {
            jo.put("src", src);
        }
        return jo;
    }

    @Override
    public JSONObject toJSONObject(Repository repo, Dimension box) throws JSONException {
        JSONObject jo = toJSONObject(repo);
        // A null box gives the same JSON as the one-argument form; otherwise the box's width and
        // height are added.
        if (box != null) {
            jo.put("width", box.width);
            jo.put("height", box.height);
        }
        return jo;
    }

    /**
     * Writes the layout and the image into the tag the caller opened.
     */
    public void writeAdditionalAttr(XMLPrintWriter writer) {
        // The ImageAttr tag comes first and the image follows as a sibling; both readers tell them
        // apart by tag name, so their order does not matter when reading.
        writer.startTAG("ImageAttr").attr("layout", layout).end();
        GeneralXMLTools.writeImage(writer, image);
    }

    /**
     * Reads what writeAdditionalAttr wrote, from the tag the reader stands on.
     */
    public void readAdditionalAttr(XMLableReader reader) {
        // readXMLObject feeds each child of the current tag to this anonymous reader, which sets
        // the outer instance's layout and image with the same rules as readXML.
        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader r) {
                if (r.isChildNode()) {
                    if ("ImageAttr".equals(r.getTagName())) {
                        layout = r.getAttrAsInt("layout", layout);
                    } else if ("IM".equals(r.getTagName())) {
                        image = GeneralXMLTools.readImage(r);
                    }
                }
            }
        });
    }

    @Override
    public void readXML(XMLableReader reader) {
        // readXML is called per child node; any tag other than ImageAttr or IM is ignored, and a
        // missing layout attribute keeps the current layout.
        if (reader.isChildNode()) {
            if ("ImageAttr".equals(reader.getTagName())) {
                layout = reader.getAttrAsInt("layout", layout);
            } else if ("IM".equals(reader.getTagName())) {
                image = GeneralXMLTools.readImage(reader);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writeAdditionalAttr(writer);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone is shallow and shares the same Image object with the original.
        return super.clone();
    }
}
