package com.fr.script;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters by name for a calculation, the names compared without regard to letter case (kept
 * in upper case).
 */
public class CalculatorMap extends HashMap<String, Object> {

    public CalculatorMap() {
    }

    public static CalculatorMap createEmptyMap() {
        return new CalculatorMap();
    }

    /**
     * A map of the entries of map (none for null).
     */
    public static CalculatorMap create(Map map) {
        CalculatorMap result = new CalculatorMap();
        if (map != null) {
            for (Object o : map.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                result.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        return result;
    }

    private static String key(Object key) {
        return key == null ? null : key.toString().toUpperCase();
    }

    @Override
    public Object put(String key, Object value) {
        return super.put(key(key), value);
    }

    @Override
    public Object get(Object key) {
        return super.get(key(key));
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(key(key));
    }

    @Override
    public Object remove(Object key) {
        return super.remove(key(key));
    }
}
