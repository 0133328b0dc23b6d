package com.fr.report.core.expand;

import java.util.Map;
import java.util.TreeMap;

/**
 * Names a data set calculated with given parameter values, so that equal parameters reuse one
 * data model. The text form lists the parameters sorted by name.
 */
class ParameterKey {

    private final String name;
    private final Map<String, Object> parameters;

    ParameterKey(String name, Map<String, Object> parameters) {
        this.name = name;
        this.parameters = new TreeMap<String, Object>(parameters);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ParameterKey && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return name + parameters;
    }
}
