package com.fr.report.cell;

import com.fr.base.Style;
import com.fr.stable.StableUtils;
import com.fr.stable.unit.UNIT;

import java.io.Serializable;

/**
 * An element lying over the grid of a sheet, such as a chart or a picture: a named value with a
 * style, placed by its distances from the left and top of the sheet and sized by its width and
 * height.
 */
public class FloatElement implements Serializable, Cloneable {

    private String name;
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

    public FloatElement(String name, Object value) {
        this.name = name;
        this.value = value;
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
        this.style = style == null ? Style.DEFAULT_STYLE : style;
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
}
