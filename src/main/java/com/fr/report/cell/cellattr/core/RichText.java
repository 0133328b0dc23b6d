package com.fr.report.cell.cellattr.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Text made of runs in different fonts.
 */
public class RichText implements Serializable {

    private final List<RichChar> chars = new ArrayList<RichChar>();

    public void addRichChar(RichChar richChar) {
        chars.add(richChar);
    }

    /**
     * @return the runs, in order
     */
    public Iterator charIterator() {
        return chars.iterator();
    }

    /**
     * @return the plain text of all runs
     */
    public String getContent() {
        StringBuilder sb = new StringBuilder();
        for (RichChar richChar : chars) {
            sb.append(richChar);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getContent();
    }
}
