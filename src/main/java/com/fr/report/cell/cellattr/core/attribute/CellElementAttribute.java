package com.fr.report.cell.cellattr.core.attribute;

import java.io.Serializable;

/**
 * The key of an optional setting of a cell, such as its hyperlinks or its widget.
 */
public class CellElementAttribute implements Serializable {

    private final String name;

    public CellElementAttribute(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CellElementAttribute && name.equals(((CellElementAttribute) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
