package com.fr.report.cell;

import com.fr.privilege.finegrain.FloatPrivilegeControl;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.unit.UNIT;
import com.fr.stable.web.Repository;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * An element lying over the grid of a sheet, such as a chart or a picture: a named value with a
 * style, placed by its distances from the left and top of the sheet and sized by its width and
 * height.
 */
public class FloatElement implements Serializable, Cloneable {

    private String name;
    private FloatPrivilegeControl floatPrivilegeControl = new FloatPrivilegeControl();
    private Object value;
    private Style style = Style.DEFAULT_STYLE;
    private UNIT leftDistance;
    private UNIT topDistance;
    private UNIT width;
    private UNIT height;
    private UNIT leftDistanceInClippedPage;
    private UNIT topDistanceInClippedPage;

    public FloatElement() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public UNIT getLeftDistance() {
        return leftDistance;
    }

    public void setLeftDistance(UNIT leftDistance) {
        this.leftDistance = leftDistance;
    }

    public UNIT getTopDistance() {
        return topDistance;
    }

    public void setTopDistance(UNIT topDistance) {
        this.topDistance = topDistance;
    }

    public UNIT getWidth() {
        return width;
    }

    public void setWidth(UNIT width) {
        this.width = width;
    }

    public UNIT getHeight() {
        return height;
    }

    public void setHeight(UNIT height) {
        this.height = height;
    }

    /**
     * @return the element for the browser: name, place and size in the clipped page (pixels at
     * 96 dpi), and the value as text, or as the address of its painted image
     */
    public JSONObject toJSONObject(Repository repo) throws JSONException {
        int x = toPix(getLeftDistance_inClippedPage());
        int y = toPix(getTopDistance_inClippedPage());
        int w = toPix(width);
        int h = toPix(height);
        JSONObject jo = new JSONObject();
        jo.put("name", name);
        jo.put("x", x);
        jo.put("y", y);
        jo.put("width", w);
        jo.put("height", h);
        if (value instanceof Image || value instanceof Painter) {
            Image image;
            if (value instanceof Image) {
                image = (Image) value;
            } else {
                BufferedImage painted = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = painted.createGraphics();
                ((Painter) value).paint(g2d, w, h, repo.getResolution(), style);
                g2d.dispose();
                image = painted;
            }
            jo.put("image", repo.checkoutObject(image, "image"));
        } else {
            jo.put("value", Style.valueToText(value, style == null ? null : style.getFormat()));
        }
        return jo;
    }

    private static int toPix(UNIT unit) {
        return unit == null ? 0 : unit.toPixI(96);
    }

    /**
     * @return the distance from the left of the clipped page the element is painted in
     */
    public UNIT getLeftDistance_inClippedPage() {
        return leftDistanceInClippedPage == null ? leftDistance : leftDistanceInClippedPage;
    }

    public void setLeftDistance_inClippedPage(UNIT leftDistance) {
        this.leftDistanceInClippedPage = leftDistance;
    }

    /**
     * @return the distance from the top of the clipped page the element is painted in
     */
    public UNIT getTopDistance_inClippedPage() {
        return topDistanceInClippedPage == null ? topDistance : topDistanceInClippedPage;
    }

    public void setTopDistance_inClippedPage(UNIT topDistance) {
        this.topDistanceInClippedPage = topDistance;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        FloatElement cloned = (FloatElement) super.clone();
        cloned.value = StableUtils.cloneObject(value);
        return cloned;
    }

    @Override
    public String toString() {
        return "FloatElement[" + name + ":" + value + "]";
    }

    /**
     * @return the roles the float element is hidden from
     */
    public FloatPrivilegeControl getFloatPrivilegeControl() {
        return floatPrivilegeControl;
    }
}
