/*
 * Holds a template's or server's print settings: native print options, whether margins follow the
 * page setup, a margin, and printer offsets in millimetres, under the XML mark named by xmlTag.
 */
package com.fr.base.print;

import com.fr.base.Margin;
import com.fr.stable.fun.IOFileAttrMark;

/**
 * 模板或服务器的打印设置：本地打印的设置、打印边距，以及打印机的水平/垂直偏移（毫米）
 */
public class PrintSettingsAttrMark implements IOFileAttrMark, Cloneable {

    /**
     * 模板里打印设置的标记名
     */
    public static final String XML_TAG = "PrintSettings";

    private NativePrintAttr nativePrintAttr = new NativePrintAttr();
    private boolean inheritPageMarginSetting = true;
    private Margin margin = new Margin();
    private float horizontalOffset = 0;
    private float verticalOffset = 0;

    public NativePrintAttr getNativePrintAttr() {
        return nativePrintAttr;
    }

    /**
     * 打印边距是否沿用报表的页面设置
     */
    public boolean isInheritPageMarginSetting() {
        return inheritPageMarginSetting;
    }

    public Margin getMargin() {
        return margin;
    }

    /**
     * 打印机的水平偏移，毫米，向右为正
     */
    public float getHorizontalOffset() {
        return horizontalOffset;
    }

    public void setHorizontalOffset(float horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    /**
     * 打印机的垂直偏移，毫米，向下为正
     */
    public float getVerticalOffset() {
        return verticalOffset;
    }

    public void setVerticalOffset(float verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    @Override
    public String xmlTag() {
        return XML_TAG;
    }

    @Override
    public PrintSettingsAttrMark clone() {
        try {
            // super.clone() copies fields shallowly, so the clone shares the NativePrintAttr and
            // Margin objects with this one, while the two floats and the flag are copied by value.
            return (PrintSettingsAttrMark) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen while the class implements Cloneable, so it becomes an unchecked
            // error rather than a checked throw.
            throw new AssertionError(e);
        }
    }
}
