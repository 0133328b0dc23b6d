package com.fr.script;

import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

import java.util.Map;

/**
 * Gives the values of the tree layers above the one being loaded: LAYER1 is the value chosen in
 * the top layer, LAYER2 the one below it, and so on. Formulas read them as "LAYER1" or "$LAYER1",
 * in any letter case.
 */
public class TreeLayerNameSpace extends AbstractNameSpace {

    private final Map layerMap;

    public TreeLayerNameSpace(Map layerMap) {
        this.layerMap = layerMap;
    }

    @Override
    public Object getVariable(Object name, CalculatorProvider calculator) {
        if (!(name instanceof String) || layerMap == null) {
            return null;
        }
        String key = ((String) name).startsWith("$") ? ((String) name).substring(1) : (String) name;
        key = key.toUpperCase();
        return key.startsWith("LAYER") ? layerMap.get(key) : null;
    }
}
