package com.fr.base.io;

import com.fr.stable.fun.IOFileAttrMark;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the template files: the attribute marks they carry (by XML tag) and the version of the
 * file format they were read from.
 */
public abstract class BaseBook implements IOFile {

    /**
     * The tag of the mark holding the mobile settings.
     */
    public static final String MOBILE_ATTR_TAG = "ReportMobileAttr";

    private Map<String, IOFileAttrMark> attrMarks = new LinkedHashMap<String, IOFileAttrMark>();

    private String xmlVersion;

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IOFileAttrMark> T getAttrMark(String tagName) {
        return (T) attrMarks.get(tagName);
    }

    /**
     * Keeps the mark under its tag, in place of one with the same tag.
     */
    @Override
    public void addAttrMark(IOFileAttrMark mark) {
        if (mark != null) {
            attrMarks.put(mark.xmlTag(), mark);
        }
    }

    /**
     * The tags of the marks, in the order added.
     */
    public Iterator<String> getAllMarkName() {
        return new ArrayList<String>(attrMarks.keySet()).iterator();
    }

    /**
     * The mobile settings of the file (its ReportMobileAttr mark), or null.
     */
    public IOFileAttrMark getReportMobileAttr() {
        return getAttrMark(MOBILE_ATTR_TAG);
    }

    public String getXmlVersion() {
        return xmlVersion;
    }

    public void setXmlVersion(String xmlVersion) {
        this.xmlVersion = xmlVersion;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        BaseBook clone = (BaseBook) super.clone();
        clone.attrMarks = new LinkedHashMap<String, IOFileAttrMark>(attrMarks);
        return clone;
    }
}
