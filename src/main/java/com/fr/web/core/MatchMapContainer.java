/*
 * match runs the other map through the same constructor, so both sides use upper-cased names
 * before sizes and values are compared.
 */
package com.fr.web.core;

import com.fr.general.ComparatorUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 带一组参数的容器，可判断另一组参数与它是否相同（参数名不区分大小写）
 */
public class MatchMapContainer {

    /**
     * 参数，参数名为大写
     */
    protected Map<String, Object> paraMap = new HashMap<String, Object>();

    public MatchMapContainer() {
    }

    public MatchMapContainer(Map<String, Object> parameters) {
        // A null map gives an empty container. Null names are dropped, and names that differ only
        // in case collapse into one entry, with the last one iterated winning.
        if (parameters != null) {
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                if (entry.getKey() != null) {
                    paraMap.put(entry.getKey().toUpperCase(), entry.getValue());
                }
            }
        }
    }

    /**
     * 另一组参数是否与本容器的参数相同
     *
     * @param parameters 参数
     * @return 相同返回true
     */
    public boolean match(Map<String, Object> parameters) {
        MatchMapContainer other = new MatchMapContainer(parameters);
        // Sizes are compared after normalization, so {"a":1} matches {"A":1} but does not match
        // {"A":1, "b":2}.
        if (other.paraMap.size() != paraMap.size()) {
            return false;
        }
        for (Map.Entry<String, Object> entry : paraMap.entrySet()) {
            if (!other.paraMap.containsKey(entry.getKey())
                    || !ComparatorUtils.equals(entry.getValue(), other.paraMap.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }
}
