package com.fr.base.io;

import com.fr.stable.fun.IOFileAttrMark;

/**
 * A template file (workbook or form) that may carry extra attribute marks, known by tag.
 */
public interface IOFile {

    /**
     * The mark of that tag, or null.
     */
    <T extends IOFileAttrMark> T getAttrMark(String tagName);

    void addAttrMark(IOFileAttrMark mark);
}
