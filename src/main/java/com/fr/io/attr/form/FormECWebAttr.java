/*
 * Keeps a single toolbar flag in a plain field, true for a new object, and writes it as a WebAttr
 * element.
 */
package com.fr.io.attr.form;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * 单元表单 - 实时Web渲染，导出实时预览属性
 */
public class FormECWebAttr implements XMLReadable, Cloneable, Serializable {
    private boolean needToolbar = true;

    public FormECWebAttr() {
    }

    public boolean isNeedToolbar() {
        return this.needToolbar;
    }

    public void setNeedToolbar(boolean needToolbar) {
        this.needToolbar = needToolbar;
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("WebAttr");
        // Only true is written, and readXML falls back to false when the attribute is absent, so a
        // false value round-trips even though a new object starts at true.
        if (this.isNeedToolbar()) {
            writer.attr("needToolbar", this.isNeedToolbar());
        }
        writer.end();
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.setNeedToolbar(reader.getAttrAsBoolean("needToolbar", false));
        }
    }
}
