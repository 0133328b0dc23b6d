package com.fr.report.cell.cellattr.core.attribute;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The optional settings of a cell, by key; a cell that has none shares
 * {@link SharedOptionalAttribute#EMPTY_ATTR}.
 */
public class OptionalAttribute implements Serializable, Cloneable {

    private Map<CellElementAttribute, Object> attributes = new LinkedHashMap<CellElementAttribute, Object>();

    /**
     * @return the setting of that key, or null
     */
    public Object get(CellElementAttribute key) {
        return key == null ? null : attributes.get(key);
    }

    public void put(CellElementAttribute key, Object value) {
        attributes.put(key, value);
    }

    /**
     * @return the keys that have a setting, in the order they were put
     */
    protected Set<CellElementAttribute> keySet() {
        return attributes.keySet();
    }

    public boolean isEmpty() {
        return attributes.isEmpty();
    }

    /**
     * The copy has its own map; the settings themselves are shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        OptionalAttribute cloned = (OptionalAttribute) super.clone();
        cloned.attributes = new LinkedHashMap<CellElementAttribute, Object>(attributes);
        return cloned;
    }
}
