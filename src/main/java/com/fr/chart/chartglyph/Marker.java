package com.fr.chart.chartglyph;

import com.fr.general.Background;
import com.fr.general.ComparatorUtils;

import java.io.Serializable;

/**
 * The mark drawn at a point of a line or scatter series: its shape (the subclass), its size and
 * its fill.
 */
public abstract class Marker implements Cloneable, Serializable {

    private static final double DEFAULT_SIZE = 5.0;

    private double size = DEFAULT_SIZE;
    private Background background;

    /**
     * @return the name of the marker's shape, as the marker list of MarkerFactory knows it
     */
    public String getMarkerType() {
        return getClass().getSimpleName();
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && ((Marker) obj).size == size
                && ComparatorUtils.equals(((Marker) obj).background, background);
    }

    @Override
    public int hashCode() {
        return getMarkerType().hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Marker cloned = (Marker) super.clone();
        if (background != null) {
            cloned.background = (Background) background.clone();
        }
        return cloned;
    }
}
