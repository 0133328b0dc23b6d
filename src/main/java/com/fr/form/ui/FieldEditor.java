package com.fr.form.ui;

import com.fr.general.GeneralUtils;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A widget that edits a value: an editor of a cell or a parameter.
 */
public abstract class FieldEditor extends Widget {

    @Override
    public boolean isEditor() {
        return true;
    }

    /**
     * A value as the text sent to the browser: null is "", anything else its text.
     */
    public static String toJSONString(Object value) {
        return value == null ? StringUtils.EMPTY : GeneralUtils.objectToString(value);
    }

    /**
     * The values of the widgets this one depends on, as the browser sends them with a request:
     * a JSON object of name to value. Formulas read them as "$name" or "name", the name in any
     * letter case.
     */
    public static class DependenceNameSpace extends AbstractNameSpace {

        private final Map<String, Object> values = new HashMap<String, Object>();

        /**
         * @param dependence the JSON object text; null or no JSON object gives no values
         */
        public DependenceNameSpace(String dependence) {
            if (StringUtils.isBlank(dependence)) {
                return;
            }
            try {
                JSONObject jo = new JSONObject(dependence);
                for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
                    String key = it.next();
                    values.put(key.toUpperCase(), jo.get(key));
                }
            } catch (Exception e) {
                // not a JSON object: no values
            }
        }

        @Override
        public Object getVariable(Object name, CalculatorProvider calculator) {
            if (!(name instanceof String)) {
                return null;
            }
            String key = (String) name;
            if (key.startsWith("$")) {
                key = key.substring(1);
            }
            return values.get(key.toUpperCase());
        }
    }
}
