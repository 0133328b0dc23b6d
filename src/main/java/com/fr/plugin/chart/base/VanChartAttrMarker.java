/*
 * Describes the marker drawn at series points: either a common shape with a radius and an optional
 * colour fill, or, when common is false, an image sized by width and height. It extends
 * ImageCondition, so createImageAttach can first store a source made by createImageSource, and
 * getSymbol and putAnchorMarkerConfig use that source when it exists. The fill is a single
 * Background field, read and written as a child Background element, and getColorBackground and
 * getImageBackground split it by runtime type. toJSONObject builds the browser config and chooses
 * the shape keys or the image keys from common.
 */
package com.fr.plugin.chart.base;

import com.fr.base.BaseXMLUtils;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.ImageBackground;
import com.fr.chart.ChartWebPara;
import com.fr.chart.base.AttrMarkerType;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ImageToJSONHelper;
import com.fr.plugin.chart.ToJSONUtils;
import com.fr.plugin.chart.marker.type.MarkerType;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.base.background.ImageFileBackground;

/**
 * The marker of series points: a common shape (circle, square, ...) with a radius and a fill,
 * or an image of a given width and height.
 */
public class VanChartAttrMarker extends ImageCondition {

    private ImageFileBackground imageBackground;

    public static final String XML_TAG = "VanAttrMarker";

    /**
     * Default radius of a common marker.
     */
    private static final int DEFAULT_SIZE = 4;
    /**
     * Default width and height of an image marker.
     */
    private static final int DEFAULT_IMAGE_SIZE = 30;

    private boolean common = true;
    private MarkerType markerType = MarkerType.MARKER_AUTO;
    private double radius = DEFAULT_SIZE;
    private int width = DEFAULT_IMAGE_SIZE;
    private int height = DEFAULT_IMAGE_SIZE;
    /**
     * One fill serves both kinds: a ColorBackground colours a common marker and an ImageBackground
     * supplies the image; for any other type both typed getters return null.
     */
    private Background background;

    public boolean isCommon() {
        return common;
    }

    public void setCommon(boolean common) {
        this.common = common;
    }

    public MarkerType getMarkerType() {
        return markerType;
    }

    public void setMarkerType(MarkerType markerType) {
        this.markerType = markerType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @return the fill when it is a color, else null
     */
    public ColorBackground getColorBackground() {
        return background instanceof ColorBackground ? (ColorBackground) background : null;
    }

    /**
     * @return the image when the marker is an image, else null
     */
    public ImageBackground getImageBackground() {
        return background instanceof ImageBackground ? (ImageBackground) background : null;
    }

    /**
     * @return the symbol the browser draws: the image source for an image marker, else the shape
     */
    public String getSymbol(Repository repository, ChartWebPara para) {
        ImageBackground image = getImageBackground();
        if (image != null) {
            // A source prepared by createImageAttach is used first; without one, the image is
            // converted through ToJSONUtils with the repository. A marker with no image fill gets
            // the shape name looked up from its type string.
            return getImageSource() != null ? getImageSource() : ToJSONUtils.getImageBackground(image.getImage(), repository);
        }
        return AttrMarkerType.getMarkerType(markerType.getType());
    }

    @Override
    protected String createImageSource(ChartWebPara para) {
        ImageBackground image = getImageBackground();
        // A fill that is not an image gives null, which leaves getImageSource null, so getSymbol
        // falls back and putAnchorMarkerConfig writes no symbol.
        return image == null ? null : ImageToJSONHelper.createLocalBase64(image.getImage());
    }

    /**
     * Writes the marker of an anchor point: its image size and symbol.
     */
    public void putAnchorMarkerConfig(JSONObject jo) throws JSONException {
        // Width and height are always written; the symbol is added only after createImageAttach
        // has found an image.
        jo.put("width", width).put("height", height);
        if (getImageSource() != null) {
            jo.put("symbol", getImageSource());
        }
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        // Passes a null para; getSymbol never reads its para, so the result is the same as with
        // any para.
        return toJSONObject(repository, null);
    }

    /**
     * Writes the marker: whether it shows and, for a common marker, its shape, radius and fill
     * colour, else its symbol (an image marker's image) and size.
     *
     * @param para the chart's web parameters, used for the source of an image marker; may be null
     */
    public JSONObject toJSONObject(Repository repository, ChartWebPara para) throws JSONException {
        JSONObject jo = super.toJSONObject(repository);
        // MARKER_NULL means a hidden marker: enabled is false, but the other keys are still
        // written.
        jo.put("enabled", markerType != MarkerType.MARKER_NULL);
        if (common) {
            // A common marker writes its shape and radius and leaves out width, height and any
            // image; the fill colour is written only when the fill is a ColorBackground.
            jo.put("symbol", AttrMarkerType.getMarkerType(markerType.getType()));
            jo.put("radius", radius);
            if (getColorBackground() != null) {
                jo.put("fillColor", ToJSONUtils.getStringColor(getColorBackground().getColor()));
            }
        } else {
            // For example, common false with an ImageBackground and no prepared source gives a
            // symbol from ToJSONUtils plus the default width 30 and height 30; with a colour fill,
            // the symbol is the shape name.
            jo.put("symbol", getSymbol(repository, para));
            jo.put("width", width).put("height", height);
        }
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        String tagName = reader.getTagName();
        if (XML_TAG.equals(tagName)) {
            common = reader.getAttrAsBoolean("common", true);
            // The marker type is stored as its type string and parsed back with MarkerType.parse;
            // the default is MARKER_AUTO's string.
            markerType = MarkerType.parse(reader.getAttrAsString("markerType", MarkerType.MARKER_AUTO.getType()));
            radius = reader.getAttrAsDouble("radius", DEFAULT_SIZE);
            width = reader.getAttrAsInt("width", DEFAULT_IMAGE_SIZE);
            height = reader.getAttrAsInt("height", DEFAULT_IMAGE_SIZE);
        } else if (reader.isChildNode() && "Background".equals(tagName)) {
            // The background is a separate child element, so readXML is called again for it, and
            // both branches fill the same object.
            background = BaseXMLUtils.readBackground(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("common", common)
                .attr("markerType", markerType.getType())
                .attr("radius", radius)
                .attr("width", width)
                .attr("height", height);
        // Without a fill, the Background child is left out, so a freshly read object keeps
        // background null.
        if (background != null) {
            BaseXMLUtils.writeBackground(writer, background);
        }
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VanChartAttrMarker) || obj.getClass() != getClass()) {
            return false;
        }
        VanChartAttrMarker other = (VanChartAttrMarker) obj;
        // Compares every persisted field; the transient image source held by the base class takes
        // no part in equality.
        return common == other.common && markerType == other.markerType && radius == other.radius
                && width == other.width && height == other.height
                && ComparatorUtils.equals(background, other.background);
    }

    @Override
    public int hashCode() {
        // Hashes only the marker type, which equals also compares, so equal markers always hash
        // alike.
        return markerType.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        VanChartAttrMarker cloned = (VanChartAttrMarker) super.clone();
        // super.clone shares the background; cloning it keeps edits to the copy's fill away from
        // the original.
        if (background != null) {
            cloned.background = (Background) background.clone();
        }
        return cloned;
    }

    public void setImageBackground(ImageFileBackground imageFileBackground) {
        // Stores the image as the one fill and replaces any earlier fill, such as a colour.
        this.background = imageFileBackground;
    }
}
