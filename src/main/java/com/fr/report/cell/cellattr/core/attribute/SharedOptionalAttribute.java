package com.fr.report.cell.cellattr.core.attribute;

/**
 * Optional settings shared by many cells. They must not be changed in place: a cell that changes
 * them takes its own copy first.
 */
public class SharedOptionalAttribute extends OptionalAttribute {

    /**
     * The settings of the cells that have none.
     */
    public static final SharedOptionalAttribute EMPTY_ATTR = new SharedOptionalAttribute();

    @Override
    public void put(CellElementAttribute key, Object value) {
        throw new UnsupportedOperationException("Shared attributes can not be changed; copy them first.");
    }

    /**
     * @return a copy of the settings that may be changed
     */
    public OptionalAttribute copyToNewOptionalAttribute() {
        OptionalAttribute copy = new OptionalAttribute();
        for (CellElementAttribute key : keySet()) {
            copy.put(key, get(key));
        }
        return copy;
    }
}
