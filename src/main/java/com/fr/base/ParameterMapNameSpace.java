/*
 * Resolves formula variable names against a map of parameters. getVariable drops one leading "$",
 * tries the exact key, and only then scans the entries for a key equal ignoring case. create(Map)
 * keeps the given map, not a copy, so later changes to it are seen.
 */
package com.fr.base;

import com.fr.stable.ParameterProvider;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

import java.util.Iterator;
import java.util.Map;

/**
 * Gives the parameters of a map (request or session parameters) to formulas: "$name" or "name",
 * the name compared without regard to letter case.
 */
public class ParameterMapNameSpace extends AbstractNameSpace {

    private final Map parameterMap;

    protected ParameterMapNameSpace(Map parameterMap) {
        this.parameterMap = parameterMap;
    }

    public static ParameterMapNameSpace create(Map parameterMap) {
        return new ParameterMapNameSpace(parameterMap);
    }

    /**
     * A name space of the parameters' names and values.
     */
    public static ParameterMapNameSpace create(ParameterProvider[] parameters) {
        Map map = new java.util.LinkedHashMap();
        if (parameters != null) {
            for (ParameterProvider p : parameters) {
                if (p != null) {
                    // With duplicate names the later value replaces the earlier one, which keeps
                    // its first place in the order.
                    map.put(p.getName(), p.getValue());
                }
            }
        }
        return new ParameterMapNameSpace(map);
    }

    @Override
    public Object getVariable(Object name, CalculatorProvider calculator) {
        // Non-string names and a null map give null.
        if (!(name instanceof String) || parameterMap == null) {
            return null;
        }
        String key = (String) name;
        if (key.startsWith("$")) {
            key = key.substring(1);
        }
        // containsKey rather than a null check, so a name mapped to null ends here with null and
        // skips the case-insensitive scan.
        if (parameterMap.containsKey(key)) {
            return parameterMap.get(key);
        }
        // Entries are scanned in map order and the first case-insensitive match wins: with
        // {"AREA": "east"}, "$area" gives "east".
        for (Iterator it = parameterMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getKey() != null && key.equalsIgnoreCase(entry.getKey().toString())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
