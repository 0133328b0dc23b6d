package com.fr.stable.fun;

/**
 * An extra attribute of a template file.
 */
public interface IOFileAttrMark {

    /**
     * The XML tag of the mark, by which a template keeps it.
     */
    String xmlTag();

    /**
     * A copy of the mark, for a calculated workbook to carry.
     */
    IOFileAttrMark clone();
}
