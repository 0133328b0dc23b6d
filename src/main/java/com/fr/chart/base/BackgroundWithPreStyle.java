/*
 * Pairs a Background with a flag saying whether the predefined chart style supplies it. equals
 * compares both, the hash uses only the background, and clone gives the copy its own cloned
 * background.
 */
package com.fr.chart.base;

import com.fr.general.Background;
import com.fr.general.ComparatorUtils;

import java.io.Serializable;

/**
 * A background that can follow the predefined chart style.
 */
public class BackgroundWithPreStyle implements Cloneable, Serializable {

    private Background background;
    private boolean predefinedStyle;

    public BackgroundWithPreStyle() {
    }

    public BackgroundWithPreStyle(Background background) {
        this.background = background;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public boolean isPredefinedStyle() {
        return predefinedStyle;
    }

    public void setPredefinedStyle(boolean predefinedStyle) {
        this.predefinedStyle = predefinedStyle;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks instanceof and not the exact class, so an instance of a subclass with equal
        // fields also counts as equal.
        return obj instanceof BackgroundWithPreStyle
                && ComparatorUtils.equals(background, ((BackgroundWithPreStyle) obj).background)
                && predefinedStyle == ((BackgroundWithPreStyle) obj).predefinedStyle;
    }

    @Override
    public int hashCode() {
        // The flag is left out of the hash; this still agrees with equals, because equal objects
        // always have equal backgrounds.
        return background == null ? 0 : background.hashCode();
    }

    @Override
    public BackgroundWithPreStyle clone() throws CloneNotSupportedException {
        BackgroundWithPreStyle cloned = (BackgroundWithPreStyle) super.clone();
        if (background != null) {
            // super.clone copies the reference only, so the background is cloned too; otherwise a
            // change to the copy's background would also show in the original.
            cloned.background = (Background) background.clone();
        }
        return cloned;
    }
}
