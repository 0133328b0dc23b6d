/*
 * Holds the drawing settings of one axis, written in through setters, together with geometry that
 * subclasses compute. The settings cover line and grid colours and styles, tick types, label
 * format, text and wrapping, units, the value range and flags for each. Most settings are private
 * and set-only here, while position, axisLength, unitLength, crossValue and arrowValue are
 * protected so subclasses can fill them in, and the getters expose crossValue and arrowValue.
 */
package com.fr.chart.chartglyph;

import java.math.BigDecimal;
import com.fr.chart.base.ColorWithPreStyle;
import com.fr.chart.base.TextAttr;
import java.text.Format;

/**
 * A drawn axis: its place, line, grid, ticks, labels and value range, as set from the axis
 * settings, and its length on screen.
 */
public class AxisGlyph extends RectangleGlyph {

    /**
     * Typed as a plain Object, so any title glyph can be attached without this class knowing its
     * type.
     */
    private Object titleGlyph;

    private boolean arrowShow;
    private boolean axisReversed;
    private boolean customMainUnit;
    private boolean customMaxValue;
    private boolean customMinValue;
    private boolean customSecUnit;
    private Format format;
    private int labelNumber;
    private boolean labelWrap;
    private ColorWithPreStyle lineColorWithPreStyle;
    private int lineStyle;
    private ColorWithPreStyle mainGridColorWithPreStyle;
    private int mainGridStyle;
    /**
     * The main unit is a BigDecimal while the secondary unit is a double, so the two are stored
     * with different precision.
     */
    private BigDecimal mainUnit;
    private double maxValue;
    private double minValue;
    /**
     * The protected fields are open to subclasses; of them only position has a setter here.
     */
    protected int position;
    /**
     * Length of the axis on screen, as computed by subclasses.
     */
    protected double axisLength;
    protected double unitLength;
    /**
     * Returned by getCrossValue; this class never assigns it, so it reads 0 unless a subclass sets
     * it.
     */
    protected double crossValue;
    /**
     * Returned by getArrowValue and likewise left at 0 unless a subclass assigns it.
     */
    protected double arrowValue;
    private int secTickMarkType;
    private double secUnit;
    private boolean showAxisLabel;
    private TextAttr textAttr;
    private int tickMarkType;
    private boolean zoom;

    public void setArrowShow(boolean b) {
        this.arrowShow = b;
    }

    public void setAxisReversed(boolean b) {
        this.axisReversed = b;
    }

    public void setCustomMainUnit(boolean b) {
        this.customMainUnit = b;
    }

    public void setCustomMaxValue(boolean b) {
        this.customMaxValue = b;
    }

    public void setCustomMinValue(boolean b) {
        this.customMinValue = b;
    }

    public void setCustomSecUnit(boolean b) {
        this.customSecUnit = b;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public void setLabelNumber(int i) {
        this.labelNumber = i;
    }

    public void setLabelWrap(boolean b) {
        this.labelWrap = b;
    }

    public void setLineColorWithPreStyle(ColorWithPreStyle colorWithPreStyle) {
        this.lineColorWithPreStyle = colorWithPreStyle;
    }

    public void setLineStyle(int i) {
        this.lineStyle = i;
    }

    public void setMainGridColorWithPreStyle(ColorWithPreStyle colorWithPreStyle) {
        this.mainGridColorWithPreStyle = colorWithPreStyle;
    }

    public void setMainGridStyle(int i) {
        this.mainGridStyle = i;
    }

    public void setMainUnit(BigDecimal bigDecimal) {
        this.mainUnit = bigDecimal;
    }

    public void setMaxValue(double d) {
        this.maxValue = d;
    }

    public void setMinValue(double d) {
        this.minValue = d;
    }

    public void setPosition(int i) {
        this.position = i;
    }

    public void setSecTickMarkType(int i) {
        this.secTickMarkType = i;
    }

    public void setSecUnit(double d) {
        this.secUnit = d;
    }

    public void setShowAxisLabel(boolean b) {
        this.showAxisLabel = b;
    }

    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public void setTickMarkType(int i) {
        this.tickMarkType = i;
    }

    public void setZoom(boolean b) {
        this.zoom = b;
    }

    public void setTitleGlyph(Object o) {
        this.titleGlyph = o;
    }

    public double getCrossValue() {
        return crossValue;
    }

    public double getArrowValue() {
        return arrowValue;
    }
}
